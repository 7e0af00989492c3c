package com.melvanor.android.cmonster;

import android.os.CountDownTimer;
import android.util.Log;

/**
 * Runs the anchor test of the motor amperage screen: with amperage streaming on, each anchor is
 * run down and then up for a fixed time, and every step is marked in the streamed data and in the
 * test status. Started and aborted from the test form's buttons; its timers tick on the UI thread,
 * where BluetoothChat's test callbacks touch the views.
 */
public class AmperageTestAutomator {
    private static final String TAG = "AmperageTestAutomator";

    // Time at rest before and after each move, and time of each move
    private static final long REST_TIME = 2000;
    private static final long MOVE_TIME = 5000;
    // A manual move lasts while its command keeps coming, as with the hold-to-move buttons
    private static final long COMMAND_INTERVAL = 250;
    private static final String MOVE_SPEED = "100";
    private static final String STOP_COMMAND = "#0SM\r";

    private final BluetoothChat _bluetoothChat;
    private final String[] _targets;
    private final String[] _targetNames;
    private int _stepIndex;
    private boolean _running;
    private Step_Timer _stepTimer;

    public AmperageTestAutomator(BluetoothChat bluetoothChat, boolean bothSidesConnected) {
        _bluetoothChat = bluetoothChat;
        // With both sides connected each anchor runs on its own, port (#2) then starboard (#1),
        // so each series shows one motor; otherwise the one device is addressed as #0.
        if (bothSidesConnected) {
            _targets = new String[]{"#2", "#1"};
            _targetNames = new String[]{"Port", "Starboard"};
        } else {
            _targets = new String[]{"#0"};
            _targetNames = new String[]{"Anchor"};
        }
    }

    public void startAutomation() {
        Log.d(TAG, "startAutomation");
        if (_stepTimer != null) {
            _stepTimer.cancel();
        }
        _stepIndex = 0;
        _running = true;
        _bluetoothChat.resetTestStatus("Anchor test started");
        // Turns amperage streaming on and starts the graphs, as the Start button does
        _bluetoothChat.testRunStarted();
        runStep();
    }

    public void abortAutomation() {
        Log.d(TAG, "abortAutomation");
        _running = false;
        if (_stepTimer != null) {
            _stepTimer.cancel();
        }
        _bluetoothChat.sendMessageEx(STOP_COMMAND);
        _bluetoothChat.insertDataAnnotation("Aborted");
        _bluetoothChat.appendToTestStatus("Test aborted");
        _bluetoothChat.testRunAborted();
    }

    /**
     * Step 0 rests; then four steps for each target: down, stop, up, stop.
     */
    private void runStep() {
        if (!_running) {
            return;
        }
        // The test measures nothing once streaming is off (not started, or the graph timer ran out)
        if (_bluetoothChat.getAmperageStreamingState() != BluetoothChat.AmperageStreamingState.ON) {
            _bluetoothChat.appendToTestStatus("Amperage streaming is off");
            abortAutomation();
            return;
        }
        if (_stepIndex == 0) {
            startStep("Rest", "Measuring at rest", REST_TIME, null);
            return;
        }
        int target = (_stepIndex - 1) / 4;
        if (target >= _targets.length) {
            Log.d(TAG, "completed");
            _running = false;
            _bluetoothChat.appendToTestStatus("Test run completed");
            _bluetoothChat.testRunCompleted();
            return;
        }
        String name = _targetNames[target];
        switch ((_stepIndex - 1) % 4) {
            case 0:
                startStep(name + " Down", name + " down", MOVE_TIME, _targets[target] + "DM:" + MOVE_SPEED + "\r");
                break;
            case 2:
                startStep(name + " Up", name + " up", MOVE_TIME, _targets[target] + "UM:" + MOVE_SPEED + "\r");
                break;
            default:
                _bluetoothChat.sendMessageEx(STOP_COMMAND);
                startStep(name + " Stop", name + " stopped", REST_TIME, null);
                break;
        }
    }

    private void startStep(String annotation, String status, long time, String command) {
        Log.d(TAG, "step " + _stepIndex + ": " + status);
        _bluetoothChat.insertDataAnnotation(annotation);
        _bluetoothChat.appendToTestStatus(status);
        _stepTimer = new Step_Timer(time, COMMAND_INTERVAL, command);
        _stepTimer.start();
    }

    /**
     * Sends its command (if any) on every tick and goes on to the next step when it finishes.
     */
    private class Step_Timer extends CountDownTimer {
        private final String _command;

        public Step_Timer(long millisInFuture, long countDownInterval, String command) {
            super(millisInFuture, countDownInterval);
            _command = command;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (_command != null) {
                _bluetoothChat.sendMessageEx(_command);
            }
        }

        @Override
        public void onFinish() {
            _stepIndex++;
            runStep();
        }
    }
}
