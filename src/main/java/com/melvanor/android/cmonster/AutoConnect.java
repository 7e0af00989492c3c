/*
 * Stores and reads back small text files in the app's private files directory: an auto-connect
 * flag, the last connected device (a move file, a charge file and a combined file), an appended
 * event log and a diagnostic log. Writers build one text line and open the file with
 * openFileOutput. Readers read the whole file line by line into a buffer and cut it apart by fixed
 * substring positions. The parsed values go into public static fields that the rest of the app
 * reads. Readers depend on the exact layout the writers produce, so a file has to be saved before
 * its reader can fill the fields. Checked I/O errors are logged and swallowed instead of being
 * thrown to callers.
 */
package com.melvanor.android.cmonster;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Every member is static, so the parsed values live as long as the process and every caller sees
 * the same ones.
 */
@SuppressWarnings ({"IfStatementWithIdenticalBranches", "SpellCheckingInspection"})
public class AutoConnect
{

    @SuppressWarnings ( {"SpellCheckingInspection", "CanBeFinal"} )
    private static final String TAG = "AutoConnect";
    private static String DeviceScreenInfo;

    public static final int    MODE_PRIVATE             = 0;
    // These names are relative to context.getFilesDir(); openFileInput, openFileOutput and new
    // File(getFilesDir(), name) all resolve them in that directory.
    public static final String FILE_NAME_AUTOC          = "autoconnect.txt";
    public static final String FILE_NAME_LASTC          = "lastconnected.txt";
    public static final String FILE_FIRST_TIMELOG       = "firsttimelog.txt";
    public static final String FILE_NAME_CHARGE         = "lastconnected_charge.txt";
    public static final String FILE_NAME_MOVE           = "lastconnected_move.txt";
    public static final String FILE_NAME_EVENTLOG       = "eventlog.txt";
    public static final String FILE_DIAGNOSTIC_LOG      = "diagnostic.txt";

    // Selectors passed to viewLastconnected: 0 reads the charge file and 1 reads the move file.
    static final int CHARGE_CASE = 0;
    static final int PPMOVE_CASE = 1;

    /* ---------------------------------------------------------------------------------- */
    public static String lastconnected_address        = "";
    // These fields start empty and change only when a read succeeds and passes its length check,
    // so after a missing file or a too-short entry they keep whatever value they had before.
    public static String lastconnected_name           = "";
    public static String lastconnected_address_charge = "";
    public static String lastconnected_name_charge    = "";
    public static String lastconnected_address_move   = "";
    public static String lastconnected_name_move      = "";
    public static String lastconnected_charge         = "";
    public static String lastconnected_move           = "";
    // Holds the full event log text as last read by DisplayEventLog, with every line ending in
    // "\n".
    public static String eventlog_content             = "";
    // Shared buffer overwritten by loadAutoconnect, viewLastconnected and loadLastconnected, so it
    // holds the raw text of whichever file was read last.
    public static String autoconnect_info             = "";

