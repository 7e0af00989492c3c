/*
 * Feeds a RecyclerView in one of two modes, fixed by the constructor used: local File entries or
 * remote name strings. Local rows show a folder or file icon. Tapping a folder opens a new
 * ShareFileListActivity for it, and tapping a file shows its content in ShareFileListActivity's
 * static views. A long press on a local row offers delete, upload, rename, view and upgrade.
 * Remote rows get only a long-press menu for view, info and download, and download starts a
 * ShareAzureAccess task. The adapter reaches into static fields of ShareMainActivity,
 * ShareFileListActivity and ChargerSettingsActivity, so those need to be set up before a row is
 * used.
 */
package com.melvanor.android.cmonster;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

public class ShareMyAdapter  extends RecyclerView.Adapter<ShareMyAdapter.ViewHolder>  {

    /**
     * Only filled in local mode; in remote mode it stays null.
     */
    File[] filesAndFolders;
    /**
     * Only filled in remote mode; getItemCount returns 0 for it while it is null.
     */
    String[] RemotefilesAndFolders;
    Context context;
    /**
     * Set by the constructor used, for this adapter alone.
     */
    boolean LOCAL = true;

    String TAG="MyAdaptger";

    //LOCAL: Constructor  with File List
    public ShareMyAdapter(Context context, File[] fileAndFolders) {
        this.context=context;
        this.filesAndFolders = fileAndFolders;
        this.LOCAL=true;
    }

    //REMOTE: Constructor with String List
    public ShareMyAdapter(Context context, String[] fileAndFolders) {
        this.context=context;
        this.RemotefilesAndFolders = fileAndFolders;
        this.LOCAL=false;
    }

