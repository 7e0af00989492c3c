package com.melvanor.android.cmonster;

import Serialio.xmodem.XModemListener;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvanor.android.graphview.GraphView;
import com.melvanor.android.graphview.GraphViewSeries;
import com.melvanor.android.graphview.LineGraphView;

import eu.chainfire.libsuperuser.Shell;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Activity that talks to one or two devices, builds diagnostic text bundles from amperage and
 * voltage graphs, and receives XModem callbacks.
 */
public class BluetoothChat extends Activity implements XModemListener {

    /**
     * Reads the part number on a separate thread. Any exception is printed and the thread ends.
     */
    class getdeviceinfo_table04_Thread implements Runnable {
        @Override
        public void run() {
            try {
                Log.i("TABLE05", "READ JLM PN FROM TABLE0x04 ");
                jlm_partnumber_test(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests table 0x05 on a separate thread. Any exception is printed and the thread ends.
     */
    class getdeviceinfo_table05_Thread implements Runnable {
        @Override
        public void run() {
            try {
                Log.i("TABLE05", "GET DEVICE INFO FROM TABLE0x05 ");
                CM2_OP_TABLE_READ_REQUEST_0x05();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class clickmanualmode_Thread implements Runnable {
        @Override
        public void run() {
            // Each pass waits 250 ms and decrements clickto. After the reset to 30 below, a later
            // run lasts about 7.5 seconds. An interrupt is only logged and the countdown
            // continues. Reaching zero is the only way out of the loop.
            clicktimer_STARTED = true;
            while (true) {
                try {
                    Thread.sleep(250);
                    clickto = clickto - 1;
                    if (clickto <= 0) {
                        // Timeout reached: reset the manual mode click counter
                        Kcounter = 0;
                        clicktimer_STARTED = false;
                        clickto = 30;
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void kill_pid(boolean VERBOSE) {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        String pr = "";
        Log.i("BluetoothChat", "------------------- KILL PID TASK ------------------3000");
        List<ActivityManager.RunningAppProcessInfo> processes = Objects.requireNonNull(manager).getRunningAppProcesses();
        for (int i = 0; i < processes.size(); i++) {
            Log.i("BluetoothChat", "MAIN APP NAME: \tProcessName: " + processes.get(i).processName
                    + "\tID: " + processes.get(i).pid);
            // pr is overwritten on every pass, so it ends up holding the pid of the last process
            // that getRunningAppProcesses returned.
            pr = String.format("%d", processes.get(i).pid);
        }

        Log.i("BluetoothChat", "------------------  KILL PID TASK -------------------3001");
        List<String> output = Shell.SH.run("ps ");

        Log.i("BluetoothChat", "About to LIST ALL Processes: " + pr);
        List<String> result = new ArrayList<String>();
        for (String line : output) {
            Log.i("BluetoothChat", line);
        }

        // The kill only runs when VERBOSE is true. Otherwise this method only logs the process
        // lists.
        if (VERBOSE) {
            Log.i("BluetoothChat", "-------------------------------------3002");
            Log.i("BluetoothChat", "About to Kill MAIN Process: " + pr);
            output = Shell.SH.run("kill -9 " + pr);

            result = new ArrayList<String>();
            for (String line : output) {
                Log.i("BluetoothChat", line);
            }
            Log.i("BluetoothChat", "-------------------------------------3003");
        }

    }

    private boolean setSelectedDevices() {
        _selectedDeviceNameList.clear();
        // The check box list and the name list are parallel by index. The result is false when
        // nothing is checked.
        for (int deviceIndex = 0; deviceIndex < _deviceList_Selection_CheckBoxList.size(); ++deviceIndex)
            if (_deviceList_Selection_CheckBoxList.get(deviceIndex).isChecked())
                _selectedDeviceNameList.add(_deviceList_ActualName_TextViewList.get(deviceIndex).getText().toString());
        return !_selectedDeviceNameList.isEmpty();
    }

    private CharSequence buildRunTimeAndCycleCountersMessage() {
        StringBuffer sb = new StringBuffer();
        if (Globals.GetDeviceFamilyFromType(Globals.DeviceTypeMode) == Globals.DeviceFamilyTypes.Micros) {
            // Expects at least one selected name, since get(0) throws on an empty list. Only the
            // first two selections are reported.
            if (_selectedDeviceNameList.size() > 1) {
                // Dual Device
                sb.append(_selectedDeviceNameList.get(0) + " (" + _deviceList_Instance[0] + ")\n");
                sb.append("    Run Time: " + runTimeCounterFormat(Globals.ConfigurationTable3.get(0).getRunTime(), 0));
                // The cycles line is left out when the count equals 0xffffff. The non-Micros
                // branch below compares against 0xffff instead.
                if (Globals.ConfigurationTable3.get(0).getCycleCount() != 0xffffff)
                    sb.append("\n    Cycles: " + Globals.ConfigurationTable3.get(0).getCycleCount());
                sb.append("\n\n");

                sb.append(_selectedDeviceNameList.get(1) + " (" + _deviceList_Instance[1] + ")\n");
                sb.append("    Run Time: " + runTimeCounterFormat(Globals.ConfigurationTable3.get(1).getRunTime(), 1));
                if (Globals.ConfigurationTable3.get(1).getCycleCount() != 0xffffff)
                    sb.append("\n    Cycles: " + Globals.ConfigurationTable3.get(1).getCycleCount());
                sb.append("\n");
            } else {
                // Single Device
                sb.append(_selectedDeviceNameList.get(0) + " (SINGLE)\n");
                sb.append("    Run Time: " + runTimeCounterFormat(Globals.ConfigurationTable3.get(0).getRunTime(), 0));
                if (Globals.ConfigurationTable3.get(0).getCycleCount() != 0xffffff)
                    sb.append("\n    Cycles: " + Globals.ConfigurationTable3.get(0).getCycleCount());
                sb.append("\n");
            }
        } else {
            if (_selectedDeviceNameList.size() > 1) {
                // Dual Device
                sb.append(_selectedDeviceNameList.get(0) + " (" + _deviceList_Instance[0] + ")\n");
                sb.append("    Run Time: " + runTimeCounterFormat(Globals.ConfigurationTable1.get(0).getRunTime(), 0));
                if (Globals.ConfigurationTable1.get(0).getCycleCount() != 0xffff)
                    sb.append("\n    Cycles: " + Globals.ConfigurationTable1.get(0).getCycleCount());
                sb.append("\n\n");

                sb.append(_selectedDeviceNameList.get(1) + " (" + _deviceList_Instance[1] + ")\n");
                sb.append("    Run Time: " + runTimeCounterFormat(Globals.ConfigurationTable1.get(1).getRunTime(), 1));
                if (Globals.ConfigurationTable1.get(1).getCycleCount() != 0xffff)
                    sb.append("\n    Cycles: " + Globals.ConfigurationTable1.get(1).getCycleCount());
                sb.append("\n");
            } else {
                // Single Device
                sb.append(_selectedDeviceNameList.get(0) + " (SINGLE)\n");
                sb.append("    Run Time: " + runTimeCounterFormat(Globals.ConfigurationTable1.get(0).getRunTime(), 0));
                if (Globals.ConfigurationTable1.get(0).getCycleCount() != 0xffff)
                    sb.append("\n    Cycles: " + Globals.ConfigurationTable1.get(0).getCycleCount());
                sb.append("\n");
            }
        }
        return sb;
    }

    private void getdeviceinfo_table04_startThread() {
        Log.i("BluetoothChat", "getdeviceinfo_startThread TABLE0x04 -JLMPN");
        Runnable myRunnable = new getdeviceinfo_table04_Thread();
        Thread myThread = new Thread(myRunnable);
        myThread.start();
    }

    private void getdeviceinfo_table05_startThread() {
        Log.i("BluetoothChat", "getdeviceinfo_startThread TABLE0x05 - FW-BT-SPIRIT");
        Runnable myRunnable = new getdeviceinfo_table05_Thread();
        Thread myThread = new Thread(myRunnable);
        myThread.start();
    }

    private void clickmanualmode_startThread() {
        Log.i("BluetoothChat", "clickmanualmode_startThread");
        // A new countdown thread starts only while the shared flag is false. The thread itself
        // sets the flag when it begins running.
        if (!clicktimer_STARTED) {
            Log.i("BluetoothChat", "clickmanualmode_startThread ALREADY STARTING THREAD ");
            Runnable myRunnable = new clickmanualmode_Thread();
            Thread myThread = new Thread(myRunnable);
            myThread.start();
        } else
            Log.i("BluetoothChat", "clickmanualmode_startThread ALREADY STARTED");

    }

    /**
     * Only AMPERAGE adds a data type line and device data. Any other value yields just the header,
     * user and platform sections.
     */
    private enum DiagnositicDataType {
        Uninitlaized,
        AMPERAGE
    }

    /**
     * Formats seconds as a total plus h/m/s. For example 3725 gives "3725 secs (1h 2m 5s)". Hours
     * do not wrap at a day, so 90000 gives "25h 0m 0s". index does not affect the output.
     */
    private String runTimeCounterFormat(int x, int index) {
        int seconds = x % 60;
        int minutes = (x / 60) % 60;
        int hours = x / 3600;

        return x + " secs (" + hours + "h " + minutes + "m " + seconds + "s)";
    }

    private String buildDiagnositicDataBundle(DiagnositicDataType diagnositicDataType) {
        StringBuffer sb = new StringBuffer();
        // Sections are written in order: header, user info, platform info, device data. Lines end
        // in CRLF and each section closes with a "###" line.
        sb.append("Diagnostic Data - struct 1.0\r\n");
        switch (diagnositicDataType) {
            case AMPERAGE:
                sb.append("Data Type:Motor Amperage/Voltage\r\n");
                break;
        }
        sb.append("###\r\n");
        buildUserInfoVer1_0(sb);
        buildPlateformInfo1_0(sb);
        switch (diagnositicDataType) {
            case AMPERAGE:
                // deviceBaseIndex 0 and 1 select the matching row in the configuration tables and
                // in the model, lot and version text view lists.
                buildAmperageDataVer1_1(_graphViewSeriesAmps1, _deviceSerialNumber1, 0, sb);
                buildAmperageDataVer1_1(_graphViewSeriesAmps2, _deviceSerialNumber2, 1, sb);
                break;
        }
        return sb.toString();
    }

    private void buildPlateformInfo1_0(StringBuffer sb) {
        sb.append("Platform Info - struct 1.0\r\n");
        sb.append("Android " + Build.VERSION.RELEASE + " [API " + Build.VERSION.SDK_INT + "]\r\n");
        sb.append(getDeviceInfo() + "\r\n");
        sb.append(BluetoothChat.getScreenInfo(this) + "\r\n");
        sb.append("App Name:" + getString(R.string.app_name) + "\r\n");
        sb.append("App Version:" + getAppVersionName() + "\r\n");
        sb.append("###\r\n");
    }

    private String getAppVersionName() {
        try {
            // Falls back to "" when the package lookup throws.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return pInfo.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    private String getDeviceInfo() {
        String manufacturer = Build.MANUFACTURER;
        String brand = Build.BRAND;
        String model = Build.MODEL;
        String product = Build.PRODUCT;
        String board = Build.BOARD;

        StringBuilder sb = new StringBuilder();

        // Product identifier (appears only when different than MODEL)
        sb.append(model.toLowerCase(Locale.US).contains(product.toLowerCase(Locale.US))
                ? ""
                : " [" + product + "]");

        // Manufacturer/brand and board
        sb.append("\r\n").append(brand == null ? "" : brand).append(" ").append(board == null ? "" : board);

        // Prefix the manufacturer unless the model already starts with it
        if (!model.toLowerCase(Locale.US).startsWith(manufacturer.toLowerCase(Locale.US))) {
            return capitalizeFirstChar(manufacturer) + " " + model + sb.toString();
        } else {
            return capitalizeFirstChar(model) + sb.toString();
        }
    }

    private static String capitalizeFirstChar(String s) {
        // Null or empty input gives "".
        if (s == null || s.length() < 1)
            return "";
        char first = s.charAt(0);
        if (Character.isUpperCase(first))
            return s;
        else
            return Character.toUpperCase(first) + s.substring(1);
    }

    private static String getScreenInfo(Context context) {
        return getScreenSize(context) + " " + getDensity(context);
    }

    /**
     * Returns screen dimensions in pixels.
     */
    private static Point getScreenDimensions(Context context) {
        Point dimensions = new Point(0, 0);
        DisplayMetrics dm = new DisplayMetrics();
        // A context that is not an Activity leaves the size at 0x0, and getScreenSize then returns
        // "".
        if (context instanceof Activity) {
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            dimensions.x = dm.widthPixels;
            dimensions.y = dm.heightPixels;
        }
        return dimensions;
    }

    private static String getScreenSize(Context context) {
        Point dimensions = getScreenDimensions(context);
        if (dimensions.x > 0 && dimensions.y > 0) {
            return dimensions.x + "x" + dimensions.y;
        }
        return "";
    }

    private static String getDensity(Context context) {

        DisplayMetrics dm = new DisplayMetrics();
        String density = "";
        if (context instanceof Activity) {
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            int densityDpi = dm.densityDpi;
            // Buckets are upper-inclusive. For example 160 maps to mdpi, 161 to hdpi, and anything
            // above 320 to "xxdpi".
            if (densityDpi <= 120)
                density = "ldpi";
            else if (densityDpi <= 160)
                density = "mdpi";
            else if (densityDpi <= 240)
                density = "hdpi";
            else if (densityDpi <= 320)
                density = "xhdpi";
            else
                density = "xxdpi";
        }
        // Append actual density for information
        density += " [" + Math.round((dm.xdpi + dm.ydpi) / 2f) + " ppi]";
        return density;
    }

    private void buildUserInfoVer1_0(StringBuffer sb) {
        sb.append("User Info - struct 1.0\r\n");
        sb.append("User Name:" + _editTextDataSendName.getText().toString() + "\r\n");
        sb.append("User Description:" + _editTextDataSendDescription.getText().toString() + "\r\n");
        sb.append("###\r\n");
    }

    private void buildAmperageDataVer1_1(GraphViewSeries graphViewSeries, String deviceJlmSN, int deviceBaseIndex, StringBuffer sb) {
        // A null or empty series adds nothing. A single device therefore yields only one device
        // block.
        if (graphViewSeries != null && graphViewSeries.getCount() > 0) {
            buildDeviceInfoVer1_2(graphViewSeries, deviceJlmSN, deviceBaseIndex, sb);
            sb.append("Motor Amperage/Voltage Data - struct 1.1\r\n");
            // One CSV line per point, "x,amperage,voltage". A non-empty annotation is written on
            // its own line before its point.
            for (GraphView.GraphViewData d : graphViewSeries.getGraphData()) {
                if (d.annotation != null && d.annotation.length() > 0)
                    sb.append(d.annotation + "\r\n");
                sb.append(d.valueX + "," + d.valueY.amperage + "," + d.valueY.voltage + "\r\n");
            }
            sb.append("###\r\n");
        }
    }

    private void buildDeviceInfoVer1_2(GraphViewSeries graphViewSeries, String deviceJlmSN, int deviceBaseIndex, StringBuffer sb) {
        Globals.DeviceFamilyTypes deviceFamilyType = Globals.GetDeviceFamilyFromType(Globals.DeviceTypeMode);
        sb.append("Device Info - struct 1.2\r\n");
        sb.append("Device Type: " + (deviceFamilyType == Globals.DeviceFamilyTypes.Micros ? "Electric" : "Hydraulic") + "\r\n");
        sb.append("Name: " + graphViewSeries.getDescription() + "\r\n");
        String instance = graphViewSeries.getInstance();
        sb.append("Instance: " + (instance == null ? "SINGLE" : instance) + "\r\n");
        sb.append(_modelTextViewList.get(deviceBaseIndex).getText().toString() + "\r\n");
        sb.append("s/n " + deviceJlmSN + "\r\n");
        // NUL characters in the lot number become spaces, so the text bundle carries no NULs.
        sb.append(_lotNumberTextViewList.get(deviceBaseIndex).getText().toString().replace((char) 0x00, ' ') + "\r\n");
        sb.append(_versionTextViewList.get(deviceBaseIndex).getText().toString() + "\r\n");

        // Rebuilds _selectedDeviceNameList from the check boxes as a side effect. The returned
        // flag is ignored here.
        setSelectedDevices();

        if (deviceFamilyType == Globals.DeviceFamilyTypes.Micros) {
            int runTime = Globals.ConfigurationTable3.get(deviceBaseIndex).getRunTime();
            sb.append("Run Time: " + runTimeCounterFormat(runTime, deviceBaseIndex) + "\r\n");
            // Unlike the summary message, the raw cycle count is written here even when it equals
            // the 0xffffff or 0xffff value that the summary hides.
            sb.append("Cycle Counter: " + Globals.ConfigurationTable3.get(deviceBaseIndex).getCycleCount() + "\r\n");
        } else {
            int runTime = Globals.ConfigurationTable1.get(deviceBaseIndex).getRunTime();
            sb.append("Run Time: " + runTimeCounterFormat(runTime, deviceBaseIndex) + "\r\n");
            sb.append("Cycle Counter: " + Globals.ConfigurationTable1.get(deviceBaseIndex).getCycleCount() + "\r\n");
        }

        sb.append("Sensitivity: UP=" + Globals.ConfigurationTable0.get(deviceBaseIndex).getInteger(ConfigurationTable0.Labels.SENSITIVITY_UP) +
                " DOWN=" + Globals.ConfigurationTable0.get(deviceBaseIndex).getInteger(ConfigurationTable0.Labels.SENSITIVITY_DN) + "\r\n");

        sb.append("###\r\n");
    }

    private void setToStopAmperageStreamMode() {
        _amperageStopButton.setVisibility(View.GONE);
        _amperageStopButton.setEnabled(false);
        turnOffAmperageStreaming();
        _graphTimer.cancel();
        // The timer's finishing step is run directly after cancelling it, so a manual stop goes
        // through the same finish path.
        _graphTimer.onFinish();
        _amperageStartButton.setEnabled(true);
        _amperageTestButton.setEnabled(true);
        _amperageUpDownSpeedControls.setVisibility(View.GONE);
        // Send is enabled only when the first amperage series holds at least one point.
        _amperageSendButton.setEnabled(_graphViewSeriesAmps1.getCount() > 0);
    }

    private void simulateGraphTouch() {
        final long downTime = SystemClock.uptimeMillis();
        final long eventTime = SystemClock.uptimeMillis() + 100;
        final float x = 100.0f;
        final float y = 100.0f;
        final int metaState = 0;

        // A synthetic ACTION_MOVE at (100,100) is sent to each graph's content view.
        MotionEvent motionEvent = MotionEvent.obtain(
                downTime, eventTime,
                MotionEvent.ACTION_MOVE, x, y, metaState);

        // Dispatch touch event to view
        _lineGraphViewAmps.getGraphViewContentView().dispatchTouchEvent(motionEvent);
        // Each obtained event is recycled right after dispatch and must not be used afterwards.
        motionEvent.recycle();

        final long downTime2 = SystemClock.uptimeMillis();
        final long eventTime2 = SystemClock.uptimeMillis() + 100;

        MotionEvent motionEvent2 = MotionEvent.obtain(
                downTime2, eventTime2,
                MotionEvent.ACTION_MOVE, x, y, metaState);

        // Dispatch touch event to view
        _lineGraphViewVolts.getGraphViewContentView().dispatchTouchEvent(motionEvent2);
        motionEvent2.recycle();
    }

    /**
     * Static, so one flag is shared by every instance of this activity.
     */
    static Boolean clicktimer_STARTED = false;
    private String _deviceSerialNumber1;
    private String _deviceSerialNumber2;
    private EditText _editTextDataSendName;
    private EditText _editTextDataSendDescription;
    private Button _amperageSendButton;
    private Button _amperageStartButton;
    private Button _amperageStopButton;
    private Button _amperageTestButton;

    private LineGraphView _lineGraphViewAmps;
    private LineGraphView _lineGraphViewVolts;
    private final Graph_Timer _graphTimer;
    private GraphViewSeries _graphViewSeriesAmps1;
    private GraphViewSeries _graphViewSeriesAmps2;
    private LinearLayout _amperageUpDownSpeedControls;
    private final List<TextView> _versionTextViewList;
    private final List<TextView> _lotNumberTextViewList;
    private final List<TextView> _modelTextViewList;
    private final List<TextView> _deviceList_ActualName_TextViewList;
    private final List<CheckBoxEx> _deviceList_Selection_CheckBoxList;
    private final String[] _deviceList_Instance;
    private final List<String> _selectedDeviceNameList;
}
