package com.melvanor.android.cmonster;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.UUID;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * This class does all the work for setting up and managing Bluetooth
 * connections with other devices. It has a thread for connecting with a
 * device, and a thread for performing data transmissions when connected.
 */
public class BluetoothChatService {
    private static final String TAG = "BluetoothChatService";

    // Serial Port Profile UUID
    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private BluetoothChat _parent;
    private ConnectThread mConnectThread;
    public ConnectedThread mConnectedThread;

    private volatile BluetoothSocket _bluetoothSocket_XModem;
    private volatile BluetoothSocket _bluetoothSocket_XModem_st;

    public BluetoothSocket getBluetoothSocket_XModem() {return _bluetoothSocket_XModem;}
    public BluetoothSocket getBluetoothSocket_XModem_st() {return _bluetoothSocket_XModem_st;}
    private ConnectThread mConnectThreadPort;
    public ConnectedThread mConnectedThreadPort;
    private ConnectThread mConnectThreadStarboard;
    public ConnectedThread mConnectedThreadStarboard;
    private final Handler mHandler;

    public boolean isSingle = true;
    public boolean isPort = false;
    public boolean isStarboard = false;
    public volatile FTPClient mFTPClient = null;
    public volatile boolean flagconnect = false;
    public volatile String bootLoaderFileName = "";
    public volatile String firmwareFileName = "";
    public volatile boolean FTPClientRetrieveFileStatus;
    private String jlmpn = "NOT_YET_SERIALIZED";

    // Separate read enables for each input stream
    public volatile boolean READING_FROM_SINGLE_INPUT_STREAM_ENABLED = true;
    public volatile boolean READING_FROM_PORT_INPUT_STREAM_ENABLED = true;
    public volatile boolean READING_FROM_STARBOARD_INPUT_STREAM_ENABLED = true;

    private final BluetoothAdapter mAdapter;

    private int _stateSingle; // The current connection state.
    private int _statePort; // The current connection state.
    private int _stateStarboard; // The current connection state.

    // Constants that indicate the current connection state
    public static final int STATE_NONE = 0;       // we're doing nothing
    public static final int STATE_LISTEN = 1;     // now listening for incoming connections
    public static final int STATE_CONNECTING = 2; // now initiating an outgoing connection
    public static final int STATE_CONNECTED = 3;  // now connected to a remote device

    public boolean singleConnectionDone = false;
    public boolean portConnectionDone = false;
    public boolean starboardConnectionDone = false;

    private Object _writeLockObj = new Object();

    public enum BT_SOCKET_DEVICE {
        UNINITIALIZED, NORMAL, SINGLE, PORT, STARBOARD
    }

    /**
     * Constructor. Prepares a new BluetoothChat session.
     */
    public BluetoothChatService(BluetoothChat parent, Handler handler) {
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        _statePort = STATE_NONE;
        _stateStarboard = STATE_NONE;
        _stateSingle = STATE_NONE;
        mHandler = handler;
        singleConnectionDone = false;
        portConnectionDone = false;
        starboardConnectionDone = false;
        _parent = parent;
    }

    public String getUpgradeTypeFileName(){
        return Globals.UpgradeType== Globals.UpgradeTypeTypes.Program ? firmwareFileName : bootLoaderFileName;
    }

