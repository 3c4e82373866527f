/*
 * Drives the app from its launcher activity under Robolectric with a backend started by AppHost.
 * It advances the main looper and real time together in 20 ms slices. In each slice it answers any
 * new permission request on the current screen, then takes the next started intent. An intent with
 * a component prints the current screen, builds the new one and restarts the quiet timer. The loop
 * ends after 4 seconds without a new screen, and the server is stopped in finally even if a step
 * throws.
 */
package standin.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its launcher does, against the stand-in backend, and follows every screen it
 * opens, printing each one's name and texts, until no new screen has opened for a while: then the
 * app rests (on its home screen). Permission requests are answered "allow"; the clock runs in step
 * with real time. Run: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Each pass idles the main looper's clock by this much and sleeps the same in real time, so
     * posted work and other threads both advance.
     */
    private static final long STEP_MS = 20;
    /**
     * Measured in real milliseconds; each newly opened screen restarts the count.
     */
    private static final long REST_MS = 4000;
    /** The system's permission dialog, answered in allowPermissions. */
    private static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = AppHost.startBackend(app);
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            // get(0) takes the first launcher activity found; an app with none throws
            // IndexOutOfBoundsException here.
            ResolveInfo entry = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
            // setClassName gives the intent the explicit component that open() needs to load the
            // class.
            Activity screen = open(launcher.setClassName(app, entry.activityInfo.name));
            long quietSince = System.currentTimeMillis();
            while (System.currentTimeMillis() - quietSince < REST_MS) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
                // Sleeping lets work on other threads, such as the server's replies, progress in
                // real time.
                Thread.sleep(STEP_MS);
                // Permissions are answered before the next intent is read, so a screen's reaction
                // to the grant is seen in a later slice.
                allowPermissions(screen);
                // Takes the next started intent off Robolectric's record, or null when none is
                // waiting.
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    // The current screen is printed before it is replaced, so its last state and
                    // dialog are logged.
                    print(screen);
                    screen = open(next);
                    quietSince = System.currentTimeMillis();
                } else if (next != null && !PERMISSIONS.equals(next.getAction())) {
                    System.out.println("(opens outside the app: " + next + ")");
                }
            }
            print(screen);
            System.out.println("== the app rests on " + screen.getClass().getSimpleName());
        } finally {
            server.stop();
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the component is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("-> " + type.getSimpleName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(Activity screen) {
        System.out.print(AppHost.describe(screen.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked, and only if it is showing and owned by this screen,
        // so a dialog from an earlier screen is not printed under this one.
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == screen) {
            System.out.print("  [dialog]\n" + AppHost.describe(dialog.getWindow().getDecorView()));
        }
    }

    /**
     * The shadow keeps returning the latest request, so without this each pass would grant and
     * deliver the same request again. It is static, so it persists across screens in the run.
     */
    private static ShadowActivity.PermissionsRequest answered;

    /** The user allows what the screen asks for. */
    private static void allowPermissions(Activity screen) {
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        if (request == null || request == answered) {
            return;
        }
        answered = request;
        System.out.println("  [asks for " + request.requestedPermissions.length + " permissions: allowed]");
        // Granting on the application shadow makes later permission checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = PackageManager.PERMISSION_GRANTED;
        }
        // Delivers the result as the system would after the user allows every permission asked
        // for.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }
}
