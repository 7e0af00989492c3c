/*
 * Shows a list of files in one of three modes, chosen in onCreate from the intent extras "gendir",
 * "path" and "filelist": a given directory ("subfiles"), a list of remote container names
 * ("azurefiles"), or a local directory picked by SELECTED_PATH ("appfiles"). Each local mode reads
 * the directory with File.listFiles and hands the array to ShareMyAdapter on the RecyclerView,
 * while the remote mode hands over the name strings directly. The mode lives in the static
 * CURRENT_VIEW, and each instance keeps its own copy in my_view so onResume can restore it.
 * SELECTED_PATH is stored under "whichpath" in the "MySharedPref" preferences: it is read on
 * resume and written on pause and on each menu choice. A switch button moves between local and
 * remote views.
 */
package com.melvanor.android.cmonster;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

public class ShareFileListActivity extends Activity {

    private static final String TAG = "FileList";
    Button bt_switch = null;
    Button bt_close = null;
    CheckBox cb_local = null;
    /**
     * These four static view references are assigned in onCreate and again in each onResume, so
     * they hold the views of whichever instance ran those last.
     */
    public static LinearLayout ll_file_list = null;
    public static LinearLayout ll_file_view = null;
    public static TextView tv_list_status = null;
    public static  TextView  tv_top_label= null;
    /**
     * Compared against "appfiles", "azurefiles", "subfiles", "error" and "backafterupgrade". It is
     * static, so a value set by one instance is still there when the next one is created. On
     * resume each instance puts back its own value, unless it is "backafterupgrade".
     */
    public static String CURRENT_VIEW = "appfiles" ; // azurefiles
    /**
     * Stays null until the first onResume, so the first resume keeps the CURRENT_VIEW that
     * onCreate set.
     */
    private String my_view = null;

    /**
     * In showlocal(), "localpath1" maps to the external storage root and "localpath2" to the app's
     * private files directory.
     */
    private  String SELECTED_PATH= "localpath2" ;     // local dir selection
    boolean generic_dir = false;
    /**
     * Set in onCreate only when the intent asks for a generic directory, and listed again by
     * onResume in the "subfiles" view.
     */
    String generic_path ="";