    public void ftpConnect(){
        Log.i(TAG, "Entering ftpConnect");
        // The server and login: the FtpServerAddress_KEY setting, else the code's own
        URI ftp = URI.create(System.getProperty(Globals.FtpServerAddress_KEY, "ftp://YOUR_FTP_USERNAME:YOUR_FTP_PASSWORD@ftp.example:21"));
        flagconnect=_ftpConnect( ftp.getHost(), ftp.getUserInfo().split(":")[0], ftp.getUserInfo().split(":")[1], ftp.getPort());
        if (flagconnect){
            String fileName = getUpgradeTypeFileName();
            Log.i(TAG, "FJMD ftpConnected Looking to Download fileName="+fileName);
            if (fileName.length() > 0) {
                try {
                    Log.i(TAG, "FJMD ftpConnected Looking to retrieve fileName=" + fileName + " Current dir:"+ _parent.getApplicationInfo().dataDir + " Status:"+ mFTPClient.getStatus());

                    FileOutputStream out = _parent.openFileOutput(fileName, Context.MODE_PRIVATE);

                    String remoteFile = "/" + fileName;
                    FTPClientRetrieveFileStatus = mFTPClient.retrieveFile(remoteFile, out);
                    if (FTPClientRetrieveFileStatus)
                    {	Log.i(TAG,"FJMD: REMOTE FTP File has been downloaded successfully. filename : "+fileName+" : "+mFTPClient.getStatus());
                    }
                    else {
                        Log.i(TAG,"FJMD: REMOTE FTP File has NOT been downloaded successfully.");}
                } catch (FileNotFoundException e){Log.i(TAG, "ftpConnect FileNotFoundException:"+ e.toString());}  catch (IOException e) {Log.i(TAG, "ftpConnect IOException:"+ e.toString());}
                Log.i(TAG, "Enter ftpConnect ftpDisconnect");
                ftpDisconnect();
                Log.i(TAG, "Exit ftpConnect ftpDisconnect");
            }
        }
        Log.i(TAG, "Exiting ftpConnect");
    }

    private boolean _ftpConnect( String host,String username, String password, int port){
        try {
            mFTPClient = new FTPClient();
            // connecting to the host
            mFTPClient.connect(host, port);
            // Now check the reply code, if positive mean connection success
            if (FTPReply.isPositiveCompletion(mFTPClient.getReplyCode())) {
                boolean status = mFTPClient.login(username, password);
                mFTPClient.setFileType(FTP.BINARY_FILE_TYPE); // Diff between ASCII and images,
                mFTPClient.enterLocalPassiveMode();
                return status;
            }
        } catch(Exception e) {}
        return false;
    }
    public boolean ftpDisconnect(){
        Log.i(TAG, "CMDebug - ftpDisconnecting");
        try {
            mFTPClient.logout();
            mFTPClient.disconnect();
            return true;
        } catch (Exception e) {
            Log.d("Disconnect","Error occurred while disconnecting from ftp server.");
        }
        return false;
    }

    /**
     * Set the current state of the chat connection
     * @param device The device whose state changes
     * @param state  An integer defining the current connection state
     */
    private synchronized void setState(BT_SOCKET_DEVICE device, int state) {
        switch(device) {
            case SINGLE: _stateSingle = state; break;
            case PORT: _statePort = state; break;
            case STARBOARD: _stateStarboard = state; break;
        }
        Log.i(TAG, "Give the new state to the Handler so the UI Activity can update. state =" + state);
        // Give the new state to the Handler so the UI Activity can update (1 = state change)
        mHandler.obtainMessage(1, state, -1).sendToTarget();
    }

    /**
     * Return the current connection state. */
    public synchronized int getState(BT_SOCKET_DEVICE device) {
        switch(device) {
            case SINGLE: return _stateSingle;
            case PORT: return _statePort;
            case STARBOARD: return _stateStarboard;
        }
        return STATE_NONE;
    }

    /**
     * Start the chat service: cancel any pending or running connection
     * and return to listening state. */
    public synchronized void start() {
        Log.i(TAG, "FJMD: CMDebug - connect:START CHAT SERVICE *************");

        // Cancel any thread attempting to make a connection
        if (mConnectThread != null) {mConnectThread.cancel(); mConnectThread = null;}

        // Cancel any thread currently running a connection
        if (mConnectedThread != null) {mConnectedThread.socketClose(); mConnectedThread = null;}

        singleConnectionDone = false;
        portConnectionDone = false;
        starboardConnectionDone = false;

        // Update UI title
        setState(BT_SOCKET_DEVICE.SINGLE, STATE_LISTEN);
        setState(BT_SOCKET_DEVICE.PORT, STATE_LISTEN);
        setState(BT_SOCKET_DEVICE.STARBOARD, STATE_LISTEN);
    }

