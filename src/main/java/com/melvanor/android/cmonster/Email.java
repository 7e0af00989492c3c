/*
 * Builds a send-multiple email intent and overwrites the app-private diagnostic.txt with the given
 * message. It attaches that file through a FileProvider URI and opens an app chooser. The file is
 * written only if it already exists; if it is missing or unreadable, the method shows a toast and
 * returns without starting anything. The subject parameter goes into the body text, while the
 * subject line is fixed. The context must be an Activity, because the chooser is started through a
 * cast.
 */
package com.melvanor.android.cmonster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

public class Email
{
	/**
	 * Set on each call according to whether diagnostic.txt existed when the write was attempted.
	 */
	private static boolean DIAGFILEEXIST = true;
	public static String TAG = "Email";
	
    public static final String supportAddress = "";
    public static void send(Context context, String to, String subject, String message) 
    {
    	AutoConnect.DiagnosticLogEntry(context, true, "-------------- TOP LINE -------------------" + "\r\n");
    	Intent email = new Intent(Intent.ACTION_SEND_MULTIPLE);
		email.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //required for starting from Application
		// The rfc822 type limits the chooser to apps that handle email messages.
		email.setType("message/rfc822");
	    email.putExtra(Intent.EXTRA_EMAIL, new String[] { to }); // the caller's address, e.g. the one entered in the send form
	    email.putExtra(Intent.EXTRA_SUBJECT, "Diagnostic C-Monster Data");
	    email.putExtra(Intent.EXTRA_TEXT, subject);
	    // Grants the receiving app write access to the URIs carried in the intent.
	    email.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	    
	    // Create directories if they do not exist
	    File cmonFiles = new File(Environment.getExternalStorageDirectory()+File.separator+"cmonsterfiles"); 
	    // The app-private files directory. This is where diagnostic.txt is written and later
	    // attached from.
	    File cmonFiles2 = new File(context.getFilesDir().getAbsolutePath());
	    Log.i(TAG, "Directory Path=" + cmonFiles2);     
	    if(!cmonFiles2.exists())
	    {
	    	Log.i(TAG, "************ DIRECTORY1 " + cmonFiles2.getPath() + " DOES NOT EXIST - CREATING IT **********2");
		 	cmonFiles2.mkdirs();
	    }
	    else
	    {
	    	Log.i(TAG, "************ DIRECTORY1 " + cmonFiles2.getPath() + " EXIST  **********2");
	    }
	    
	    // The external cmonsterfiles directory is created and listed, but no file is taken from
	    // it.
	    if(!cmonFiles.exists())
	    {
	    	Log.i(TAG, "************ DIRECTORY2 " + cmonFiles.getPath() + " DOES NOT EXIST - CREATING IT **********2");
	    	cmonFiles.mkdirs();
	    }
	    else
	    {
	    	Log.i(TAG, "************ DIRECTORY2 " + cmonFiles.getPath() + " EXIST  **********2");
	    }
	    
	    // The same name is used for the existence check, the write and the attachment.
	    String inFile = "diagnostic.txt";
	    
	    // See if the source File exists
	    boolean fileExist = AutoConnect.isFileExist(context, inFile);
	    if(fileExist)
	    {
	    	Log.i(TAG, "FILE_DIAGNOSTIC_LOG EXISTs  **********2");
	    }
	    else
	    {
	    	Log.i(TAG, "FILE_DIAGNOSTIC_LOG DOES NOT EXIST  **********2");
	    }
	    
	    // write the message into the diagnostic file in local memory
	    try 
	    {	    	
	    	Log.i(TAG, "*****************************************************");	    	            	          	            		        	
	    	
	        Log.i(TAG, "CREATING FILE:"+inFile + " in directory: " + cmonFiles2.getPath() + " ==> "+context.getFilesDir());
	        // Resolves to the same path as diagFileExt below, because cmonFiles2 is built from
	        // getFilesDir.
	        File diagFile = new File(context.getFilesDir(), inFile);
	        
	        // Sleep for 1 sec
			Thread.sleep(1000);
	        
	        // A missing file is not created here. It stays missing, and the check below then ends
	        // the method.
	        if(diagFile.exists())
	        {
	        	Log.i(TAG, "WRITING TO FILE:"+inFile + " in directory: " + cmonFiles2.getPath());
	        	// FileWriter without an append flag truncates the file, so the message replaces
	        	// any earlier content.
	        	FileWriter diagWriter = new FileWriter(diagFile);
	        	DIAGFILEEXIST = true;
	        	// write the message to the file
	        	diagWriter.append(message);
	            diagWriter.flush();
	            diagWriter.close();  
	        }
	        else
	        {
	        	Log.i(TAG, "************ "+inFile + " DOES NOT EXIST **********2");
	        	DIAGFILEEXIST = false;		                    	
	        }
	    	Log.i(TAG, "*****************************************************");   
	                    	
	    }
	    catch (Exception e)
	    {
	        // A failure here, including an interrupted sleep or an I/O error, is only logged. The
	        // method carries on with whatever the file already holds.
	        Log.e(TAG, "EXCEPTION1: :\n" + e.toString());
	    } 

	    
    	Log.i(TAG, "\n******************************* \nABOUT TO LIST FILES IN THE LOCAL DIRECTORY1");
      	    	    
	    //------------------ LIST FILES IN LOCAL DIRECTORY ---------------------------------------------------------//
        File file = null;
        if (cmonFiles2.exists()){
        	File[] files = cmonFiles2.listFiles();       
        	Log.i(TAG, "\n******************************* \nLISTING FILES IN THE LOCAL DIRECTORY2\nNumber of files="+files.length);
        	for (int i = 0; i < files.length ; i++){
        		file = files[i];
        		Log.i(TAG, i+":"+file.getName());
        	} 
        }
        else
        {
        	Log.i(TAG, "************ DIRECTORY1: ["+cmonFiles2.getPath()+"] DOES NOT EXIST **********");
        }
        
	    //------------------ LIST FILES IN CMON FILES DIRECTORY ---------------------------------------------------------//
    	Log.i(TAG, "\n******************************* \nABOUT TO LIST FILES IN THE LOCAL DIRECTORY2");
       	        File filed = null;
        if (cmonFiles.exists()){
        	File[] files = cmonFiles.listFiles();       
        	Log.i("TAG", "\n******************************* \nLISTING FILES IN THE LOCAL DIRECTORY2\nNumber of files="+files.length);
        	for (int i = 0; i < files.length ; i++){
        		filed = files[i];
        		Log.i(TAG, i+":"+filed.getName());
        	} 
        }
        else
        {
        	Log.i(TAG, "************ DIRECTORY2: ["+cmonFiles.getPath()+"] DOES NOT EXIST **********");
        }
        
        Log.i(TAG, "");
		// The same file that was written above. It is checked again before being offered as an
		// attachment.
		File diagFileExt = new File(cmonFiles2, inFile);
		
		// Missing or unreadable files stop the method after a toast, so no chooser is shown.
		if (!diagFileExt.exists()){
			Log.i(TAG, diagFileExt.getAbsolutePath() + "  FILE DOES NOT EXIST in DIRECTORY **********");
			Toast.makeText(context, inFile + " FILE does NOT exist" , Toast.LENGTH_SHORT).show();
			Log.i("TAG", "EXITING and NOT PROCEEDING WITH SENDING THE email1*");
			return;
		}
		else if (!diagFileExt.canRead())
		{
			Log.i(TAG, diagFileExt.getAbsolutePath() + " FILE CANNOT BE READ **********");
			Toast.makeText(context, inFile + " FILE CANNOT BE READ" , Toast.LENGTH_SHORT).show();
			Log.i("TAG", "EXITING and NOT PROCEEDING WITH SENDING THE email2*");
			return;
		}
		else
		{
			Log.i(TAG, "************ FILE IS AVAILABLE : " + diagFileExt.getName());

	    	Uri locationVersion1 = null;
	    	Log.i(TAG, "Uri location: "+ "com.melvanor.android.cmonster"+".fileprovider");
	    	Log.i(TAG, "************ FILE IS AVAILABLE :1 ");

			// The authority must match the FileProvider declared for the app, and the file must
			// lie in one of its configured paths; otherwise getUriForFile throws. This call sits
			// outside the try below.
			locationVersion1 = FileProvider.getUriForFile(context, "com.melvanor.android.cmonster.fileprovider", diagFileExt);

	    	Log.i(TAG, "************ FILE IS AVAILABLE :2 ");
	    	ArrayList<Uri> uris = new ArrayList<>();
	    	Log.i(TAG, "************ FILE IS AVAILABLE :3 ");
	    	uris.add(locationVersion1);
	    	Log.i(TAG, "************ FILE IS AVAILABLE :4 ");
	    	// EXTRA_STREAM is passed as a list because ACTION_SEND_MULTIPLE expects a list of
	    	// URIs.
	    	email.putParcelableArrayListExtra(Intent.EXTRA_STREAM,  uris);
	    	try 
	    	{
	    		Log.i("EMAILJAVA", uris.toString());
	    		Log.i("EmailIntent", "*STARTING INTENT ****="+email.toString());
	    		Log.i(TAG, "************ FILE IS AVAILABLE :5");
	    		((Activity)context).startActivity(Intent.createChooser(email, "Email:"));
	    		Toast.makeText(context, "SELECT EMAIL CLIENT APP", Toast.LENGTH_SHORT).show();
	    	} 
	    	catch (Exception ex)
	    	{
	    		// Covers failures to start the chooser, including a ClassCastException when the
	    		// context is not an Activity. These are only logged.
	    		Log.e(TAG, "Email_EXCEPTION 52945:" + "\r\n" + ex.toString());
	    	}
    	
		}    
	 
    }
}
