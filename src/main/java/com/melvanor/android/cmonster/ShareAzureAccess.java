/*
 * Runs one Azure Blob Storage command per execution off the UI thread. params[0] chooses list,
 * upload or download, and params[1] names the file for the latter two. Each command parses
 * storageConnectionString, builds a blob client and resolves storageContainer. It then reports its
 * outcome as a framed block of ShareMainActivity.write_status calls. Listing passes the blob names
 * to ShareFileListActivity through an Intent. Local files live under dirpath, fixed at
 * construction. Checked storage, key, URI and I/O failures go through reportError; anything else
 * thrown is only stored in exception.
 */
package com.melvanor.android.cmonster;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.blob.CloudBlobClient;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.CloudBlockBlob;
import com.microsoft.azure.storage.blob.ListBlobItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;

class ShareAzureAccess extends AsyncTask<String, Void, Void>{

	private String TAG = "AZURE_ACCESS";
    /**
     * Last failure seen, set both by reportError and by the catch-all in doInBackground.
     */
    private Exception exception;
    /**
     * Local directory. Files resolve as dirpath + "/" + name, so a name such as "a/b.txt" points
     * into a subfolder of it.
     */
    private String dirpath;
    private Context context;  

    // A setting: the system property azure.storage.connection (the host points it at the Azurite emulator), by
    // default the account below.
    private static final String storageConnectionString = System.getProperty("azure.storage.connection",
    		"DefaultEndpointsProtocol=https;" + 
    	     "AccountName=exampleaccount;" +
    	     "AccountKey=<AZURE_STORAGE_ACCOUNT_KEY>;" +
    	     "EndpointSuffix=core.windows.net");
    /**
     * Container name shared by all three commands.
     */
    private static String storageContainer = "examplecontainer";

    public ShareAzureAccess(Context ctx, String path) {
    	context = ctx;
    	dirpath = path;
    }

	/**
	 * Commands match exactly and case-sensitively through contentEquals, so "List" falls through
	 * to the unknown-command log. Upload and download read params[1]. A single parameter throws
	 * ArrayIndexOutOfBoundsException, and a null params[0] throws NullPointerException; both are
	 * caught below.
	 */
	@Override
	public Void doInBackground(String... params) {
        try {
            // Azure Calls
            // 'list' - list remote files in azure container
        	if (params[0].contentEquals("list")) {
        		listRemote();
        	}
        	
            // 'upload' - upload a file to azure container
        	else if (params[0].contentEquals("upload")) {
        		uploadFile(params[1]);
        	}
        	
            // 'download' - download a file from azure container
        	else if (params[0].contentEquals("download")) {
        		downloadFile(params[1]);
        	} else {
        		Log.i(TAG, "Async Unknown Command ");
        	}
        }
        catch (Exception e)
        {
			// Only runtime failures reach here, since each helper catches its own checked
			// exceptions. No status text is written for them.
			exception = e;
        }
        return null;
	}

    protected void onPostExecute() {
    	Log.i("Upload", "FILE UPLOADED TO THE AZURE CONTAINER: ");
    }

    /**
     * An empty container passes the existence check but produces neither an Intent nor any status
     * text.
     */
    private void listRemote() {
        try {
        	Log.i("Upload", "LIST REMOTE FILES IN CONTAINER : " );
        // Parse the connection string and create a blob client to interact with Blob storage
        	   CloudBlobClient blobClient = CloudStorageAccount.parse(storageConnectionString).createCloudBlobClient();
        	   CloudBlobContainer container = blobClient.getContainerReference(storageContainer);
        	   
        	// Test to see if Container DOES exists.
        	   if (!container.exists())
        	   {
        		   Log.i("ListRem", "\n**************************************************") ;
        		   Log.i("ListRem", "container DOES NOT EXISTS!") ;
        		   Log.i("ListRem", "**************************************************") ;
        		   ShareMainActivity.write_status();
        		   ShareMainActivity.write_status("******* AZURE LIST ERROR **********\r\n\r\n");
        		   ShareMainActivity.write_status(" The Azure container DOES NOT EXIST!\r\n\r\n");
        		   ShareMainActivity.write_status("***********************************************\r\n");
        		   return;
        	   }

        		   // Loop through every blob item in the container and add it to an array of strings
        	   int number = 1;
        	   Iterable<ListBlobItem> azureList = container.listBlobs();
        	   Log.i("ListRem", "Container URI\t = " + container.getUri().toString()) ;
        	   Log.i("ListRem", "**************************************************") ;
        	   
        	   // find out how big the list is ... then copy it into a list
        	   for (ListBlobItem blobItem : azureList) {
        		   number++;
        	   }
			if (number > 1) {
				String[] RemoteFileList = new String[number - 1];
				// Reset to 0 so it serves as the array index on the second pass over azureList.
				number = 0;
				for (ListBlobItem blobItem : azureList) {
					// strip the leading "/<container>/" from the blob path
					// The container's own path is cut, as the emulator's path also holds the account.
					RemoteFileList[number] = blobItem.getUri().getPath().substring(container.getUri().getPath().length() + 1);
					number++;
				}

				Intent intent = new Intent(context, ShareFileListActivity.class);
				// "path" carries the literal AZURECONTAINER rather than a local directory,
				// alongside the name array in "filelist".
				intent.putExtra("path", "AZURECONTAINER");
				intent.putExtra("filelist", RemoteFileList);
				context.startActivity(intent);
			}
		} catch (URISyntaxException e) {
			reportError("LIST", e);
		} catch (InvalidKeyException e) {
			reportError("LIST", e);
		} catch (StorageException e) {
			reportError("LIST", e);
		}
		
	}
	