    /**
     * Start the ConnectThread to initiate a connection to a remote device.
     * @param device  The BluetoothDevice to connect
     * @param connectDevice The socket device whose state is checked
     */
    public synchronized void connect(BluetoothDevice device, BT_SOCKET_DEVICE connectDevice) {
        int state;
        switch(connectDevice) {
            case SINGLE: state = _stateSingle; break;
            case PORT: state = _statePort; break;
            case STARBOARD: state = _stateStarboard; break;
            default: state = STATE_NONE; break;
        }

        // Cancel any thread still attempting to make a connection
        if (state == STATE_CONNECTING) {
            Log.i(TAG, "FJMD: CMDebug - connect.STATE_CONNECTING ****");
            if (isSingle) {
                if (mConnectThread != null) {mConnectThread.cancel(); mConnectThread = null;}
                if (mConnectThreadStarboard != null) {mConnectThreadStarboard.cancel(); mConnectThreadStarboard = null;}
                if (mConnectThreadPort != null) {mConnectThreadPort.cancel(); mConnectThreadPort = null;}
            }
            if (isPort) {
                if (mConnectThread != null) {mConnectThread.cancel(); mConnectThread = null;}
                if (mConnectThreadPort != null) {mConnectThreadPort.cancel(); mConnectThreadPort = null;}
            }
            if (isStarboard) {
                if (mConnectThread != null) {mConnectThread.cancel(); mConnectThread = null;}
                if (mConnectThreadStarboard != null) {mConnectThreadStarboard.cancel(); mConnectThreadStarboard = null;}
            }
        }

        // Cancel any thread currently running a connection
        if (isSingle) {
            portConnectionDone = false; starboardConnectionDone = false;
            if (mConnectedThread != null) {mConnectedThread.socketClose(); mConnectedThread = null;}
            if (mConnectedThreadPort != null) {mConnectedThreadPort.socketClose(); mConnectedThreadPort = null;}
            if (mConnectedThreadStarboard != null) {mConnectedThreadStarboard.socketClose(); mConnectedThreadStarboard = null;}
        }
        if (isPort) {
            if (mConnectedThread != null) {mConnectedThread.socketClose(); mConnectedThread = null;}
            if (mConnectedThreadPort != null) {mConnectedThreadPort.socketClose(); mConnectedThreadPort = null;}
        }
        if (isStarboard) {
            if (mConnectedThread != null) {mConnectedThread.socketClose(); mConnectedThread = null;}
            if (mConnectedThreadStarboard != null) {mConnectedThreadStarboard.socketClose(); mConnectedThreadStarboard = null;}
        }

        // Start the thread to connect with the given device
        if (isSingle) {mConnectThread = new ConnectThread(device, connectDevice); mConnectThread.start(); setState(BT_SOCKET_DEVICE.SINGLE, STATE_CONNECTING);}
        if (isPort) {mConnectThreadPort = new ConnectThread(device, connectDevice); mConnectThreadPort.start(); setState(BT_SOCKET_DEVICE.PORT, STATE_CONNECTING);}
        if (isStarboard) {mConnectThreadStarboard = new ConnectThread(device, connectDevice); mConnectThreadStarboard.start(); setState(BT_SOCKET_DEVICE.STARBOARD, STATE_CONNECTING);}
    }

    /**
     * Start the ConnectedThread to begin managing a Bluetooth connection
     * @param socket  The BluetoothSocket on which the connection was made
     * @param device  The BluetoothDevice that has been connected
     */
    public synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
        Log.i(TAG, "FJMD: **************************************************************************");
        Log.i(TAG, "FJMD: **************************************************************************");

        // Cancel the thread that completed the connection
        if (mConnectThread != null) {mConnectThread.cancel(); mConnectThread = null;}
        if (mConnectThreadPort != null) {mConnectThreadPort.cancel(); mConnectThreadPort = null;}
        if (mConnectThreadStarboard != null) {mConnectThreadStarboard.cancel(); mConnectThreadStarboard = null;}