    // Where each display view is inflated
    View viewX=null;


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewX is overwritten on every inflate, so it only ever holds the most recently created
        // row.
        viewX = LayoutInflater.from(context).inflate(R.layout.recycler_item,parent,false);
        return new ViewHolder(viewX);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder,int position) {
        // The mode chosen by the constructor decides which array the position indexes.
        if (LOCAL) {
            File selectedFile = filesAndFolders[position];
            holder.textView.setText(selectedFile.getName());

            if (selectedFile.isDirectory()) {
                holder.imageView.setImageResource(R.drawable.ic_baseline_folder_24);
            } else {
                holder.imageView.setImageResource(R.drawable.ic_baseline_insert_drive_file_24);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedFile.isDirectory()) {
                        Log.i(TAG, "SELECTED ITEM IS A DIRECTORY");
                        Intent intent = new Intent(context, ShareFileListActivity.class);
                        intent.putExtra("path", selectedFile.getAbsolutePath());
                        intent.putExtra("gendir", true);
                        // The context may not be an Activity, and starting an activity from such a
                        // context needs FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        try {
                            // Only the file's name is passed on, not its full path, so finding the
                            // file is left to the local access helper.
                            ShareMainActivity.et_entry.setText(selectedFile.getName());

                            // Hides the list panel and shows the content panel of the file list
                            // screen.
                            ShareFileListActivity.ll_file_list.setVisibility(View.INVISIBLE);
                            ShareFileListActivity.ll_file_view.setVisibility(View.VISIBLE);

                            ShareFileListActivity.tv_list_status.setText(ShareMainActivity.get_locafile_content(selectedFile.getName()));
                        } catch (Exception e) {
                            Toast.makeText(context.getApplicationContext(), "Cannot open the file", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Each item is matched by its exact title below, so a renamed label must also
                    // be renamed in its check.
                    PopupMenu pm=new PopupMenu(context,v);
                    pm.getMenu().add("DELETE");
                    pm.getMenu().add("UPLOAD");
                    pm.getMenu().add("RENAME");
                    pm.getMenu().add("VIEW");
                    pm.getMenu().add("UPGRADE");
                    pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if(item.getTitle().equals("DELETE")){
                                // The toast appears only when delete returns true.
                                if(selectedFile.delete() ){
                                    Toast.makeText(context.getApplicationContext(), "DELETED ", Toast.LENGTH_SHORT).show();
                                }
                            }
                            if(item.getTitle().equals("UPLOAD")){
                                ShareAzureAccess shareAzureAccess1 = new ShareAzureAccess(context, context.getFilesDir().getAbsolutePath());
                                shareAzureAccess1.execute("upload", selectedFile.getName());
                                // execute returns at once, so this toast appears before the upload
                                // has finished.
                                Toast.makeText(context.getApplicationContext(), "UPLOADED: " + selectedFile, Toast.LENGTH_SHORT).show();
                            }
                            if(item.getTitle().equals("RENAME")){
                                // Only shows a toast; the file is not renamed.
                                Toast.makeText(context.getApplicationContext(), "RENAME ", Toast.LENGTH_SHORT).show();
                            }
                            if(item.getTitle().equals("VIEW")){
                                Toast.makeText(context.getApplicationContext(), "VIEW ", Toast.LENGTH_SHORT).show();
                                ShareMainActivity.et_entry.setText(selectedFile.getName());

                                ShareFileListActivity.ll_file_list.setVisibility(View.INVISIBLE);
                                ShareFileListActivity.ll_file_view.setVisibility(View.VISIBLE);

                                ShareFileListActivity.tv_list_status.setText(ShareMainActivity.get_locafile_content(selectedFile.getName()));
                            }
                            if(item.getTitle().equals("UPGRADE")){
                                Toast.makeText(context.getApplicationContext(), "UPGRADE " + selectedFile, Toast.LENGTH_SHORT).show();
                                // Passes the file name to getback4, which forwards it to the
                                // settings screen's handler.
                                getback4(selectedFile.getName(),context);
                            }
                            // Returning true marks the click as handled, whichever title matched.
                            return true;
                        }
                    });
                    pm.show();
                    return true;
                }
            });

        } else {
            // Remote entries are plain names, so they always get the file icon and no tap
            // listener.
            String selectedFile = RemotefilesAndFolders[position];
            holder.textView.setText(selectedFile);
            holder.imageView.setImageResource(R.drawable.ic_baseline_insert_drive_file_24);

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    PopupMenu pm=new PopupMenu(context,v);
                    pm.getMenu().add("VIEW");
                    pm.getMenu().add("INFO");
                    pm.getMenu().add("DOWNLOAD");
                    pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if(item.getTitle().equals("VIEW")){
                                Toast.makeText(context.getApplicationContext(), "VIEW ", Toast.LENGTH_SHORT).show();
                            }
                            if(item.getTitle().equals("INFO")){
                                Toast.makeText(context.getApplicationContext(), "INFO ", Toast.LENGTH_SHORT).show();
                            }
                            if(item.getTitle().equals("DOWNLOAD")){
                                Toast.makeText(context.getApplicationContext(), "DOWNLOAD ", Toast.LENGTH_SHORT).show();
                                // DOWNLOAD FILE
                                ShareAzureAccess shareAzureAccess1 = new ShareAzureAccess(context, context.getFilesDir().getAbsolutePath());
                                // Downloads by the remote name shown in the row, using a new task
                                // for each request.
                                shareAzureAccess1.execute("download", selectedFile);
                                Toast.makeText(context.getApplicationContext(), "DOWNLOADED: " + selectedFile, Toast.LENGTH_SHORT).show();
                            }
                            return true;
                        }
                    });
                    pm.show();
                    return true;
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        if (LOCAL) {
            // A null array is logged and treated as an empty list.
            if (filesAndFolders == null) {
                Log.e(TAG,"Error: filesAndFolders = null");
                return 0;
            } else {
                return filesAndFolders.length;
            }
        } else {
            if (RemotefilesAndFolders == null) {
                Log.e(TAG,"Error: RemotefilesAndFolders = null");
                return 0;
            } else {
                return RemotefilesAndFolders.length;
            }
        }
    }

    // --------------------------------------
    // Pass-back functionality
    //---------------------------------------
    public void getback4(String file, Context mycontext){
        // Sends message 66 to ChargerSettingsActivity.mHandler, with the file name stored under
        // "charger_fwupd". Any exception, for example one caused by a handler that is not set, is
        // logged and not rethrown.
        try {
            Log.i(TAG, "Sending mHandler message to the Main Activity.\nUpgrade using file: " + file);

            //** COMPLETE THE MESSAGE BACK TO MAIN THREAD ******************
            Message msg = ChargerSettingsActivity.mHandler.obtainMessage(66);
            Bundle bundle = new Bundle();
            bundle.putString("charger_fwupd", file);
            msg.setData(bundle);

            ChargerSettingsActivity.mHandler.sendMessage(msg);

        } catch (Exception e) {
            Log.e(TAG, "EXCEPTION 39673: Unable to Start Upgraded Alert\n" + e.toString());
        }
    }

    /**
     * Holds the name and icon views of a row so that binding does not have to look them up again.
     */
    public class ViewHolder extends  RecyclerView.ViewHolder{

        TextView textView;
        ImageView imageView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            textView=itemView.findViewById(R.id.file_name_text_view);
            imageView=itemView.findViewById(R.id.icon_view);
        }
    }
}
