package com.melvanor.android.cmonster;

import Serialio.xmodem.XModemListener;
import Serialio.xmodem.XModemPort;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class BluetoothChat extends Activity implements XModemListener {

    boolean isBeta = false;


    //Boat Spinner
    private Spinner _boatSpinner;

    //Model Spinner
    private Spinner _modelSpinner;

    private Button _continueButton;

    private Button _buttonCancelViewAllOverride;

    private Button _bluetoothPairingButton;

    private Button _connectButton;

    // Edit names functionality
    private volatile EditText _keyboardEditText;
    private boolean _inNameEdit = false;
    private boolean _multipleEmptyUserDefinedNamesMode = false;
    private final List<UserDefinedNameControl> _userDefinedNameControls = new ArrayList<UserDefinedNameControl>();

    // Bluetooth device list columns
    private final List<TextView> _deviceList_Address_TextViewList;
    private final List<TextView> _deviceList_ActualName_TextViewList;
    private final List<TextView> _deviceList_UserDefinedName_TextViewList;

    private BluetoothChatService mChatService;

    protected volatile XModemPort _XModemPortA;
    protected volatile XModemPort _XModemPortB;

    private String _versionCodeReceived;

    private volatile int _modelNumberForAuth1;

    private ExampleHandlerLatestPowerpole exampleHandlerForLatest;

    private volatile String _releaseNotesHTML;

    private String WCFServiceCallForFirmwareAuthorization(String versionCodeReceived, String serialNumber, int timeOut) throws IOException {

        try {
            String postXML = "<FirmwareAuthorization2 xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns=\"http://www.firmware-service.example/CMonsterWS\">" +
                    "<AndroidVersion>" + versionCodeReceived + "</AndroidVersion>" +
                    "<DeviceType>" + (Globals.GetDeviceFamilyFromType(Globals.DeviceTypeMode) == Globals.DeviceFamilyTypes.Micros ? "Micro" : "Power-Pole") + "</DeviceType>" +
                    "<SerialNumber>" + serialNumber + "</SerialNumber>" +
                    "<User>CM_USER_PLACEHOLDER</User>" +
                    "<UserP>CM_PASSWORD_PLACEHOLDER</UserP>" +
                    "</FirmwareAuthorization2>";

            // The password is masked before logging
            Log.i("BluetoothChat", "CMDebugX - WCFServiceCallForFirmwareAuthorization xml=" + postXML.replace("CM_PASSWORD_PLACEHOLDER", "****"));

            String postURL = "http://apps.firmware-service.example/CMonsterWS/MainCMService.svc/GetAuthorizationForDeviceFirmwareUpdate";

            URL url = new URL(postURL);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            conn.setConnectTimeout(timeOut);
            conn.setReadTimeout(timeOut);
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setInstanceFollowRedirects(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/xml");
            conn.setRequestProperty("Content-Language", "en-US");

            // Send POST output.
            OutputStream os = conn.getOutputStream();
            os.write(postXML.getBytes());
            os.flush();

            //Get Response

            InputStream is = conn.getInputStream();
            Log.i("BluetoothChat", "CMDebugX - WCFServiceCallForFirmwareAuthorization inputStream=" + is);
            if (is != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuffer response = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                    response.append('\r');
                }
                reader.close();

                String FMresponse = response.toString();

                conn.disconnect();

                Log.i("BluetoothChat", "CMDebugX - WCFServiceCallForFirmwareAuthorization FMresponse=" + FMresponse);

                return FMresponse;
            } else {
                throw new IOException("InputStream null");
            }

        } catch (Exception ex) {
            throw ex;
        }
    }

    String callLatestBootLoader(String CurrentVersion, String SerialNumber, int ModelNumber) throws Exception {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String currentDT = sdf.format(new Date());

            String postXML = "<DeviceInfo xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns=\"http://www.firmware-service.example/CMonsterWS\">" +
                    "<Version>" + CurrentVersion + "</Version>" +
                    "<PhoneModel>" + android.os.Build.MODEL + "</PhoneModel>" +
                    "<LocalDateTime>" + currentDT + "</LocalDateTime>" +
                    "<IsBeta>" + (isBeta == true ? "true" : "false") + "</IsBeta>" +
                    "<SerialNumber>" + SerialNumber + "</SerialNumber>" +
                    "<ModelNumber>" + ModelNumber + "</ModelNumber>" +
                    "<Bootloader>true</Bootloader>" +
                    "<ID_IMEI_MEID_ESN>" + Globals.DeviceID_IMEI_MEID_ESN + "</ID_IMEI_MEID_ESN>" +
                    "<User>CM_USER_PLACEHOLDER</User>" +
                    "<UserP>CM_PASSWORD_PLACEHOLDER</UserP>" +
                    "</DeviceInfo>";

            String postURL = "http://apps.firmware-service.example/CMonsterWS/MainCMService.svc/GetLatestBinVersionFilename";

            Log.w("BluetoothChat", "BootLoader - postUrl=" + postURL);
            // The password is masked before logging
            Log.w("BluetoothChat", "BootLoader - postXML=" + postXML.replace("CM_PASSWORD_PLACEHOLDER", "****"));

            URL url = new URL(postURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setInstanceFollowRedirects(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/xml");
            conn.setRequestProperty("Content-Language", "en-US");

            //Send POST output.
            OutputStream os = conn.getOutputStream();
            os.write(postXML.getBytes());
            os.flush();

            //Get Response
            InputStream is = conn.getInputStream();

            //Stream to String
            StringBuffer xxx = new StringBuffer();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = reader.readLine()) != null) {
                xxx.append(line);
                xxx.append('\r');
            }
            reader.close();

            String result = xxx.toString();


            // End clean up
            conn.disconnect();
            return result;

        } catch (Exception ex) {
            throw ex;
        }

    }

    String callLatestFirmware(String CurrentVersion, String SerialNumber, int ModelNumber) throws Exception {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String currentDT = sdf.format(new Date());

            String postXML = "<DeviceInfo xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns=\"http://www.firmware-service.example/CMonsterWS\">" +
                    "<Version>" + CurrentVersion + "</Version>" +
                    "<PhoneModel>" + android.os.Build.MODEL + "</PhoneModel>" +
                    "<LocalDateTime>" + currentDT + "</LocalDateTime>" +
                    "<IsBeta>" + (isBeta == true ? "true" : "false") + "</IsBeta>" +
                    "<SerialNumber>" + SerialNumber + "</SerialNumber>" +
                    "<ModelNumber>" + ModelNumber + "</ModelNumber>" +
                    "<Bootloader>false</Bootloader>" +
                    "<ID_IMEI_MEID_ESN>" + Globals.DeviceID_IMEI_MEID_ESN + "</ID_IMEI_MEID_ESN>" +
                    "<User>CM_USER_PLACEHOLDER</User>" +
                    "<UserP>CM_PASSWORD_PLACEHOLDER</UserP>" +
                    "</DeviceInfo>";

            String postURL = "http://apps.firmware-service.example/CMonsterWS/MainCMService.svc/GetLatestBinVersionFilename";

            Log.w("BluetoothChat", "Firmware - postUrl=" + postURL);
            // The password is masked before logging
            Log.w("BluetoothChat", "Firmware - postXML=" + postXML.replace("CM_PASSWORD_PLACEHOLDER", "****"));

            URL url = new URL(postURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setInstanceFollowRedirects(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/xml");
            conn.setRequestProperty("Content-Language", "en-US");

            //Send POST output.
            OutputStream os = conn.getOutputStream();
            os.write(postXML.getBytes());
            os.flush();

            //Get Response
            StringBuffer xxx = new StringBuffer();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = null;
            while ((line = reader.readLine()) != null) {
                xxx.append(line);
                xxx.append('\r');
            }
            reader.close();

            // End clean up
            conn.disconnect();

            String result = xxx.toString();

            if (result.length() < 1)
                return "";

            String versionStr = "";
            String deviceTypeStr;

            Globals.DeviceTypes dT = ConfigurationTable1.getModelDeviceTypeFromModelNumber(_modelNumberForAuth1);
            if (dT == Globals.DeviceTypes.Classic)
                deviceTypeStr = "Classic";
            else if (dT == Globals.DeviceTypes.Micro)
                deviceTypeStr = "Micro";
            else if (dT == Globals.DeviceTypes.ClassicBi)
                deviceTypeStr = "Classic Bi";
            else deviceTypeStr = "Classic";


            android.util.Xml.parse(result, exampleHandlerForLatest);
            versionStr = exampleHandlerForLatest.getParsedData().getVersion();


            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("http://apps.firmware-service.example/CMonsterWS/MainCMService.svc/GetReleaseNotes");
            httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");

            try {
                final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);

                nameValuePairs.add(new BasicNameValuePair("DeviceType", deviceTypeStr));
                nameValuePairs.add(new BasicNameValuePair("BINType", "Firmware"));
                nameValuePairs.add(new BasicNameValuePair("ReleaseVersion", versionStr));

                Log.w("BluetoothChat", "*********************************************************************");
                Log.w("BluetoothChat", "DeviceType:" + deviceTypeStr + " BINType:Firmware Current Available ReleaseVersion:" + versionStr + " VersioninDevice:" + _versionCodeReceived);
                Log.w("BluetoothChat", "*********************************************************************");

                // Attach the form parameters
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                // Retrieve the response from the server
                HttpResponse response = httpClient.execute(httpPost);

                // Get hold of the response entity
                HttpEntity entity = response.getEntity();


                //Stream to String
                StringBuffer xxx1 = new StringBuffer();
                BufferedReader reader1 = new BufferedReader(new InputStreamReader(entity.getContent()));
                String line1 = null;
                while ((line1 = reader1.readLine()) != null) {
                    xxx1.append(line1);
                    xxx1.append('\r');
                }

                Log.w("BluetoothChat", " Release Notes Response:" + xxx1.toString());

                // Keep the release notes returned by the server
                _releaseNotesHTML = xxx1.toString();
                reader1.close();
            } catch (Exception ex) {
                _releaseNotesHTML = "";
            }


            return result;
        }
        catch (Exception ex) {
            throw ex;
        }

    }

    String callSRegistration() throws Exception {
        try {
            String postXML = "<PAuthorization xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns=\"http://203.0.113.21/AndroidWebService\">" +
                    "<User>REG_USER_PLACEHOLDER</User>" +
                    "<UserP>REG_PASSWORD_PLACEHOLDER</UserP>" +
                    "</PAuthorization>";



            String postURL = "http://apps.firmware-service.example/AndroidWebService/PowerPoleService.svc/GetPossibleValuesforRegistration";


            URL url = new URL(postURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setInstanceFollowRedirects(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/xml");
            conn.setRequestProperty("Content-Language", "en-US");

            //Send POST output.
            OutputStream os = conn.getOutputStream();
            os.write(postXML.getBytes());
            os.flush();

            //Get Response


            //Stream to String
            StringBuffer xxx = new StringBuffer();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = null;
            while ((line = reader.readLine()) != null) {
                xxx.append(line);
                xxx.append('\r');
            }
            reader.close();

            String result = xxx.toString();


            // End clean up
            conn.disconnect();
            return result;

        }
        catch (Exception ex) {
            throw ex;
        }

    }

    private boolean _allPairedOverrideMode;


    // ---------------------START UPDATE------------------------------
    private volatile boolean _sending;
    private boolean callingOneUpdationOnly = false;
    private boolean SUCESSFULLY_TRANSFERRED=false;

    private final YModemCommand_Send _YModemCommandSendTimer;

    public final YModemCommand_Send_Single _YModemCommandSendSingleTimer;

    private final YModemCommand_Send_Second _YModemCommandSendSecondTimer;

    // ----------------------------UPDATE---------------------------------------------
    public void SendCommandForUpdatePortOrSingle() {

        Log.i("BluetoothChat", "SendCommandForUpdatePortOrSingle - STEP1");
        if (_XModemPortA != null) {
            Log.i("BluetoothChat", "SendCommandForUpdatePortOrSingle - STEP2a");
            _XModemPortA.removeXModemListener(this);
        }
        try {
            Log.i("BluetoothChat", "SendCommandForUpdatePortOrSingle - STEP2b");
            _XModemPortA = new XModemPort(mChatService.getBluetoothSocket_XModem().getOutputStream(),
                    mChatService.getBluetoothSocket_XModem().getInputStream());
        } catch (IOException e) {
            Log.i("BluetoothChat", "SendCommandForUpdatePortOrSingle - new XModemPort Exception:" + e.toString());
            return;
        }
        Log.i("BluetoothChat", "SendCommandForUpdatePortOrSingle - STEP3");
        _XModemPortA.addXModemListener(this);

        if (!_sending) {
            _sending = true;
            SUCESSFULLY_TRANSFERRED =false;
            Globals.SEND_COMMAND_FOR_TRANSFERRING = true;
            if (callingOneUpdationOnly) {
                Log.i("BluetoothChat", "SendCommandForUpdatePortOrSingle - STEP4 bluetoothKeepAliveTimerCancel");
                //Cancel Single commands
                mChatService.BluetoothKeepAliveTimerCancel(BluetoothChatService.BT_SOCKET_DEVICE.SINGLE);
                Globals.BlockSingleWakeUps = true;

                mChatService.mConnectedThread.write("#0FL\r".getBytes());
            } else {
                Log.i("BluetoothChat", "SendCommandForUpdatePortOrSingle - STEP4b bluetoothKeepAliveTimerCancel");
                //Cancel Port commands
                mChatService.BluetoothKeepAliveTimerCancel( BluetoothChatService.BT_SOCKET_DEVICE.PORT);
                Globals.BlockPortWakeUps = true;
                if (Globals.GetDeviceFamilyFromType(Globals.DeviceTypeMode) == Globals.DeviceFamilyTypes.Micros)
                    Globals.BlockAllWakeUps = true;

                mChatService.mConnectedThreadPort.write("#0FL\r".getBytes());
            }
            _sending = false;
        }

        // Setting Flag
        Globals.supressConnectionLostMessage = true;

        //Calling the Timers.
        if (callingOneUpdationOnly) {
            Log.i("BluetoothChat", "SendCommandForUpdatePortOrSingle - STEP5a Calling _YModemCommandSendSingleTimer.start()");
            _YModemCommandSendSingleTimer.start();
        }
        else {
            Log.i("BluetoothChat", "SendCommandForUpdatePortOrSingle - STEP5b Calling _YModemCommandSendSecondTimer.start()");
            _YModemCommandSendSecondTimer.start();
        }
    }

    public void SendCommandForUpdateStarboard() {
        Log.i("BluetoothChat", "SendCommandForUpdateStarboard 33");
        if (_XModemPortB != null) {
            _XModemPortB.removeXModemListener(this);
        }
        try {
            _XModemPortB = new XModemPort(mChatService.getBluetoothSocket_XModem_st().getOutputStream(),
                    mChatService.getBluetoothSocket_XModem_st().getInputStream());
        } catch (IOException e) {
            Log.i("BluetoothChat", "SendCommandForUpdateStarboard - new XModemPort Exception:" + e.toString());
            return;
        }
        _XModemPortB.addXModemListener(this);

        if (!_sending) {
            _sending = true;
            SUCESSFULLY_TRANSFERRED =false;
            Globals.SEND_COMMAND_FOR_TRANSFERRING = true;
            //Cancel Star board commands
            mChatService.BluetoothKeepAliveTimerCancel(BluetoothChatService.BT_SOCKET_DEVICE.STARBOARD);
            Globals.BlockStarboardWakeUps = true;
            if (Globals.GetDeviceFamilyFromType(Globals.DeviceTypeMode) == Globals.DeviceFamilyTypes.Micros)
                Globals.BlockAllWakeUps = true;

            mChatService.mConnectedThreadStarboard.write("#0FL\r".getBytes());
            _sending = false;
        }

        // Setting Flag
        Globals.supressConnectionLostMessage = true;
        //Calling the Timers.
        Log.i("BluetoothChat", "Calling _YModemCommandSendTimer.start()");
        _YModemCommandSendTimer.start();
    }
    // ----------------------------END UPDATE---------------------------------------------

    // ---------------------- ASK FOR PERMISSIONS----------------------------------------------
    public boolean isRecordAudioPermissionGranted() {
        if (checkSelfPermission(android.Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            Log.v("BluetoothChat","RECORD_AUDIO Permission is granted1");
            Toast.makeText(this,"RECORD_AUDIO Permission is granted1",Toast.LENGTH_SHORT).show();
            return true;
        } else {
            Log.v("BluetoothChat","RECORD_AUDIO Permission is revoked2");
            Toast.makeText(this,"RECORD_AUDIO Permission is Revoked",Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.RECORD_AUDIO}, 5);
            return false;
        }
    }
    public  boolean iStoragePermissionGranted() {
        if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this,"WRITE_EXTERNAL_STORAGE Permission is granted1",Toast.LENGTH_SHORT).show();
            return true;
        } else {
            Toast.makeText(this,"WRITE_EXTERNAL_STORAGE Permission is Revoked",Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request delivers empty arrays
        if (grantResults.length == 0 || permissions.length == 0) {
            return;
        }
        switch (requestCode) {
            case 5: {
                Log.d("BluetoothChat", "Record Audio");
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.v("BluetoothChat", "RecordAudioPermission: " + permissions[0] + "was " + grantResults[0]);
                } else {
                    Log.v("BluetoothChat", "RecordAudioPermission_yyyy: " + permissions[0] + "was " + grantResults[0]);
                }
                break;
            }
            case 4:{
                Log.d("BluetoothChat", "Read Phone State");
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.v("BluetoothChat", "Permission: " + permissions[0] + "was " + grantResults[0]);
                } else {
                    Log.v("BluetoothChat", "Permission_yyyy: " + permissions[0] + "was " + grantResults[0]);
                }
                break;
            }
            case 3: {
                Log.d("BluetoothChat", "External storage1");
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.v("BluetoothChat", "Permission: " + permissions[0] + "was " + grantResults[0]);
                } else {
                    Log.v("BluetoothChat", "Permission_yyyy: " + permissions[0] + "was " + grantResults[0]);
                }
                break;

            }
            case 2: {
                Log.d("BluetoothChat", "External storage2");
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Log.v("BluetoothChat","Permission: "+permissions[0]+ "was "+grantResults[0]);
                }else{
                    Log.v("BluetoothChat","Permission_xxxx: "+permissions[0]+ "was "+grantResults[0]);
                }

                break;
            }
        }
    }


    //*************************  Keyboard control ************************
    private void showKeyboard(EditText text)
    {
        _keyboardEditText = text;
        _keyboardEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        _keyboardEditText.setSingleLine(true);
        _keyboardEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    for (UserDefinedNameControl control : _userDefinedNameControls) {
                        control.iconImageView.setVisibility(View.VISIBLE);
                        control.saveButton.setVisibility(View.GONE);
                        control.editText.setText(control.editText.getText().toString().trim());
                        control.textView.setText(control.editText.getText().toString().trim());
                        control.editText.setVisibility(View.GONE);
                        control.textView.setVisibility(View.VISIBLE);
                    }

                    _continueButton.setVisibility(View.VISIBLE);
                    _inNameEdit = false;
                    _multipleEmptyUserDefinedNamesMode = false;
                }

                return false;
            }
        });

        _keyboardEditText.post(new Runnable() {
            public void run() {
                final InputMethodManager prompt =
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                prompt.showSoftInput(_keyboardEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    private void hideKeyboard(EditText text)
    {
        if (text != null)
        {
            _keyboardEditText = text;
        }

        if (_keyboardEditText != null)
        {
            _keyboardEditText.post(new Runnable() {
                public void run() {

                    final InputMethodManager prompt =
                            (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    prompt.hideSoftInputFromWindow(_keyboardEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }});
        }
    }

    //--------------MANAGE BLUETOOTH DEVICE LIST
    private void resetDeviceListFromOverride() {
        _allPairedOverrideMode = false;

        loadCMonterBluetoothDevices();
        populateCMonsterBluetoothDevices();
        for (int i = 0; i < _deviceList_Address_TextViewList.size(); i++) {
            _deviceList_ActualName_TextViewList.get(i).setTextColor(Color.BLACK);
            _deviceList_UserDefinedName_TextViewList.get(i).setTextColor(Color.BLACK);
        }
        _buttonCancelViewAllOverride.setVisibility(View.GONE);
        _connectButton.setVisibility(View.VISIBLE);
        _bluetoothPairingButton.setVisibility(View.VISIBLE);
        _boatSpinner.setEnabled(true);
        _modelSpinner.setEnabled(true);
    }

    // Custom class for User Defined Names list
    private class UserDefinedNameControl {
        public boolean hasBeenEdited;
        public TextView textView;
        public EditText editText;
        public ImageView iconImageView;
        public Button saveButton;

        public UserDefinedNameControl(TextView textView, EditText editText, ImageView iconImageView, Button saveButton) {
            super();
            this.textView = textView;
            this.editText = editText;
            this.iconImageView = iconImageView;
            this.saveButton = saveButton;
        }
    }
}