        // Cancel any thread currently running a connection
        if (isSingle) {
            if (mConnectedThread != null) {mConnectedThread.socketClose(); mConnectedThread = null;}
            if (mConnectedThreadPort != null) {mConnectedThreadPort.socketClose(); mConnectedThreadPort = null;}
            if (mConnectedThreadStarboard != null) {mConnectedThreadStarboard.socketClose(); mConnectedThreadStarboard = null;}
        }
        if (isPort) {
            if (mConnectedThreadPort != null) {mConnectedThreadPort.socketClose(); mConnectedThreadPort = null;}
            if (mConnectedThread != null) {mConnectedThread.socketClose(); mConnectedThread = null;}
        }
        if (isStarboard) {
            if (mConnectedThreadStarboard != null) {mConnectedThreadStarboard.socketClose(); mConnectedThreadStarboard = null;}
            if (mConnectedThread != null) {mConnectedThread.socketClose(); mConnectedThread = null;}
        }

        // Start the thread to manage the connection and perform transmissions
        Log.i(TAG, "FJMD CMDebugX - Start the thread to manage the connection and perform transmissions:device  ");
        if (isSingle){mConnectedThread = new ConnectedThread(socket, BT_SOCKET_DEVICE.SINGLE); mConnectedThread.start();}
        if (isPort){mConnectedThreadPort = new ConnectedThread(socket, BT_SOCKET_DEVICE.PORT); mConnectedThreadPort.start();}
        if (isStarboard){mConnectedThreadStarboard = new ConnectedThread(socket, BT_SOCKET_DEVICE.STARBOARD); mConnectedThreadStarboard.start();}

        // Send the name of the connected device back to the UI Activity (4 = device name)
        Message msg = mHandler.obtainMessage(4);
        Bundle bundle = new Bundle();
        // The name needs the permission; the state below is set either way.
        if (ActivityCompat.checkSelfPermission(_parent, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED) {
            bundle.putString("device_name", device.getName());
            msg.setData(bundle);
            Log.i(TAG, "FJMD CMDebugX - bundle: "+ bundle);
            Log.i(TAG, "FJMD CMDebugX - SendMessage to Handler : " + msg);
            mHandler.sendMessage(msg);
        }

        if (isSingle){setState(BT_SOCKET_DEVICE.SINGLE, STATE_CONNECTED);}
        if (isPort){setState(BT_SOCKET_DEVICE.PORT, STATE_CONNECTED);}
        if (isStarboard){setState(BT_SOCKET_DEVICE.STARBOARD, STATE_CONNECTED);}
    }

    /**
     * Stop all threads
     */
    public synchronized void stop() {
        // Cancel any thread attempting to make a connection
        if (mConnectThread != null) {mConnectThread.cancel(); mConnectThread = null;}
        if (mConnectThreadPort != null) {mConnectThreadPort.cancel(); mConnectThreadPort = null;}
        if (mConnectThreadStarboard != null) {mConnectThreadStarboard.cancel(); mConnectThreadStarboard = null;}

        // Cancel any thread currently running a connection
        if (mConnectedThread != null) {mConnectedThread.socketClose(); mConnectedThread = null;}
        if (mConnectedThreadPort != null) {mConnectedThreadPort.socketClose(); mConnectedThreadPort = null;}
        if (mConnectedThreadStarboard != null) {mConnectedThreadStarboard.socketClose(); mConnectedThreadStarboard = null;}

        setState(BT_SOCKET_DEVICE.SINGLE, STATE_NONE);
        setState(BT_SOCKET_DEVICE.PORT, STATE_NONE);
        setState(BT_SOCKET_DEVICE.STARBOARD, STATE_NONE);
    }

    /**
     * Write to the ConnectedThread in an unsynchronized manner
     * @param out The bytes to write
     * @see ConnectedThread#write(String)
     */
    public void write(byte[] out, BT_SOCKET_DEVICE writeDevice){
        synchronized(_writeLockObj) {
            if (Globals.BlockBTWrites)
                return;
            Log.i(TAG, "CMDebug - write(byte[] out, BT_SOCKET_DEVICE writeDevice) =" + new String(out));
            if (!_write(out, writeDevice))
            {
                _parent.deviceNotConnectedEvent(false,"",false);  // Return the manager to non-connected state.
                Log.wtf(TAG,"BluetoothChatService write failer");
            }
        }
    }