    /** Returns if Autoconnect for PPmove is set ON in FILE
     * @return -- "true" if Autoconnect "string": AUTOCONNECT=ON
     *             was found in file "autoconnect.txt"
     *             "false" otherwise
     *
     */
    @SuppressWarnings ({"DynamicRegexReplaceableByCompiledPattern", "finally", "ReturnInsideFinallyBlock"})
    public static boolean isAutoconnectEnabled(Context context){
        //----------------------------------------------
        Log.i(TAG, "======================================================");
        Log.i(TAG, "AUTOCONNECT: isAutoconnectEnabled ENTRY");
        Log.i(TAG, "======================================================");

        // Starts false, so a missing flag, an empty file or a read error all report auto-connect
        // as off.
        boolean returnRes = false;

        // The existence check comes first, so a missing file returns false at once instead of
        // going through the FileNotFoundException path.
        if (!isFileExist( context, FILE_NAME_AUTOC)){
            Log.i(TAG, "AUTOCONNECT File Does not exist " + FILE_NAME_AUTOC);
            return false;}

        FileInputStream fis = null;
        //----------------------------------------------
        try {
            fis = context.openFileInput(FILE_NAME_AUTOC);
            // ---------------------------------------------

            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine strips line terminators and each line is re-appended with "\n", so the
            // buffer always uses "\n" endings and ends with one when the file is not empty.
            while ( (line = bufferedReader.readLine()) != null) {
                sb.append(line).append("\n");
            }

            //---------------------------------------------
            if (sb.toString().contains("AUTOCONNECT=ON")) {
                // The test is a plain substring search over the whole text. A line saved by
                // EnableSaveAutoconnect with connectActive true ends in "[AUTOCONNECT=ON]" and
                // matches. The OFF variant does not match, because "AUTOCONNECT=OFF" does not
                // contain "=ON".
                Log.i(TAG, "AUTOCONNECT IS ENABLED !!!!!!!!! ");
                returnRes = true;
            } else
                Log.i(TAG, "AUTOCONNECT IS DISSABLED ");

            Log.i(TAG, "AUTOCONNECT FILE CONTENT = ["+ sb.toString()+"]");

            //---------------------------------------------
        } catch (FileNotFoundException e) {
            Log.i(TAG, "isAutoconnectON: FileNotFoundException: " + e.toString());
        } catch (IOException e) {
            Log.i(TAG, "isAutoconnectON: IOException: " + e.toString());

        } finally {
            try {
                // fis is still null when openFileInput failed, so close is only tried on a stream
                // that was opened; the return below then runs whatever happened.
                if (fis != null)
                    fis.close();
            } catch (IOException ioe) {
                Log.i(TAG, "isAutoconnectON: IOException2: " + ioe.toString());

            }
            // Any other failure is swallowed and the result so far is returned
            return returnRes;
        }
    }
    /**
     * Function to list all files in files directory
     */
    public static void isFileExistALL(Context context){
        //----------------------------------------------
        Log.i(TAG, "isFileExistALL ----------------------------------------------1");
        Log.i(TAG, "isFileExistALL ----------------------------------------------2");
        Log.i(TAG, "isFileExistALL ---------- LIST LOG FILE EXISTANCE -----------3");
        //----------------------------------------------
        isFileExist( context, FILE_NAME_AUTOC);
        // Each call only writes the file's attributes to logcat; the boolean results are not used
        // here.
        isFileExist( context, FILE_NAME_CHARGE);
        isFileExist( context, FILE_NAME_MOVE );
        isFileExist( context, FILE_NAME_LASTC );

        //----------------------------------------------
        Log.i(TAG, "isFileExistALL ----------------------------------------------4");
        // After the per-file checks, the whole files directory is listed to logcat.
        Log.i(TAG, "isFileExistALL ----------------------------------------------5");
        //----------------------------------------------
        listFilesdirectory( context, FILE_NAME_AUTOC );


    } // END isFileExistALL

    /**
     * Function to check if file exists or not, in Private Storage directory
     * @param context  - Context - Application context
     * @param filename - String  - name of the file in the files directory
     */
    public static boolean isFileExist(Context context, String filename){
        //----------------------------------------------
        File files = new File(context.getFilesDir(), filename);
        // The attributes are logged before existence is checked. For a missing file,
        // lastModified() returns 0, so the logged date is the epoch and length is 0.
        Date lastModified = new Date(files.lastModified());
        //----------------------------------------------
        Log.i(TAG,"*******************************************");
        Log.i(TAG,"VERIFY if " + filename + " exists");
        Log.i(TAG,"File Location = " + files.getPath());
        Log.i(TAG,"isFile =  "  + files.isFile());
        Log.i(TAG,"isDirector =  "  + files.isDirectory());
        Log.i(TAG,"isHidden  =  "  + files.isHidden());
        Log.i(TAG,"lastModified =  "  + lastModified.toString());
        Log.i(TAG,"canRead    =  "  + files.canRead());
        Log.i(TAG,"getTotalSpace    =  "  + files.getTotalSpace());
        Log.i(TAG,"length    =  "  + files.length());
        Log.i(TAG,"*******************************************");
        //----------------------------------------------
        if (files.exists() ){
            // exists() is also true for a directory, so a directory with this name counts as
            // present.
            Log.i(TAG,"FILE: " + filename + "\t\t\t EXISTs !!!!!!!!");
            Log.i(TAG,"*******************************************");
            return true;
        }
        else {
            Log.i(TAG,"FILE: " + filename + "\t\t\t DOES NOT EXIST  ????? ");
            Log.i(TAG,"*******************************************");
            return false;
        }
    }  // isFileExist()
    /**
     * Function to list all files in files directory
     */
    public static void listFilesdirectory(Context context, String filename){
        //-------------------------------------------
        File appDir = context.getFilesDir();
        //-------------------------------------------
        Log.i(TAG,"listFilesdirectory ============================================1");
        Log.i(TAG,"listFilesdirectory ============================================2");
        // Only logs; nothing in the directory is changed or returned.
        Log.i(TAG,"listFilesdirectory  LIST FILES IN DIRECTORY: " + appDir.getAbsolutePath());
        //-------------------------------------------
        File[] listOfFiles = appDir.listFiles();
        //-------------------------------------------
        if (listOfFiles == null) {
            // listFiles() returns null when the directory cannot be listed, for example when it is
            // not a directory or an I/O error occurs.
            Log.i(TAG, "0" +"ListofFiles is NULL");
        } else {
            // The counter advances only for regular files, so subdirectories are skipped and get
            // no number.
            int fileCounter = 0;
            //-------------------------------------------
            for (File file : listOfFiles) {
                if (file.isFile()) {
                    Date lastModified = new Date(file.lastModified());
                    String formatString = lastModified.toString();
                    // %6d right-aligns the size in six columns; a 42-byte file prints as four
                    // spaces followed by 42.
                    Log.i(TAG,fileCounter + "-. FILE: " + file.getName() + "\tSIZE: " + String.format("%6d",file.length()) + "\tLAST MODIFIED: " + formatString);
                    fileCounter++;
                }
            }  // for
            //-------------------------------------------
        } // else
        //-------------------------------------------
        Log.i(TAG,"listFilesdirectory ============================================3");
        Log.i(TAG,"listFilesdirectory ============================================4");

    }// listFilesdirectory
    /**
     * Function to delete a file, if it exists, in Private Storage directory
     * @param context  - Context - Application context
     * @param filename - String  - name of the file in the files directory
     */
    public static boolean FileDelete(Context context, String filename){
        //----------------------------------------------
        File files = new File(context.getFilesDir(), filename);
        //----------------------------------------------
        if (files.exists() ){
            Log.i(TAG,"FILE: " + filename + "\t\t\t DELETE !!!!!!!!");
            // The return value below reports only that the file existed beforehand; the result of
            // delete() is not consulted.
            files.delete();
            return true;
        }
        else {
            Log.i(TAG,"FILE: " + filename + "\t\t\t DOES NOT EXIST  ????? ");
            return false;
        }
    }  // FileDelete()

