package com.melvanor.android.cmonster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.melvanor.android.cmonster.standin.FirmwareFtpServer;
import com.melvanor.android.cmonster.standin.WebServiceStandIn;
import com.microsoft.azure.storage.CloudStorageAccount;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start under Robolectric, the host's part and no more: grants the permissions the manifest asks for,
 * switches Bluetooth on with stand-in anchors paired (-Dstart.devices=1, or 2 for a port and a starboard one),
 * starts the web-service and FTP stand-ins (on an empty firmware folder) and, if Azurite listens, makes the file share's
 * container, starts the launcher activity, lets the looper and timers run (AppDriver.run: real time between for the
 * links' and web calls' threads), and prints each screen that opens (the activity's name and the texts its visible
 * views show), following every activity the app starts.
 * Not picked up by 'mvn test' (the name matches no surefire include):
 *   mvn test-compile exec:exec@app      or      mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /** Seconds of looper time each screen gets before the next one is followed. */
    static final int SECONDS = Integer.getInteger("start.seconds", 5);

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowApp.grantPermissions(asked);
        AppDriver.pair(AppDriver.anchors(Integer.getInteger("start.devices", 1)));
        java.io.File firmware = Files.createTempDirectory("firmware").toFile();
        WebServiceStandIn service = new WebServiceStandIn(firmware).start();
        FirmwareFtpServer ftp = new FirmwareFtpServer(firmware);
        URI blobs = CloudStorageAccount.parse(System.getProperty("azure.storage.connection")).getBlobEndpoint();
        try (Socket azurite = new Socket()) {
            azurite.connect(new InetSocketAddress(blobs.getHost(), blobs.getPort()), 500);
            AzuriteContainer.empty();
        } catch (java.io.IOException none) {
            System.out.println("(no Azurite at " + blobs + ": the file share has no container)");
        }
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int screens = 0; next != null && screens < 10; screens++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            AppDriver.run(SECONDS * 1000L);
            System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
            print(activity.getWindow().getDecorView(), "  ");
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("  dialog:");
                print(dialog.getWindow().getDecorView(), "    ");
            }
            next = shadowApp.getNextStartedActivity();
            while (next != null && next.getComponent() == null) {
                System.out.println("  intent: " + next);
                next = shadowApp.getNextStartedActivity();
            }
        }
        ftp.stop();
        service.stop();
    }

    static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + v.getClass().getSimpleName() + " \"" + ((TextView) v).getText() + "\"");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent);
        }
    }

    /** Command-line entry: runs the start above through JUnit. */
    public static void main(String[] args) {
        Result r = new JUnitCore().run(AppStart.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