    private boolean _write(byte[] out, BT_SOCKET_DEVICE writeDevice) {
        // Single mode needs the single socket connected; otherwise port or starboard must be connected
        if (isSingle ? _stateSingle != STATE_CONNECTED : !((isPort || isStarboard) && (_statePort == STATE_CONNECTED || _stateStarboard == STATE_CONNECTED)))
            return false;
        // Write to ALL, unless a writeDevice has been specified
        ConnectedThread r = mConnectedThread;
        ConnectedThread rPort = mConnectedThreadPort;
        ConnectedThread rStarboard = mConnectedThreadStarboard;
        if(isSingle){
            if(writeDevice == BT_SOCKET_DEVICE.NORMAL || writeDevice == BT_SOCKET_DEVICE.SINGLE )
            {
                if(r != null) {
                    r.write(out);
                }
            }
        }
        if (isPort || isStarboard){
            if(rPort  != null && (writeDevice == BT_SOCKET_DEVICE.NORMAL || writeDevice == BT_SOCKET_DEVICE.PORT) ) { rPort.write(out); }
            if(rStarboard  != null && (writeDevice == BT_SOCKET_DEVICE.NORMAL || writeDevice == BT_SOCKET_DEVICE.STARBOARD) ) { rStarboard.write(out); }
        }
        return true;
    }
    /**
     * Indicate that the connection attempt failed and notify the UI Activity.
     */
    private void connectionFailed(BT_SOCKET_DEVICE failedDevice) {
        // Send a failure message back to the Activity (5 = toast)
        setState(failedDevice, STATE_LISTEN);
        Message msg = mHandler.obtainMessage(5);
        Bundle bundle = new Bundle();
        bundle.putString("toast", "Unable to connect device");
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }
    /**
     * Indicate that the connection was lost and notify the UI Activity.
     */
    private void connectionLost(BT_SOCKET_DEVICE lostDevice) {
        _parent.deviceNotConnectedEvent(false,"", false);
        Log.wtf(TAG,"BluetoothChatService.connectionLost called");
        setState(lostDevice, STATE_LISTEN);

        if (!Globals.supressConnectionLostMessage) {
            // Send a failure message back to the Activity (5 = toast)
            Message msg = mHandler.obtainMessage(5);
            Bundle bundle = new Bundle();
            bundle.putString("toast", "Device connection was lost");
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * This thread runs while attempting to make an outgoing connection
     * with a device. It runs straight through; the connection either
     * succeeds or fails.
     */
    private class ConnectThread extends Thread {
        private BT_SOCKET_DEVICE socketDevice;
        private final BluetoothSocket mmSocket;
        private final BluetoothDevice mmDevice;
        public ConnectThread(BluetoothDevice device, BT_SOCKET_DEVICE socketDevice) {
            BluetoothSocket tmp = null;
            this.socketDevice = socketDevice;
            mmDevice = device;
            Log.i(TAG, "FJMD: Getting a BluetoothSocket with the Given Bluetooth Device: " + device + " : " + socketDevice);
            try {
                tmp = device.createInsecureRfcommSocketToServiceRecord(MY_UUID);
            } catch (java.lang.SecurityException e) {
                Log.i("Security Exception: ", "Security Exception " + e);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            mmSocket = tmp;
        }
        public void run() {
            setName("ConnectThread");

            // No socket (the permission was refused): the attempt fails as a refused connect does.
            if (mmSocket == null) {
                connectionFailed(socketDevice);
                return;
            }

            // Make a connection to the BluetoothSocket
            try {
                // Always cancel discovery because it will slow down a connection
                mAdapter.cancelDiscovery();
                // This is a blocking call and will only return on a
                // successful connection or an exception
                Log.i(TAG, "FJMD: RUN - ConnectThread:run - mmSocket.Connect - Before ===============");
                mmSocket.connect();
                Log.i(TAG, "FJMD: RUN - ConnectThread:run - mmSocket.Connect - After  ===============");
            } catch (java.lang.SecurityException e) {
                throw new RuntimeException(e);
            } catch (IOException e) {
                // Close the socket
                connectionFailed(socketDevice);
                try {
                    mmSocket.close();
                } catch (IOException e2) {
                }
                // Start the service over to restart listening mode
                BluetoothChatService.this.start();
                return;
            }

            if(isSingle){singleConnectionDone = true;}
            if(isPort){portConnectionDone = true;}
            if(isStarboard){starboardConnectionDone = true;}

            // Reset the ConnectThreads because we're done
            synchronized (BluetoothChatService.this) {
                mConnectThread = null;
                mConnectThreadPort = null;
                mConnectThreadStarboard = null;
            }

            // Start the connected thread
            connected(mmSocket, mmDevice);
        }
        public synchronized void cancel() {
            try {
                if (mmSocket != null) mmSocket.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Periodically sends a wake-up message and reports the device as
     * not connected once it stays unresponsive.
     */
    private class BluetoothKeepAlive_Timer extends CountDownTimer {
        final BT_SOCKET_DEVICE writeDevice;
        final int unresponsiveCountThreshold;
        public BluetoothKeepAlive_Timer(long millisInFuture, long countDownInterval, BT_SOCKET_DEVICE writeDevice) {
            super(millisInFuture, countDownInterval);
            Log.e(TAG, "BluetoothKeepAlive_Timer millisInFuture="+millisInFuture+ " countDownInterval="+countDownInterval );
            this.writeDevice = writeDevice;
            this.unresponsiveCountThreshold = isSingle ? 3 : 4;
        }
        @Override
        public void onTick(long millisUntilFinished) {
        }
        @Override
        public void onFinish() {
            Log.e(TAG, "BluetoothKeepAlive_Timer.onFinish");
            if(Globals.BlockAllWakeUps)
                return;

            write(_messageWakeupBytes, writeDevice);
            if(++_unresponsiveCount > unresponsiveCountThreshold){
                try {Thread.sleep(500);} catch (InterruptedException e){}
                write(_messageWakeupBytes, writeDevice);
                try {Thread.sleep(500);} catch (InterruptedException e){}
                write(_messageWakeupBytes, writeDevice);
                try {Thread.sleep(500);} catch (InterruptedException e){}
                if(_unresponsiveCount > unresponsiveCountThreshold) {
                    _parent.deviceNotConnectedEvent(false, "", false);
                    Log.wtf(TAG, "BluetoothChatService.BluetoothKeepAlive_Timer.onFinish unresponsiveCountThreshold exceeded.");
                }
            }
        }
    }

    /**
     * This thread runs during a connection with a remote device.
     * It handles all incoming and outgoing transmissions.
     */
    public class ConnectedThread extends Thread {
        private volatile BluetoothSocket socket;
        private volatile BT_SOCKET_DEVICE socketDevice;

        public ConnectedThread(BluetoothSocket socket, BT_SOCKET_DEVICE socketDevice) {
            this.socket = socket;
            this.socketDevice = socketDevice;
            if(starboardConnectionDone){
                _bluetoothSocket_XModem_st = socket;
            }else{
                _bluetoothSocket_XModem = socket;
            }
        }

        public String getSocketName() {
            return this.socketDevice.toString();
        }

        public void run() {
            Log.i(TAG, "&&&&&&&&&&&& ConnectedThread RUN &&&&&&&&&&&&&&\nConnectedThread:run - entry:" + getSocketName());
            byte[] buffer = new byte[256];
            int bytes;
            boolean isReadInputStreamEnabled;
            InputStream tmpInstream;

            BluetoothKeepAliveTimerStart(this.socketDevice);

            try {tmpInstream = socket.getInputStream();} catch (IOException e) {connectionLost(socketDevice); return;}

            // Keep listening to the InputStream while connected
            while (true) {
                switch(socketDevice) {
                    case SINGLE:   isReadInputStreamEnabled = READING_FROM_SINGLE_INPUT_STREAM_ENABLED; break;
                    case PORT:     isReadInputStreamEnabled = READING_FROM_PORT_INPUT_STREAM_ENABLED; break;
                    case STARBOARD:isReadInputStreamEnabled = READING_FROM_STARBOARD_INPUT_STREAM_ENABLED; break;
                    default:       isReadInputStreamEnabled = false;
                }

                if(isReadInputStreamEnabled) {
                    try {
                        // Read from the InputStream
                        if (tmpInstream != null) {
                            bytes = tmpInstream.read(buffer, 0, 256);
                        }else{
                            bytes = 0;
                        }

                        if (bytes > 0) {
                            if (Globals.Reinitializing) {
                                Globals.BlockBTWrites = true;
                                Log.i(TAG, "CMDebug - FM send MESSAGE_READ to handler1");
                                // 2 = message read
                                mHandler.obtainMessage(2, bytes, socketDevice.ordinal(), buffer).sendToTarget();
                                Log.i(TAG, "CMDebug - break listening loop");
                                break;
                            }
                            String msg = "";
                            for (int i = 0; i < bytes; i++) {
                                msg += String.format("%02X", buffer[i]) + '-';
                            }
                            Log.i(TAG, "RX=" + msg + "\n");

                            if (msg.contains("24-36-FF-04")) {
                                Log.i(TAG, "************************************************");
                                Log.i(TAG, "CAPTURE TABLE0x04 - JLM PART NUMBER");
                                jlmpn = new String(buffer);
                                jlmpn = jlmpn.substring(28, 45);
                                Log.i(TAG, "JLM PART NUMBER = " + jlmpn);
                                Log.i(TAG, "************************************************");
                            }

                            if (msg.contains("21-36-FF-05")) {
                                Log.i(TAG, "************************************************");
                                Log.i(TAG, "CAPTURE TABLE0x05");
                                Log.i(TAG, "************************************************");
                                // 64 = captured table 0x05
                                Message msgTable05 = mHandler.obtainMessage(64);
                                Log.i(TAG, "FJMD: Sending Captured Table05 contentn to Handler");
                                Bundle bundle = new Bundle();
                                bundle.putString("table05_content", msg);
                                bundle.putString("table04_jlmpn", jlmpn);
                                msgTable05.setData(bundle);
                                mHandler.sendMessage(msgTable05);
                            }

                            // Send a copy of the obtained bytes to the UI Activity; the next read
                            // overwrites the one buffer, maybe before a busy UI thread has read it
                            Log.i(TAG, "CMDebug - FM send MESSAGE_READ to handler2");
                            mHandler.obtainMessage(2, bytes, socketDevice.ordinal(), java.util.Arrays.copyOf(buffer, bytes)).sendToTarget();

                            _unresponsiveCount = 0;
                            Log.i(TAG, "FJMD: bytesRead=" + buffer.length + ":" + new String(buffer));
                        }
                    } catch (IOException e) {
                        connectionLost(socketDevice);
                        break;
                    }
                    catch (Exception e) {
                        connectionLost(socketDevice);
                        break;
                    }
                }
            }
        }

        /**
         * Write to the connected OutStream.
         *
         * @param out The text to write
         */
        public void write( String out) {
            this.write(out.getBytes());
        }

        public void write( byte[] bytes) {
            BluetoothKeepAliveTimerCancel(this.socketDevice); //Cancel Bluetooth KeepAlive Monitor
            if (Globals.BlockBTWrites) return;

            try {
                if(bytes .length > 0) {
                    OutputStream outStream = socket.getOutputStream();
                    outStream.write(bytes);
                    // Share the sent message back to the UI Activity (3 = message write)
                    mHandler.obtainMessage(3, -1, -1, bytes).sendToTarget();
                    Log.i(TAG, "FJMD: CMDebug - write(byte[] message)" + new String(bytes));
                }
            } catch (IOException e){}
            BluetoothKeepAliveTimerStart(this.socketDevice); //Restart Bluetooth KeepAlive Monitor
        }

        public synchronized void socketClose() {
            BluetoothKeepAliveTimerCancel(this.socketDevice); //Cancel Bluetooth KeepAlive Monitor
            try {
                socket.close();
            } catch (IOException e) {}
        }
    }

    private volatile BluetoothKeepAlive_Timer _bluetoothKeepAliveTimerSingle;
    private volatile BluetoothKeepAlive_Timer _bluetoothKeepAliveTimerPort;
    private volatile BluetoothKeepAlive_Timer _bluetoothKeepAliveTimerStarboard;

    private volatile int _unresponsiveCount = 0;

    // wake up every 3 seconds
    static final private long _timerDelay = 3000;
    private final Handler _threadHandler = new Handler();
    private final byte[] _messageWakeupBytes="#0WU\r".getBytes();


    public void BluetoothKeepAliveTimerStart(BT_SOCKET_DEVICE writeDevice){
        switch(writeDevice){
            case SINGLE:if(Globals.BlockSingleWakeUps){return;} BluetoothKeepAliveTimerStartSingle(); break;
            case PORT:if(Globals.BlockPortWakeUps){return;} BluetoothKeepAliveTimerStartPort(); break;
            case STARBOARD:if(Globals.BlockStarboardWakeUps){return;} BluetoothKeepAliveTimerStartStarboard(); break;
        }
    }


    private void BluetoothKeepAliveTimerStartSingle(){
        _threadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (_bluetoothKeepAliveTimerSingle == null) {
                    _bluetoothKeepAliveTimerSingle = new BluetoothKeepAlive_Timer(_timerDelay, _timerDelay, BT_SOCKET_DEVICE.SINGLE);
                    _bluetoothKeepAliveTimerSingle.start();
                }
            }
        });
    }
    private void BluetoothKeepAliveTimerStartPort(){
        _threadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (_bluetoothKeepAliveTimerPort == null) {
                    _bluetoothKeepAliveTimerPort = new BluetoothKeepAlive_Timer(_timerDelay, _timerDelay, BT_SOCKET_DEVICE.PORT);
                    _bluetoothKeepAliveTimerPort.start();
                }
            }
        });
    }
    private void BluetoothKeepAliveTimerStartStarboard(){
        _threadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (_bluetoothKeepAliveTimerStarboard == null) {
                    _bluetoothKeepAliveTimerStarboard = new BluetoothKeepAlive_Timer(_timerDelay, _timerDelay, BT_SOCKET_DEVICE.STARBOARD);
                    _bluetoothKeepAliveTimerStarboard.start();
                }
            }
        });
    }

    public void BluetoothKeepAliveTimerCancel(BT_SOCKET_DEVICE writeDevice){
        switch(writeDevice){
            case SINGLE:BluetoothKeepAliveTimerCancelSingle(); break;
            case PORT: BluetoothKeepAliveTimerCancelPort(); break;
            case STARBOARD: BluetoothKeepAliveTimerCancelStarboard(); break;
        }
    }

    private void BluetoothKeepAliveTimerCancelSingle(){
        _threadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (_bluetoothKeepAliveTimerSingle != null) {
                    _bluetoothKeepAliveTimerSingle.cancel();
                    _bluetoothKeepAliveTimerSingle = null;
                }
            }
        });
    }
    private void BluetoothKeepAliveTimerCancelPort(){
        _threadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (_bluetoothKeepAliveTimerPort != null) {
                    _bluetoothKeepAliveTimerPort.cancel();
                    _bluetoothKeepAliveTimerPort = null;
                }
            }
        });
    }
    private void BluetoothKeepAliveTimerCancelStarboard(){
        _threadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (_bluetoothKeepAliveTimerStarboard != null) {
                    _bluetoothKeepAliveTimerStarboard.cancel();
                    _bluetoothKeepAliveTimerStarboard = null;
                }
            }
        });
    }
}
