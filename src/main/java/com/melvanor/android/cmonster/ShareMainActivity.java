/*
 * Runs a screen that sends local file actions to a shared ShareLocalAccess helper and remote
 * container actions to a new ShareAzureAccess task each time, and shows the results in a status
 * view. The entry field, status view, status text and local helper are static, so other classes
 * such as ShareMyAdapter can use them, but only after onCreate has assigned them. The local
 * directory choice is stored in shared preferences under "whichpath" by the options menu.
 * ShowLocal reads it back, maps it to path1 or path2, and opens ShareFileListActivity with that
 * path. On the first resume, the static switchfrom decides whether the local or the remote listing
 * opens automatically.
 */
package com.melvanor.android.cmonster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class ShareMainActivity extends Activity {

    private static final String TAG = "Main";

    // Storage Connection String
    private static final String storageConnectionString =
            "DefaultEndpointsProtocol=https;" + "AccountName=<ACCOUNT_NAME>;"
                    + "AccountKey=<ACCOUNT_KEY>;"
                    + "EndpointSuffix=core.windows.net";

    private static String storageContainer = "exampletestcontainer";

    // Use GLOBAL to store path
    public static String switchfrom = "appfiles";

    // Use to remember directory path 1 or path 2
    public static String usepath = "path1";
    // if TRUE then this activity will handle Back pressed action to Parent
    public static Boolean resume_state_finish = false;

    /**
     * Static so that the adapter and the static helpers below can read the selected file name and
     * write status text without a reference to this activity.
     */
    public static EditText et_entry;
    public static TextView tv_status;
    /**
     * Status text shared by every write_status overload: some append to it, others replace it, and
     * all of them display it.
     */
    public static String m_status = "";

    Context mainContext;
    static ShareLocalAccess localaccessG;
    static ShareAzureAccess azureAccessG;

    Button bt_test1 = null;
    Button bt_test2 = null;
    Button bt_test3 = null;
    Button bt_test4 = null;
    Button bt_test5 = null;
    Button bt_test6 = null;
    Button bt_test7 = null;

    // PATHS
    String path1 = "";
    String path2 = "";

    // should be LOCALPATH1 or LOCALPATH2
    private String SELECTED_PATH = "localpath2";

    // -------------------------------
    // Handling resume from the calling activity
    // -------------------------------
    int Interaction = 0;
    @Override
    public void onResume() {
        // needs to be first statement
        super.onResume();
        Log.i(TAG, "*******************************");
        Log.i(TAG, "SHAREMAIN: onResume");
        // The post-increment happens inside the log call, so the first resume logs 0 and leaves
        // Interaction at 1. That is the only value that triggers the automatic listing below.
        Log.i(TAG, "Interaction: " + Interaction++);
        Log.i(TAG, "Resume State: " + resume_state_finish);
        Log.i(TAG, "*******************************");

        // Other code can set this static flag so that the next resume backs out of the screen and
        // finishes the activity.
        if (resume_state_finish){
            this.onBackPressed();
            finish();
        }

        // SHOW local
        // --------------------------------
        if (Interaction  == 1) {
            // The default "appfiles" opens the local listing; any other value lists the remote
            // container instead.
            if (switchfrom.contentEquals("appfiles")) {
                ShowLocal();
            } else {
                ShowRemote();
            }
        }
    }

    // -------------------------------
    // Action bar set up
    // -------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // item1 stores "localpath2" (the app files directory) and item2 stores "localpath1" (the
        // external storage root). The stored value only takes effect the next time ShowLocal runs.
        switch (item.getItemId()) {
            case R.id.item1:
                SELECTED_PATH = "localpath2";
                save_shared(SELECTED_PATH);
                Toast.makeText(getApplicationContext(),
                        "Local App Directory Selected " + SELECTED_PATH, Toast.LENGTH_LONG).show();
                return true;
            case R.id.item2:
                SELECTED_PATH = "localpath1";
                save_shared(SELECTED_PATH);
                Toast.makeText(getApplicationContext(),
                        "Top Android Directory Selected "  + SELECTED_PATH, Toast.LENGTH_LONG).show();
                return true;
            case R.id.item3:
                Toast.makeText(getApplicationContext(),
                        "Back to Parent", Toast.LENGTH_LONG).show();
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // -------------------------------
    // Primary Activity set up
    // -------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_share);

        bt_test1 = (Button) findViewById(R.id.bt_test1);
        bt_test2 = (Button) findViewById(R.id.bt_test2);
        bt_test3 = (Button) findViewById(R.id.bt_test3);
        bt_test4 = (Button) findViewById(R.id.bt_test4);
        bt_test5 = (Button) findViewById(R.id.bt_test5);
        bt_test6 = (Button) findViewById(R.id.bt_test6);
        bt_test7 = (Button) findViewById(R.id.bt_test7);

        tv_status= (TextView) findViewById(R.id.tv_status);
        et_entry= (EditText) findViewById(R.id.et_entry);

        // If the permission is missing, the request is made asynchronously, and onCreate carries
        // on without waiting for the answer.
        if(!checkPermission()){
            // Step through permission first
            requestPermission();
        }

        // Long-pressing the status view clears it. Returning false leaves the long click
        // unconsumed.
        tv_status.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                m_status="";
                write_status(m_status);
                return false;
            }
        });

        // PATHS
        //*******************
        path1= Environment.getExternalStorageDirectory().getPath();

        // path2 is the app's private files directory and backs "localpath2"; path1 above is the
        // external storage root and backs "localpath1".
        path2=getFilesDir().getPath();
        mainContext = this;

        // OBJECTS
        //** LOCAL FILE ACCESS **********
        localaccessG = new ShareLocalAccess(getApplicationContext(), getFilesDir());
        //** AZURE ACCESS **********
        azureAccessG = new ShareAzureAccess(this, getFilesDir().getAbsolutePath());

        bt_test1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowLocal();
            }
        });

        bt_test2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The helper's result replaces the status text rather than being appended to it
                // (clear is true). The same holds for the read and delete buttons below.
                write_status(localaccessG.create_file(et_entry.getText().toString()),true);
            }
        });

        bt_test3.setOnClickListener(new View.OnClickListener() {
            @Override
            // ENTER FILENAME IN BOX
            public void onClick(View v) {
                write_status(localaccessG.read_file(et_entry.getText().toString()),true);
            }
        });

        bt_test7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                write_status(localaccessG.delete_file(et_entry.getText().toString()),true);
            }
        });

        // Call LIST FILE command -----------------------------------
        bt_test4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowRemote();
            }
        });

        // Call UPLOAD with the FILE in the NAME Field
        bt_test5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the action and then the file name from the entry field to a new
                // background task; download below follows the same order.
                azure("upload", et_entry.getText().toString());
            }
        });

        // Call DOWNLOAD with the FILE in the NAME Field
        bt_test6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                azure("download", et_entry.getText().toString());
            }
        });
    }

    // -------------------------------
    // Shared File Access
    // -------------------------------
    private String read_shared(){
        SharedPreferences sp = getSharedPreferences("MySharedPref", MODE_PRIVATE);
        // Reads the key that save_shared writes, and returns an empty string when nothing has been
        // saved.
        return sp.getString("whichpath","");
    }

    private void save_shared(String input){
        Log.i(TAG, "SAVING PREFERENCE: " + input);

        SharedPreferences.Editor editor = this.getSharedPreferences("MySharedPref", this.MODE_PRIVATE).edit();
        editor.putString("whichpath", input);
        // commit writes synchronously, so the next ShowLocal call reads the new choice; its
        // boolean result is not checked.
        editor.commit();

    }

    // -------------------------------
    // Display functionality
    // -------------------------------
    public static void write_status() {
        // Clears the accumulated text and shows the empty status through the view's thread.
        m_status="";
        show_status();
    }

    // ShareAzureAccess writes the status from its background thread, so the view's own thread
    // sets the text.
    private static void show_status() {
        tv_status.post(new Runnable() {
            public void run() { tv_status.setText(m_status); }
        });
    }

    public static void write_status(String text) {
        // Appends with no separator, so callers must include their own spacing or line breaks.
        m_status = m_status + text;
        show_status();
    }

    /**
     * Unlike the other overloads, this one sets the text directly, so it has to be called on the
     * UI thread, as the click handlers here are.
     */
    public static void write_status(String text ,Boolean clear) {
        if(clear) { m_status = text;} else {  m_status = m_status + text;}
        tv_status.setText(m_status);
    }

    public static void display_file(String text) {
        // read the local file
        ShareMainActivity.write_status(ShareMainActivity.localaccessG.read_file(text),true);
    }

    /**
     * Returns the content that read_file gives for the name; ShareMyAdapter uses this to fill its
     * file view.
     */
    public static String get_locafile_content(String text) {
        return ShareMainActivity.localaccessG.read_file(text);
    }

    // -------------------------------
    // List of files from Azure functionality
    // -------------------------------
    public static void listfromAzure(String[] filelist){
        Log.i(TAG, "LIST FILES IN CONTAINER - AND PREPARING FOR DISPLAY LIST VIEW");

        // Numbering starts at 1, so a list of two names logs FILE_1 and FILE_2. Only the log is
        // written; the screen is not updated.
        int i=1;
        for (String file : filelist) {
            Log.i("ListRem","\t FILE_" + i++ +"-. " + file);
        }
    }

    // -------------------------------
    // Pass-back functionality
    // -------------------------------
    public void getback(){
        Log.i(TAG, "MY ON BACK PRESSS");

        // Starts CM2DetailsActivity with no extras.
        Intent intent = new Intent(this,CM2DetailsActivity.class);

        startActivity(intent);

    }

    // -------------------------------
    // Permission check
    // -------------------------------
    private boolean checkPermission(){
        Log.i(TAG, "CHECK PERMISSION");

        int result = ContextCompat.checkSelfPermission(ShareMainActivity.this, WRITE_EXTERNAL_STORAGE);
        // Only PERMISSION_GRANTED counts as granted; every other result returns false.
        if(result== PackageManager.PERMISSION_GRANTED){ // if permission granted
            return true;
        } else { // If not granted
            return false;
        }
    }

    private void requestPermission() {
        Log.i(TAG, "REQUEST PERMISSION");
        // When a rationale should be shown, this branch only shows a toast and no permission
        // request is made.
        if (ActivityCompat.shouldShowRequestPermissionRationale(ShareMainActivity.this, WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(ShareMainActivity.this, "Storage permission is requires,please allow from settings", Toast.LENGTH_SHORT).show();
        } else {
            // The answer arrives asynchronously with request code 111.
            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, 111);
        }
    }

    // -------------------------------
    // Common traffic to activities
    // -------------------------------
    private void ShowLocal () {
        //**** SHOW LOCAL DIRECTORY ***********
        Log.i(TAG, "ShowLocal: DISPLAY LOCAL DIRECTORY");
        // path stays empty if the stored choice matches neither case, and that empty string is
        // then passed as the "path" extra.
        String path="";

        SharedPreferences sp = getSharedPreferences("MySharedPref", MODE_PRIVATE);
        // Re-read on every call so a choice made from the menu takes effect. When nothing has been
        // saved, the current selection is kept.
        SELECTED_PATH = sp.getString("whichpath", SELECTED_PATH);
        // Example: after menu item2 the preference holds "localpath1", so path becomes path1, the
        // external storage root.
        Log.i(TAG, "Selected Path1 = " + SELECTED_PATH);

        Intent intent = new Intent(this, ShareFileListActivity.class);
        switch (SELECTED_PATH){
            case "localpath1":
                path=path1;
                break;
            case "localpath2":
                path=path2;
                break;
        }

        intent.putExtra("path", path);
        Log.i(TAG, "Selected Path2 = " + path);

        startActivity(intent);
    }

    // An AsyncTask runs only once, so each Azure action gets a new task.
    private void azure(String... params) {
        // The first parameter names the action ("list", "upload" or "download") and the optional
        // second one names the file.
        new ShareAzureAccess(this, getFilesDir().getAbsolutePath()).execute(params);
    }

    private void ShowRemote (){
        // ***** DISPLAY REMOTE CONTAINER ********
        Log.i(TAG, "DISPLAY REMOTE CONTAINER");
        azure("list");
    }

    // -------------------------------
    // HANDLE Transfer through call back
    // -------------------------------
    public void getback2(String file, Context mycontext){
        // Ignores both arguments and simply leaves the screen.
        onBackPressed();
    }
}