    /**
     * Shows the filename in an editable field. "Update Now" sets Globals.UpgradeType to Program
     * and logs the trimmed text, while "Later" only logs, so no other state is touched here.
     */
    public void getback3(final String filename,Context context)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        final EditText input = new EditText(context);
        input.setSingleLine();
        input.setPadding(50,0,50,0);
        // The dialog can only be closed with one of its two buttons.
        alert.setCancelable(false);
        input.setText(filename);
        alert.setTitle("MANUAL FIRMWARE UPDATE 1");
        alert.setMessage("You are about to flash this firmware image in your Charger device");
        alert.setView(input);
        alert.setPositiveButton   ("Update Now", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Globals.UpgradeType = Globals.UpgradeTypeTypes.Program;
                String newfirmfile = input.getText().toString().trim();
                Log.i(TAG,"********************************########*******************************");
                Log.i(TAG,"Remote Filename:"+ newfirmfile);
                Log.i(TAG,"********************************########*******************************");
                Log.i(TAG,"DEVX:  USER DECIDED TO UPGRADE USING A LOCAL IMAGE");
            }
        });
        alert.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Log.i(TAG,"DEVX: USER DECIDED [NOT] TO UPGRADE AT THIS POINT EVEN THOU A NEW FW VERSION IS AVAILABLE");
            }
        });
        alert.show();
    }

    //region OnCreateOptionsMenu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    //endregion
    //region onResume
    @Override
    protected void onResume()
    {
        super.onResume();
        ll_file_list = (LinearLayout) findViewById(R.id.ll_file_list);
        ll_file_view = (LinearLayout) findViewById(R.id.ll_file_view);
        tv_list_status = (TextView) findViewById(R.id.tv_list_status);
        tv_top_label= (TextView) findViewById(R.id.tv_top_label);
        // Example: this instance showed "appfiles", and another instance then set CURRENT_VIEW to
        // "azurefiles". When this one resumes, my_view puts "appfiles" back.
        if (my_view != null && !CURRENT_VIEW.contentEquals("backafterupgrade")) CURRENT_VIEW = my_view;
        my_view = CURRENT_VIEW;
        // Keeps the current selection when nothing has been saved yet.
        SELECTED_PATH = read_shared();
        Log.i(TAG,"************* onResume ******************");
        Log.i(TAG,"FILELIST: onResume");
        Log.i(TAG,"CURRENT VIEW = " + CURRENT_VIEW);
        Log.i(TAG,"SELECTD Path = " + SELECTED_PATH);
        Log.i(TAG,"*******************************");

        // if Error comming from the Azure Container List
        if (  CURRENT_VIEW.contentEquals("error") )
        {
            onBackPressed();
            tv_top_label.setText("ERROR LISTING FILES");
        }


        // Sets the ShareMainActivity flag and closes the screen instead of drawing a list.
        if (  CURRENT_VIEW.contentEquals("backafterupgrade") )
        {
            Log.i(TAG,"RESUME DETECTED FINISH AFTER UPGRADE");
            ShareMainActivity.resume_state_finish=true;
            finish();
            onBackPressed();


        }
        else if (  CURRENT_VIEW.contentEquals("subfiles") )
        {
            tv_top_label.setText("GOOGLE FILES-DIR");
            showlocal(generic_path);
        }
        else if (  CURRENT_VIEW.contentEquals("appfiles")  )
        {
            // Only a "localpath…" selection maps to a directory in showlocal(). Any other value
            // leaves the current list as it is.
            if ( SELECTED_PATH.contains("localpath")  )
            {
                showlocal();
            }
        }
        else
        {
            // The remote list built in onCreate stays, so only the label is changed.
            tv_top_label.setText("VIEWING REMOTE STORAGE");
        }
    }

    //endregion

    //region onPause
    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG,"FILELIST: onPause");

        // Written here so the read in the next onResume gets the selection back.
        save_shared(SELECTED_PATH);

    }

    //endregion

    private String read_shared ()
    {
        // Shared Preferences
        SharedPreferences sharedPref = this.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE);
        // The key is missing on first run, which keeps the current selection.
        String data = sharedPref.getString("whichpath", SELECTED_PATH);
        return data;

    }



    private void save_shared(String newvalue)
    {
        Log.i(TAG,"SAVING PREFERENCE: " + newvalue);
        SharedPreferences sharedPref = this.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("whichpath", newvalue);
        // commit() writes the value synchronously, before this method returns.
        editor.commit();


    }

    //region onMenuSelection
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.item1:
                // Nothing is listed again here. The new directory appears the next time onResume
                // runs in the "appfiles" view.
                SELECTED_PATH = "localpath2";
                save_shared("localpath2");
                Toast.makeText(getApplicationContext(),  "Local App Directory Selected " + SELECTED_PATH, Toast.LENGTH_LONG).show();
                return true;
            case R.id.item2:
                SELECTED_PATH = "localpath1";
                save_shared("localpath1");
                Toast.makeText(getApplicationContext(),  "Top Android Directory Selected " + SELECTED_PATH, Toast.LENGTH_LONG).show();
                return true;
            case R.id.item3:
                Toast.makeText(getApplicationContext(),  "Back to Parent", Toast.LENGTH_LONG).show();
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //endregion

    //region onCreate
    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_file_list);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        bt_switch = (Button) findViewById(R.id.bt_switch);
        tv_list_status = (TextView) findViewById(R.id.tv_list_status);
        ll_file_list = (LinearLayout) findViewById(R.id.ll_file_list);
        ll_file_view = (LinearLayout) findViewById(R.id.ll_file_view);
        bt_close= (Button) findViewById(R.id.bt_close);
        tv_top_label= (TextView) findViewById(R.id.tv_top_label);


        //region SETUP Scroll View
        tv_list_status.setMovementMethod(new ScrollingMovementMethod());
        //endregion

        boolean generic   = getIntent().getBooleanExtra("gendir", false);
        final String path     = getIntent().getStringExtra("path");

        Log.i(TAG,"*****************************************");
        Log.i(TAG,"FILELIST onCreate");
        Log.i(TAG,"Passed thru Intent Path= " + path);
        Log.i(TAG,"Generic Directory= " + generic);
        Log.i(TAG,"*****************************************");

        if (generic)
        {
            CURRENT_VIEW = "subfiles";
            generic_path = path;
            Log.i(TAG,"Generic or Sub Directory LIST");
            showlocal(path);
        }
        else if (path.contentEquals("AZURECONTAINER"))
        {
            CURRENT_VIEW = "azurefiles";
            String[] arr          = getIntent().getStringArrayExtra("filelist");
            Log.i(TAG,"****************************************");
            Log.i(TAG,"Passed Thru Intent PATH: " + path);
            bt_switch.setText("SWITCH TO LOCAL VIEW");
            // Returning here leaves both buttons without listeners and leaves CURRENT_VIEW at
            // "error", which onResume then handles.
            if (arr == null)
            {
                Log.e(TAG,"ERROR: Azure list returned is empty");
                CURRENT_VIEW = "error";
                return;
            }

            // Only logs the names. The display is filled by the adapter below.
            listfromAzure(arr);

            //region GENERIC MAIN VIEW
            tv_top_label.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(new ShareMyAdapter(getApplicationContext(), arr));
            //endregion
        }
        else
        {
            // SELECTED_PATH still holds its initial "localpath2" here, because read_shared runs
            // only in onResume. If a different path was saved, onResume lists that directory
            // afterwards.
            CURRENT_VIEW = "appfiles";
            showlocal();
        }

        Log.i(TAG,"xCURRENT VIEW = " + CURRENT_VIEW);
        //region bt_close.setOnClickListener
        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_file_list.setVisibility(View.VISIBLE);
                ll_file_view.setVisibility(View.INVISIBLE);
            }
        });
        //endregion

        //region bt_switch.setOnClickListener
        bt_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG,"SWITCHING LIST VIEWS");

                // path is the final value captured from the intent. The remote view goes back,
                // setting ShareMainActivity.switchfrom to "appfiles". The local view runs
                // ShareAzureAccess with "list" and the app files directory.
                if (path.contentEquals("AZURECONTAINER"))
                {
                    Log.i(TAG, "CURRENTLY DISPLAYING THE REMOTE VIEW MOVING TO LOCAL");
                    ShareMainActivity.switchfrom = "appfiles";

                    onBackPressed();
                }
                else
                {
                    Log.i(TAG,"CURRENTLY DISPLAYING THE LOCAL VIEW MOVING TO REMOTE");

                    new ShareAzureAccess (ShareFileListActivity.this,getFilesDir().getAbsolutePath()).execute("list");

                }
            }
        });
        //endregion
    }

    //endregion

    //region Shows list of local directories
    private void showlocal(String path)
    {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        Log.i(TAG,"****************************************");
        Log.i(TAG,"Passed Thru Intent PATH: " + path);

        bt_switch.setText("SWITCH TO REMOTE VIEW");

        // listFiles returns null when the path is not a readable directory.
        File dir_selected = new File(path);
        File[] filesAndFolders = dir_selected.listFiles();

        // With nothing to show, the adapter is not replaced, so the previous list stays on screen.
        if (filesAndFolders == null || filesAndFolders.length == 0)
        {
            Log.i(TAG,"****************************************");
            Log.i(TAG,"filesAndFolders is NULL");

        }
        else
        {
            Log.i(TAG, "****************************************B");
            Log.i(TAG, "Selection Name: " + dir_selected.getAbsolutePath());
            // Logging only. Entries are numbered from 0 in the order listFiles returned them.
            for (int i=0; i < filesAndFolders.length; i++)
            {
                if (filesAndFolders[i].isDirectory())
                {
                    Log.i(TAG, i + "-. Directory Name: " + filesAndFolders[i].getName());
                }
                else
                {
                    Log.i(TAG, i + "-. File      Name: " + filesAndFolders[i].getName());
                }
            }
            Log.i(TAG, "****************************************E");

            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(new ShareMyAdapter(getApplicationContext(), filesAndFolders));
        }

    }
    //endregion

    //region Shows list of local directories
    public void showlocal()
    {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // Any other SELECTED_PATH leaves path empty and the label unchanged.
        String path        = "";

        String extststpath = Environment.getExternalStorageDirectory().getPath();
        String filespath   = getFilesDir().getPath();

        // GET THE TEXVIEW UP TO DATE
        if      (SELECTED_PATH.contentEquals("localpath1")) {  tv_top_label.setText("GOOGLE TOP DIRECTORY");     path = extststpath;   }
        else if (SELECTED_PATH.contentEquals("localpath2")) {  tv_top_label.setText("VIEWING LOCAL DIRECTORY");  path = filespath;     }


        Log.i(TAG,"****************************************");
        Log.i(TAG,"Passed Thru Intent PATH: " + path);

        bt_switch.setText("SWITCH TO REMOTE VIEW");


        File dir_selected = new File(path);
        File[] filesAndFolders = dir_selected.listFiles();

        // As in showlocal(String), an empty or unreadable directory keeps the earlier adapter.
        if (filesAndFolders == null || filesAndFolders.length == 0)
        {
            Log.i(TAG,"****************************************");
            Log.i(TAG,"filesAndFolders is NULL");

        }
        else
        {
            Log.i(TAG, "****************************************B");
            Log.i(TAG, "Selection Name: " + dir_selected.getAbsolutePath());
            for (int i=0; i < filesAndFolders.length; i++)
            {
                if (filesAndFolders[i].isDirectory())
                {
                    Log.i(TAG, i + "-. Directory Name: " + filesAndFolders[i].getName());
                }
                else
                {
                    Log.i(TAG, i + "-. File      Name: " + filesAndFolders[i].getName());
                }
            }
            Log.i(TAG, "****************************************E");

            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(new ShareMyAdapter(getApplicationContext(), filesAndFolders));
        }

    }
    //endregion

    //region Prepare FileList for RecycleViewAdapter
    public static void listfromAzure(String[] fArr)
    {

        // Only logs each name, numbered from 1. Example: {"a.bin","b.bin"} gives "FILE_1-. a.bin"
        // and "FILE_2-. b.bin". No view is changed.
        Log.i(TAG,"LIST FILES IN CONTAINER - AND PREPARING FOR DISPLAY LIST VIEW");
        if (fArr == null)
        {
            Log.i(TAG,"ERROR: null LIST FILES IN CONTAINER" );
        }
        else
        {
            int m = 1;
            for (String fil:fArr)
            {
                Log.i("ListRem","\t FILE_" + m++ + "-. "+ fil );
            }
        }
    }
    //endregion


}
