/*
 * Runs simple file operations in one directory fixed at construction and returns each result as a
 * text report. Every method first sets datapath to the directory's absolute path and starts the
 * report with a banner naming it. read_file adds the file's lines, create_file writes fixed test
 * content after removing any old copy, and delete_file removes the file. Failures are reported in
 * the text or logged, never thrown.
 */
package com.melvanor.android.cmonster;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Scanner;

public class ShareLocalAccess {

    private static final String TAG = "ShareLocalAccess";

    /**
     * Every filename passed to the methods is resolved inside this directory.
     */
    private final File dirpath;
    private final Object context;

    /**
     * Overwritten by each method call with dirpath's absolute path.
     */
    String datapath = "";

    public ShareLocalAccess(Context context, File dirpath) {
        this.context = context;
        this.dirpath = dirpath;
    }

    public String list_local_dir ()
    {
        String headermsg  = "";
        String dirlistmsg = "****************** DIR CONTENT *****************\n";


        // Only builds the header and banner with the path. No directory entries are read or added.
        datapath = dirpath.getAbsolutePath();
        Log.i(TAG,"dirpath= " + datapath);
        headermsg = "***** LISTING DIRECTORY CONTENT *****\nPath: " + datapath + "\n\n";
        String outmsg =  headermsg +  dirlistmsg;

        return outmsg;

    }

    public String read_file (String filename)
    {
        String headermsg  = "";


        datapath = dirpath.getAbsolutePath();
        File file = new File(datapath,filename);

        headermsg = "****************** READING FILE *****************\nPath: " + datapath + "\n";
        headermsg+= "File: " + filename + "\n\n";
        String outmsg =  headermsg +  "****************** FILE CONTENT *****************\n";


        //region
        String filecontentStr = "";
        try {
            // Each line gets "\r\n" appended, so "a\nb" becomes "a\r\nb\r\n", even when the last
            // line had no line ending.
            Scanner scan = new Scanner(file);
            while (scan.hasNextLine()) {
                String line = scan.nextLine();
                filecontentStr += line + "\r\n";
            }
            scan.close();
            outmsg += filecontentStr + "**************************************************\n";

        } catch (FileNotFoundException e) {
            // A missing file prints the stack trace and returns the header without content or
            // closing banner.
            e.printStackTrace();
         }
        //endregion


        return outmsg;

    }

    public String create_file (String filename)
    {
        String headermsg  = "";


        datapath = dirpath.getAbsolutePath();
        File file = new File(datapath,filename);

        headermsg = "**************** CREATING FILE ***************\nPath: " + datapath + "\n";
        headermsg+= "File: " + filename + "\n";
        String outmsg =  headermsg +  "**********************************************\n";


        //region

        try {
            // The directory is created first so createNewFile has a parent to create the file in.
            File f = new File(datapath);
            // make sure the path directory exists.
            if(!f.exists())
            {
                // make it, if it doesn't exit
                f.mkdirs();
            }
            // if file already exists, delete it.
            if (file.exists()) {
                // An existing file is removed, so the file always ends up holding only the text
                // below.
                file.delete();
            }
            //region SAVE

            file.createNewFile();
            //endregion


            // Writing the file to the Device...
            OutputStream os = new FileOutputStream(file);

            // The content begins with the file's own absolute path, followed by fixed lines.
            // getBytes uses the platform default charset.
            os.write((file.getAbsolutePath() + "\r\nTHIS IS A TEST\r\nLine 1\r\nLine 2\r\nLine 3\r\nEND").getBytes());
            os.flush();
            os.close();

            // Added only when every step above finished. Any exception is logged, and the report
            // is returned without this line.
            outmsg += "\r\n\r\nFile CREATED-SAVED succesfully!";


        } catch (Exception e) {
            Log.e("save to Local Directory Storage()", e.getMessage());
        }
        //endregion


        return outmsg;

    }

    public String delete_file (String filename)
    {
        String headermsg  = "";


        datapath = dirpath.getAbsolutePath();
        File file = new File(datapath,filename);

        headermsg = "**************** DELETE FILE ***************\nPath: " + datapath + "\n";
        headermsg+= "File: " + filename + "\n";
        String outmsg =  headermsg +  "**********************************************\n";


        //region

        try {
            // When the directory is missing it is created here, and the check below then reports
            // that the file does not exist.
            File f = new File(datapath);
            // make sure the path directory exists.
            if(!f.exists())
            {
                // make it, if it doesn't exit
                f.mkdirs();
            }
            // There are three outcomes, each added to the report: deleted, delete refused, or no
            // such file.
            if (file.exists()) {
                if (file.delete()) {
                    outmsg += "\r\n\r\nFile DELETED succesfully!";
                } else {
                    outmsg += "\r\n\r\nERROR: File could NOT be deleted!";
                }
            }
            else
            {
                outmsg += "\r\n\r\nERROR: File DOES NOT exist!";
            }


        } catch (Exception e) {
            Log.e("save to Local Directory Storage()", e.getMessage());
        }
        //endregion


        return outmsg;

    }

}