    /**
     * The blob name is only the last segment of the local path. Uploading "logs/a.txt" reads
     * dirpath/logs/a.txt but stores the blob as "a.txt".
     */
    private void uploadFile(String filetoUpload) {

    	try {
       	   // Build file
			File fileReference	= new File (dirpath + "/" + filetoUpload);
			Log.i("Upload", "UPLOADING FILE : " + fileReference.getAbsolutePath()) ;
        	   // Parse the connection string and create a blob client to interact with Blob storage
        	   CloudBlobClient blobClient = CloudStorageAccount.parse(storageConnectionString).createCloudBlobClient();
        	   CloudBlobContainer container = blobClient.getContainerReference(storageContainer);
			   CloudBlockBlob cloudBlob = container.getBlockBlobReference(fileReference.getName());
        	   File localFile	= new File(fileReference.getAbsolutePath());
    		   // A missing local file throws FileNotFoundException here. That is an IOException,
    		   // so it goes to reportError before anything is sent.
    		   FileInputStream inputStream = new FileInputStream(localFile);
    		   try {
    			   // The length comes from the file on disk, and the finally block closes the
    			   // stream whether or not the upload throws.
    			   cloudBlob.upload(inputStream, localFile.length());
    		   } finally {
    			   inputStream.close();
    		   }
    		   // write result to UI
    		   ShareMainActivity.write_status();
    		   ShareMainActivity.write_status("\r\n\r\n\r\n****** AZURE UPLOAD SUCCESS ******\r\n\r\n");
    		   ShareMainActivity.write_status(" File: " + filetoUpload + "\r\n");
    		   ShareMainActivity.write_status(" Was Uploaded Succesfully!\r\n\r\n");
    		   ShareMainActivity.write_status("***********************************************\r\n");
   	} catch (URISyntaxException e) {
			reportError("UPLOAD", e);
		} catch (InvalidKeyException e) {
			reportError("UPLOAD", e);
		} catch (StorageException e) {
			reportError("UPLOAD", e);
		} catch (IOException e) {
			reportError("UPLOAD", e);
		}
	}

    /**
     * Unlike uploadFile, the blob name is filetoDownload exactly as given, and the same string is
     * appended to dirpath for the local target.
     */
    private void downloadFile(String filetoDownload) {

    	try {
    		File file = new File(dirpath + "/" + filetoDownload);
    		
    		Log.i("Download", "DOWNLOADING FILE : " + filetoDownload) ;
    		Log.i("Download", "LOCAL  DIRECTORY : " + dirpath) ;
			Log.i("Download", "FILENAME : "+file.getAbsolutePath());
        	   // Parse the connection string and create a blob client to interact with Blob storage
     	    CloudBlobClient blobClient = CloudStorageAccount.parse(storageConnectionString).createCloudBlobClient();
     	    CloudBlobContainer container = blobClient.getContainerReference(storageContainer);
     	    CloudBlockBlob cloudBlob = container.getBlockBlobReference(filetoDownload);
     	    // The exists check reports a missing blob as a download error of its own. Network, key
     	    // and storage failures arrive as exceptions instead.
     	    if (cloudBlob.exists()) {
				cloudBlob.downloadToFile(file.getAbsolutePath());
				Log.i("Download", "FILE DOWNLOADED FROM THE AZURE CONTAINER 1");
				ShareMainActivity.write_status();
				ShareMainActivity.write_status("\r\n\r\n\r\n**** AZURE DOWNLOAD SUCCESS ****\r\n");
				ShareMainActivity.write_status("File: " + filetoDownload + "\r\n");
				ShareMainActivity.write_status("Was Downloaded succesfully!\r\n");
				ShareMainActivity.write_status("***********************************************\r\n");
         	} else {
         		Log.i("download", "\n\n**************************************************") ;
         		Log.i("download", " Sorry the requested File[blob] DOES NOT EXISTS in the remote container!") ;
         		Log.i("download", " filetoDownload = " + filetoDownload) ;
         		Log.i("download", " **************************************************\n\n") ;
				ShareMainActivity.write_status();
				ShareMainActivity.write_status("******* AZURE DOWNLOAD ERROR **********\r\n\r\n");
				ShareMainActivity.write_status(" Sorry the requested File: " + filetoDownload + "\r\n");
				ShareMainActivity.write_status(" DOES NOT EXISTS in the Azure container!\r\n\r\n");
				ShareMainActivity.write_status("***********************************************\r\n");
         	}
    	} catch (URISyntaxException e) {
			reportError("DOWNLOAD", e);
		} catch (InvalidKeyException e) {
			reportError("DOWNLOAD", e);
		} catch (StorageException e) {
			reportError("DOWNLOAD", e);
		} catch (IOException e) {
			reportError("DOWNLOAD", e);
		}
	}

    /**
     * Records e in exception, prints its stack trace and writes a framed block naming the
     * operation. A null getMessage() is printed as the text "null" by string concatenation.
     */
    private void reportError(String operation, Exception e) {
    	exception = e;
    	e.printStackTrace();
    	ShareMainActivity.write_status();
    	ShareMainActivity.write_status("******* AZURE " + operation + " ERROR **********\r\n\r\n");
    	ShareMainActivity.write_status(" " + e.getMessage() + "\r\n\r\n");
    	ShareMainActivity.write_status("***********************************************\r\n");
    }
	
}