    // #####################################################################
    //    ----------  Autoconnect file
    // #####################################################################
    public static void EnableSaveAutoconnect(Context context, boolean connectActive, String deviceActualName, String chargeActualName){
        //----------------------------------------------
        Log.i(TAG,      "AUTOCONNECT: ENABLE for device with Address: "+ deviceActualName);
        // Logs both the requested state and the device name being recorded.
        Log.i(TAG,      "deviceActualName = " + deviceActualName);
        String writeEntry = "";
        //-------------------------------------------
        String InfoSaved = "PP-move, " + deviceActualName + ", " + chargeActualName + " [AUTOCONNECT=ON]\n";
        String InfoNotSaved = "PP-move, " + deviceActualName + ", " + chargeActualName + " [AUTOCONNECT=OFF]\n";
        FileOutputStream outputStream = null;
        //------------------------------------------
        try {
            // Context.MODE_PRIVATE truncates the file, so it always holds exactly one line, the
            // one written here, which isAutoconnectEnabled later searches for the ON flag.
            outputStream = context.openFileOutput(FILE_NAME_AUTOC, Context.MODE_PRIVATE);
            if (connectActive) writeEntry = InfoSaved; else writeEntry = InfoNotSaved;
            Log.i(TAG,      "InfoSaved in AutoConnect = [" + writeEntry +  "]");
            outputStream.write((writeEntry).getBytes());
            Log.i(TAG,      "AUTOCONNECT INFO SAVED TO: " + context.getFilesDir() + "/" + FILE_NAME_AUTOC);
            Log.i(TAG,      "AUTOCONNECT CONTENT SAVED: " + writeEntry);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "EXCEPTION AutoConnect 7007: \n" + e.toString());
        } catch (IOException e) {
            Log.e(TAG, "EXCEPTION AutoConnect 7008: \n" + e.toString());
        } finally {
            try {
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
                Log.e(TAG, "EXCEPTION AutoConnect 7009: \n" + e.toString());
            }
        }
        //------------------------------------------


    } // EnableSaveAutoconnect

    /**
     * Load File content
     */
    public static void loadAutoconnect(Context context){
        //-------------------------------------------

        FileInputStream fis = null;
        try {
            fis = context.openFileInput(FILE_NAME_AUTOC);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            // The buffer is shared with the last-connected readers, so this read replaces whatever
            // they left in autoconnect_info.
            autoconnect_info = sb.toString();

            // If "ENTRY" occurs, the text from it to the end, minus the final character (the
            // appended "\n"), becomes the entry type. For content ending "x ENTRY=AUTO\n", the
            // result is "ENTRY=AUTO". Without "ENTRY", the field keeps its previous value.
            int posxy = autoconnect_info.indexOf("ENTRY");
            if (posxy != -1) Lastconnected_entryType = autoconnect_info.substring(posxy, autoconnect_info.length() - 1);
            Log.i(TAG, "AutoConnect File Content: " + autoconnect_info);
            Log.i(TAG, "Lastconnected_entryType = " + Lastconnected_entryType);

        } catch (FileNotFoundException e) {
            Log.e(TAG, "EXCEPTION AutoConnect 7004: \n" + e.toString());
        } catch (IOException e) {
            Log.e(TAG, "EXCEPTION AutoConnect 7005: \n" + e.toString());
        } finally {
            try {
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
                Log.e(TAG, "EXCEPTION AutoConnect 7006: \n" + e.toString());
            }
        }
    } // loadAutoconnect
    // Set by loadAutoconnect and by viewLastconnected with PPMOVE_CASE, from text following the
    // ENTRY marker.
    public static String Lastconnected_entryType = "";

    // #####################################################################
    //    ----------  lastconnected.txt file
    // #####################################################################
    public static void saveLastconnected(Context context, boolean deviceIsActive, String chargeActualName, String chargeActualAddress){
        //----------------------------------------------
        // Write the "connected" statement to the move or charge file
        //   (depending on the device name) and to lastconnected.txt.
        //---------------------------------------------
        String FILENAME = "";   // The file depends on type of ppdevice that was connected to the app.

        // Upper-casing makes the match case-insensitive. A name such as "ppMove-12" becomes
        // "PPMOVE-12", matches and goes to the move file. Any name without either marker goes to
        // the charge file.
        if (chargeActualName.toUpperCase().contains("PP-MOVE") || chargeActualName.toUpperCase().contains("PPMOVE"))
            FILENAME = FILE_NAME_MOVE;
        else
            FILENAME = FILE_NAME_CHARGE;

        //----------------------------------------------
        Log.i(TAG,      "***************** LAST CONNECTED *******************");
        Log.i(TAG,      "deviceName = " + chargeActualName);
        Log.i(TAG,      "deviceAddress = " + chargeActualAddress);
        Log.i(TAG,      "FILENAME = " + FILENAME);
        Log.i(TAG,      "******************************************");

        //-------------------------------------------
        String TimeStamp = new SimpleDateFormat("EEE dd MMM yyyy HH:mm:ss").format(Calendar.getInstance().getTime());
        // The line is "name, address, timestamp\n". viewLastconnected and loadLastconnected rely
        // on the ", " separator: the name ends at the first comma, and the address is read as 17
        // characters starting two characters after that comma.
        String InfoSaved = chargeActualName + ", " + chargeActualAddress + ", " + TimeStamp + "\n";
        FileOutputStream outputStream = null;
        FileOutputStream charge_outputStream    = null;
        //------------------------------------------
        Log.i(TAG,      "LastConnected Info Saved to: " +  context.getFilesDir() + "/" + FILENAME);
        Log.i(TAG,      "LastConnected Info Saved to: " +  context.getFilesDir() + "/" + FILE_NAME_LASTC);
        //------------------------------------------
        try {
            // Both streams use MODE_PRIVATE, which truncates. The per-type file and the combined
            // file therefore each hold only the latest entry.
            outputStream         = context.openFileOutput(FILENAME, Context.MODE_PRIVATE);
            charge_outputStream  = context.openFileOutput(FILE_NAME_LASTC, Context.MODE_PRIVATE);

            if (deviceIsActive) {
                outputStream.write((InfoSaved).getBytes());
                charge_outputStream.write((InfoSaved).getBytes());
                Log.i(TAG,  "LastConnected Info Saved   : " + InfoSaved + "\n");
            }
            else {
                // With deviceIsActive false, both files were already truncated on open and the
                // empty write leaves them empty. Their readers then fail the length checks and
                // keep the old field values.
                outputStream.write("".getBytes());
                charge_outputStream.write("".getBytes());

                Log.i(TAG, "LastConnected Info Saved   : \n");
            }
            //---------------------------------------------
            Log.i(TAG, "******************************************");
        } catch (FileNotFoundException e) {
            Log.e(TAG, "EXCEPTION AutoConnect 7007: \n" + e.toString());
        } catch (IOException e) {
            Log.e(TAG, "EXCEPTION AutoConnect 7008: \n" + e.toString());
        } finally {
            try {
                // Both streams are closed here whether the writes succeeded or threw.
                if (outputStream != null)
                    outputStream.close();
                if (charge_outputStream != null)
                    charge_outputStream.close();
            } catch (IOException e) {
                Log.e(TAG, "EXCEPTION AutoConnect 7009: \n" + e.toString());
            }
        }
        //------------------------------------------

        return;
    }  // save_last_connected_file


    /**
     * @param pp_case =
     * Input = case
     *  	       0 charge
     *           1 move
     */
    public  static void viewLastconnected( Context appContext, int pp_case ){
        //---------------------------------------------
        Log.i(TAG, "viewLastconnected - ENTRY !!!! case= " + pp_case);
        //---------------------------------------------
        String FILENAME = "TBD";
        // Any value other than CHARGE_CASE or PPMOVE_CASE leaves the name "TBD", so the open below
        // throws FileNotFoundException unless a file of that name exists, and that exception goes
        // to the event log.
        switch(pp_case) {
            case CHARGE_CASE:
                Log.i(TAG, "PP-CHARGE LAST CONNECTED Info Read: ");
                FILENAME = FILE_NAME_CHARGE;
                break;
            case PPMOVE_CASE:
                Log.i(TAG, "PP-MOVE LAST CONNECTED Info Read: ");
                FILENAME = FILE_NAME_MOVE;
                break;
            default :
        }
        //---------------------------------------------

        FileInputStream fis = null;
        try {
            fis = appContext.openFileInput(FILENAME);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            // The raw text goes into the shared buffer before parsing, so it is replaced even when
            // the length check below rejects it.
            autoconnect_info = sb.toString();
            int posxy = 0;
            String chargeActualName     = "";
            String chargeActualAddress  = "";
            String connectionType       = "";
//=================================================================================
            if (autoconnect_info.length() > 30) {
                if (pp_case == CHARGE_CASE) {
                    Log.i(TAG,"RAW CONTENT FROM CHARGE lastconnected FILE: " + sb.toString());
                    // The charge layout is read by fixed positions: the name is characters 0 to
                    // 13, and the address is characters 16 to 32. This matches "name, address"
                    // only when the name is exactly 14 characters long, so that ", " falls at
                    // positions 14 and 15.
                    chargeActualName = autoconnect_info.substring(0, 14);
                    // The chained assignment stores the address both in the local and in
                    // lastconnected_address_charge.
                    chargeActualAddress = lastconnected_address_charge = autoconnect_info.substring(16, 33);
                    connectionType = "";
                    lastconnected_name_charge = chargeActualName;
                    lastconnected_charge = autoconnect_info;
                    Log.i(TAG, "CHARGE autoconnect_info ==>: ");
                    Log.i(TAG, "\tDEVNAME  : [" + chargeActualName + "]");
                    Log.i(TAG, "\tDEVADRS  : [" + chargeActualAddress+ "]");
                    Log.i(TAG, "\tENTRYTYPE: [" + connectionType+"]");
                } else if (pp_case == PPMOVE_CASE) {
                    Log.i(TAG,"RAW CONTENT from MOVE lastconnected FILE: " + FILENAME + ": \n\t\t=>" + sb.toString()+"\n");
                    // index is only logged; the name and address below use addressIndex, which is
                    // the same first-comma position.
                    int index = autoconnect_info.indexOf(',');
                    Log.i(TAG,"autoconnect_info length = " + autoconnect_info.length());
                    Log.i(TAG,"index = " + index);
                    posxy  = autoconnect_info.indexOf("ENTRY");
                    // The name runs up to the first comma. For "Dev-1, AA:BB:CC:DD:EE:FF, time\n",
                    // the comma is at 5, so the name is "Dev-1" and substring(7, 24) gives the
                    // 17-character "AA:BB:CC:DD:EE:FF".
                    int addressIndex = autoconnect_info.indexOf(",");
                    chargeActualName = autoconnect_info.substring(0, addressIndex);
                    // Both branches read the address the same way; they differ only in whether a
                    // trailing ENTRY type is captured.
                    if (posxy != -1) {
                        //<name>, <address>, <name>, ENTRY=<type>
                        chargeActualAddress = autoconnect_info.substring(addressIndex+2, addressIndex+19);
                        // Takes everything from "ENTRY" to the end except the last character,
                        // which is the "\n" appended while reading.
                        connectionType      = autoconnect_info.substring(posxy, autoconnect_info.length() - 1);
                    }else {
                        //<name>, <address>, <name>
                        chargeActualAddress = autoconnect_info.substring(addressIndex+2, addressIndex+19);
                        // With no ENTRY marker the type is cleared, and that empty value is also
                        // published to Lastconnected_entryType below.
                        connectionType      = "";
                    }
                    // All four move fields are published together, so they always describe the
                    // same read of the move file.
                    lastconnected_address_move = chargeActualAddress;
                    lastconnected_name_move    = chargeActualName;
                    Lastconnected_entryType    = connectionType;
                    lastconnected_move         = autoconnect_info;
                    Log.i(TAG, "MOVE autoconnect_info ==>: ");
                    Log.i(TAG, "\tDEVNAME  : [" + chargeActualName + "]");
                    Log.i(TAG, "\tDEVADRS  : [" + chargeActualAddress+ "]");
                    Log.i(TAG, "\tENTRYTYPE: [" + connectionType+ "]");
                }
//=================================================================================
            }
            else {
                Log.i(TAG,"=======================================================");
                Log.i(TAG,"ERROR reading the LAST CONNECTED FILE:");
                Log.i(TAG,"FILE NAME" + FILENAME);
                Log.i(TAG, autoconnect_info);
                Log.i(TAG,"=======================================================");
            }
//=================================================================================
            //---------------------------------------------
        } catch (FileNotFoundException e) {
            // Failures are written both to logcat and, with a timestamp, to the event log file
            // through EventLogEntry.
            Log.e(TAG, "EXCEPTION 6007a: "+e.toString());
            EventLogEntry(appContext.getApplicationContext(), (true ), "EXCEPTION 6007a: "+e.toString());
        } catch (IOException e) {
            Log.e(TAG, "EXCEPTION 6008a: "+e.toString());
            EventLogEntry(appContext.getApplicationContext(), (true ), "EXCEPTION 6008a: "+e.toString());

        } finally {
            try {
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
                Log.e(TAG, "EXCEPTION 6009a: "+e.toString());
                EventLogEntry(appContext.getApplicationContext(), (true ), "EXCEPTION 6009a: "+e.toString());

            }
        } // FINALLY
    } // viewLastconnected

    public static void viewAllLastConnected( Context appContext){
        try {
            // Reads the move file through PPMOVE_CASE, exactly like viewPPmoveLastConnected. The
            // catch logs any runtime exception escaping the parse and appends it to the event log.
            viewLastconnected(appContext, 1);  // 0 or 1 = PPMOVE_CASE!!!!!!!!!!!!!!!!
        }catch (Exception e) {
            Log.e(TAG, "EXCEPTION 6000a: " + e.toString());
            EventLogEntry(appContext.getApplicationContext(), true, "EXCEPTION 6000a: " + e.toString());
        }
    }
    public static void viewChargeLastConnected( Context appContext){
        try {
            // Reads the charge file via CHARGE_CASE. Runtime exceptions are logged and appended to
            // the event log instead of reaching the caller.
            viewLastconnected(appContext, 0);  // 0 or 1
        }catch (Exception e) {
            Log.e(TAG, "EXCEPTION 6001a: "+e.toString());
            EventLogEntry(appContext.getApplicationContext(), (true ), "EXCEPTION 6001a: "+e.toString());
        }
    }
    public static void viewPPmoveLastConnected( Context appContext){
        try {
            // Reads the move file via PPMOVE_CASE. Runtime exceptions are logged and appended to
            // the event log instead of reaching the caller.
            viewLastconnected(appContext, 1);  // 0 or 1
        }catch (Exception e) {
            Log.e(TAG, "EXCEPTION 6002a: "+e.toString());
            EventLogEntry(appContext.getApplicationContext(), (true ), "EXCEPTION 6002a: "+e.toString());
        }
    }
    /**
     * // Check whether the file exists
     * // -> if it exists
     *    // --> File exists, load info
     * // -> else
     *    // ---> return without loading anything.
     * @param appContext
     */
    public static void loadLastconnected(Context appContext) {
        // ------------------------------------------
        String DEVICE_NAME = "";
        // The locals only feed the log line at the end; the results callers see are
        // lastconnected_name and lastconnected_address.
        String DEVICE_ADDRESS = "";
        int deviceType;

        // ------------------------------------------
        // Check if FILENAME exists
        // ------------------------------------------
        if (isFileExist(appContext, FILE_NAME_LASTC) == false) {
            Log.i(TAG, "FILE DOES NOT EXIST " + FILE_NAME_LASTC);
            return;
        } // handling here in case File does not exist
        // ------------------------------------------


        FileInputStream fis = null;
        try {
            fis = appContext.openFileInput(FILE_NAME_LASTC);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            Log.i(TAG,"Info Read1: " + sb.toString());

            // ------------------------------------------
            // Determine if the device is MOVE OR CHARGE
            autoconnect_info = sb.toString();

            // The type decides which parse branch runs: 0 takes the fixed-position charge layout,
            // and 1 takes the comma-based move layout.
            deviceType = 0;                           // Assume CHARGE unit
            // Both contains checks are case-sensitive and the move literal is tested first. Text
            // with neither literal is treated as move, so only text holding the charge literal and
            // not the move literal takes the charge branch.
            if (autoconnect_info.contains("PP-Move")) deviceType = 1;     // MOVE or CHARGE
            else if (autoconnect_info.contains("PP-Charge")) deviceType = 0;
            else deviceType = 1;                      // THEN assume it is a move.
            // ------------------------------------------

            int valueLength = autoconnect_info.length();
            // Content of 10 characters or fewer, such as the empty file saveLastconnected leaves
            // when deviceIsActive is false, skips parsing and leaves the fields as they were.
            if (valueLength > 10) {  // IF entry is not empty, then use the info
                // The charge branch parses fixed positions (name 0 to 13, address 16 to 32). The
                // move branch cuts the name at the first comma, as viewLastconnected does.
                if (deviceType == 0) {  // CHARGE
                    if (autoconnect_info.length() > 29) {
                        DEVICE_NAME = autoconnect_info.substring(0, 14);
                        DEVICE_ADDRESS = autoconnect_info.substring(16, 33);
                        lastconnected_address = DEVICE_ADDRESS;
                        lastconnected_name = DEVICE_NAME;
                    } else {
                        // For content of 11 to 29 characters, the public fields get this
                        // hard-coded default device, while the locals are cleared afterwards. The
                        // log line below then shows an empty name and empty brackets.
                        DEVICE_ADDRESS = "11:22:33:44:55:66";
                        DEVICE_NAME = "PPmove-5566";
                        lastconnected_address = DEVICE_ADDRESS;
                        lastconnected_name = DEVICE_NAME;
                        DEVICE_ADDRESS = "";
                        DEVICE_NAME = "";
                    }
                } else if (deviceType == 1) {    // MOVE
                    if (autoconnect_info.length() > 29) {
                        int commaIndex = autoconnect_info.indexOf(',');
                        // If there is no comma, or the comma sits so late that a 17-character
                        // address starting two past it would run beyond the text, the comma
                        // position falls back to 14, which is the charge layout. For 40 characters
                        // with the comma at 25, 25 + 19 = 44 > 40, so 14 is used.
                        if (commaIndex < 0 || commaIndex + 19 > autoconnect_info.length()) commaIndex = 14;
                        DEVICE_NAME = autoconnect_info.substring(0, commaIndex);
                        // Same rule as viewLastconnected: the address is 17 characters starting
                        // two characters after the comma, skipping ", ".
                        DEVICE_ADDRESS = autoconnect_info.substring(commaIndex + 2, commaIndex + 19);
                        lastconnected_address = DEVICE_ADDRESS;
                        lastconnected_name = DEVICE_NAME;

                    } else {  // MOVE - fall back to default device info
                        DEVICE_ADDRESS = "11:22:33:44:55:66";
                        DEVICE_NAME = "PPmove-5566";
                        lastconnected_address = DEVICE_ADDRESS;
                        lastconnected_name = DEVICE_NAME;
                        DEVICE_ADDRESS = "";
                        DEVICE_NAME = "";
                    }
                }
                Log.i(TAG, "autoconnect_info2==>: " + DEVICE_NAME + " - [" + DEVICE_ADDRESS + "]");
            } // END if valueLength

        } catch ( FileNotFoundException e) {
            Log.e(TAG, "EXCEPTION AutoConnect 7004: \n" +  e.toString());
        } catch ( IOException e ) {
            Log.e(TAG,"EXCEPTION AutoConnect 7005: \n" + e.toString());
        } finally {
            try {
                if (fis != null)
                    fis.close();
            } catch ( IOException e ) {
                Log.e(TAG,"EXCEPTION AutoConnect 7006: \n" + e.toString());
            }
        }
        //---------------------------------------------
        return;

    } // loadLastConnected ENDS************************

    // #####################################################################
    //    ----------  eventlog.txt file
    // #####################################################################

    public static void EventLogEntry (Context appContext, boolean deviceIsActive, String eventString){
        //---------------------------------------------
        // Append event to "eventlog.txt" with date and TIME stamp.

        //-------------------------------------------
        String EventEntry = display_time() + ": " + eventString + "\n";

        FileOutputStream outputStream = null;
        //------------------------------------------

        try {
            // MODE_APPEND keeps earlier entries, so the log grows until ClearEventLog truncates
            // it. If the open fails, the error goes only to logcat and nothing is written.
            outputStream         = appContext.openFileOutput(FILE_NAME_EVENTLOG, Context.MODE_APPEND);
        } catch (Exception e) {
            Log.e(TAG, "EXCEPTION 6003a: "+e.toString());
            return;
        }
        try {
            // The flag only gates the write; false appends nothing but still opens and closes the
            // file, creating it if it is absent.
            if (deviceIsActive) {
                outputStream.write((EventEntry).getBytes());

            }
            else {
                outputStream.write("".getBytes());
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "EXCEPTION 6004a: "+e.toString());
            EventLogEntry(appContext.getApplicationContext(), (true ), "EXCEPTION 6004a: "+e.toString());
        } catch (IOException e) {
            Log.e(TAG, "EXCEPTION 6005a: "+e.toString());
            EventLogEntry(appContext.getApplicationContext(), (true ), "EXCEPTION 6005a: "+e.toString());
        } finally {
            try {
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
                Log.e(TAG, "EXCEPTION 6006a: "+e.toString());
                EventLogEntry(appContext.getApplicationContext(), (true ), "EXCEPTION 6006a: "+e.toString());
            }
        }
        //------------------------------------------


        return;
    }  // EventLogEntry


    public static void DiagnosticLogEntry (Context appContext, boolean deviceIsActive, String eventString){
        //---------------------------------------------
        // Append event to "diagnostic.txt" with date and TIME stamp.
        
        //-------------------------------------------
        String  EventEntry = display_time() + ": " + eventString + "\n";
        // The entry uses the same "time: text\n" layout as event log entries, with the time from
        // display_time().
        Log.i(TAG,"EventLogEntry : " +  EventEntry);

        FileOutputStream outputStream = null;
        //------------------------------------------

        try {
            // Appends to the diagnostic file. If it cannot be opened, the failure is recorded in
            // the event log and the method returns.
            outputStream         = appContext.openFileOutput(FILE_DIAGNOSTIC_LOG, Context.MODE_APPEND);
        } catch (Exception e) {
            Log.e(TAG, "EXCEPTION 6003a: "+e.toString());
            EventLogEntry(appContext.getApplicationContext(), (true ), "EXCEPTION 6003a: "+e.toString());
            return;
        }
        try {
            if (deviceIsActive) {
                outputStream.write((EventEntry).getBytes());
                Log.i(TAG,      "Event Long Entry Saved to " + appContext.getFilesDir() + "/" + FILE_NAME_EVENTLOG );
            }
            else {
                outputStream.write("".getBytes());
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "EXCEPTION 6004a: "+e.toString());
            EventLogEntry(appContext.getApplicationContext(), (true ), "EXCEPTION 6004a: "+e.toString());
        } catch (IOException e) {
            Log.e(TAG, "EXCEPTION 6005a: "+e.toString());
            EventLogEntry(appContext.getApplicationContext(), (true ), "EXCEPTION 6005a: "+e.toString());
        } finally {
            try {
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
                Log.e(TAG, "EXCEPTION 6006a: "+e.toString());
                EventLogEntry(appContext.getApplicationContext(), (true ), "EXCEPTION 6006a: "+e.toString());
            }
        }
        //------------------------------------------


        return;
    }  // DiagnosticLogEntry


    /**
     * Reads the event log into eventlog_content.
     * @param appContext
     */
    public static void DisplayEventLog(Context appContext){
        FileInputStream fis = null;

        //-------------------------------------------
        try {
            // A missing or unreadable log leaves eventlog_content holding its previous text.
            fis = appContext.openFileInput(FILE_NAME_EVENTLOG);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            Log.i(TAG,"Info Read3: " + sb.toString());
            // Replaced only after the whole file has been read, so a read error partway leaves the
            // previous content in place.
            eventlog_content = sb.toString();
            //---------------------------------------------

        } catch ( FileNotFoundException e) {
            Log.e(TAG, "EXCEPTION AutoConnect 7234: \n" +  e.toString());
        } catch ( IOException e ) {
            Log.e(TAG,"EXCEPTION AutoConnect 7235: \n" + e.toString());
        } finally {
            try {
                if (fis != null)
                    fis.close();
            } catch ( IOException e ) {
                Log.e(TAG,"EXCEPTION AutoConnect 7006: \n" + e.toString());
            }
        }

    }  //DisplayEventLog
    /*
        --------------------------------------------------------------------
        Function to erase the contents of the Event Log
    */
    public static void ClearEventLog(Context appContext) {

        Log.i(TAG,      "Clear EventLogEntry ------------------");
        //-------------------------------------------
        FileOutputStream outputStream = null;
        //------------------------------------------
        try {
            // Opening with MODE_PRIVATE already truncates the event log to zero length; if the
            // open fails, the log is left as it was.
            outputStream = appContext.openFileOutput(FILE_NAME_EVENTLOG, Context.MODE_PRIVATE);
        } catch (IOException e) {
            Log.e(TAG,"Exceptiion 7349b:" + e.toString());
            return;
        }
        //------------------------------------------
        try {
            // Writes zero bytes; the truncation done when the stream was opened is what empties
            // the file.
            outputStream.write(("").getBytes());
        } catch (FileNotFoundException e) {
            Log.e(TAG, "EXCEPTION AutoConnect 7707: \n" + e.toString());
        } catch (IOException e) {
            Log.e(TAG, "EXCEPTION AutoConnect 7708: \n" + e.toString());
        } finally {
            try {
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
                Log.e(TAG, "EXCEPTION AutoConnect 7409: \n" + e.toString());
            }
        }
        return;
    }  // ClearEventLog


    public static String display_time() {
        // The default is the short form, which every log entry written above uses as its timestamp
        // prefix.
        return display_time(false);
    }

    public static String display_time(boolean detail){
        //--------------------------------------------
        Date currentTime = Calendar.getInstance().getTime();
        // Read from a second Calendar instance, so the milliseconds can differ slightly from
        // currentTime taken on the line above.
        long currentTimeMillis = java.util.Calendar.getInstance().getTimeInMillis();
        String CurrentTimeint = "";
        //----------------------------------------
        if (detail) {
            // The detailed form concatenates "Current Time =", Date.toString() and the epoch
            // milliseconds, and also logs that text.
            String TimeIs = String.format("Current Time =" + currentTime.toString() + " : " + currentTimeMillis);
            Log.i(TAG, TimeIs);
            CurrentTimeint = CurrentTimeint + TimeIs;
        }
        else {
            // SHORT date style with MEDIUM time style in the default locale, so the exact text
            // depends on the device's locale settings.
            DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
            CurrentTimeint = CurrentTimeint + String.format(df.format(currentTime));
        }
        //----------------------------------------

        //----------------------------------------
        return CurrentTimeint;
    }
}
