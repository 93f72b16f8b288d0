// Stand-in for the Cocos engine running the game's script, on Android under Robolectric (the start).
// It starts the app's launcher activity (create, start, resume; a link given as argument is the
// start intent's data), plays each line of standard input as the script's event to androidListener,
// lets the main looper and background work run, and prints each message that comes back on
// androidCallback, each toast, each activity that the app starts, each analytics call and review.
// A line that starts with '@' is played by the world around the game instead of the script:
//   @pick <id>;<name>;<email>  the account picker answers the last started sign-in with that account
//   @remote <key> <value>      Remote Config's server publishes that value
//   @pause, @resume, @back     the host pauses or resumes the game, or presses back
// At the end of input it pauses and destroys the activity.
package com.cocos.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScriptRunner {
    private static final List<String> WORLD_LOG_TAGS = Arrays.asList("FirebaseAnalytics", "ReviewManager");

    public static void main(String[] args) {
        if (args.length > 0) System.setProperty("script.startLink", args[0]);
        Result result = JUnitCore.runClasses(ScriptRunner.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Starts the launcher activity with that start intent, resumed. */
    public static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent.setComponent(launch.getComponent())).setup();
    }

    /** The script sends this event to androidListener; what it sets off runs. */
    public static void send(String event) throws InterruptedException {
        JsbBridgeWrapper.getInstance().dispatchEventToNative("androidListener", event);
        settle();
    }

    /** Runs what is posted to the main thread, giving background work time to post its answers. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void play() throws Exception {
        JsbBridgeWrapper.getInstance().addNativeEventListener("androidCallback", message -> System.out.println("androidCallback: " + message));
        String link = System.getProperty("script.startLink");
        ActivityController<? extends Activity> controller = start(link == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        Activity activity = controller.get();
        Intent lastStarted = null;
        int toastsShown = 0, logsShown = 0;
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = ""; line != null; line = input.readLine()) {
            if (line.startsWith("@pick ")) {
                String[] account = line.substring(6).split(";");
                shadowOf(activity).receiveResult(lastStarted, Activity.RESULT_OK, GoogleSignIn.pickAccount(account[0], account[1], account[2]));
            } else if (line.startsWith("@remote ")) {
                String[] value = line.substring(8).split(" ", 2);
                FirebaseRemoteConfig.getInstance().publish(Collections.singletonMap(value[0], value[1]));
            } else if (line.equals("@pause")) {
                controller.pause();
            } else if (line.equals("@resume")) {
                controller.resume();
            } else if (line.equals("@back")) {
                activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            } else if (!line.isEmpty()) {
                JsbBridgeWrapper.getInstance().dispatchEventToNative("androidListener", line);
            }
            settle();
            List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            for (; toastsShown < toasts.size(); toastsShown++)
                System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsShown)), "text"));
            LinkedList<Intent> started = new LinkedList<>();
            for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) started.addFirst(intent);
            for (Intent intent : started) {
                System.out.println("started: " + intent.getAction() + " " + intent.getDataString());
                lastStarted = intent;
            }
            List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
            for (; logsShown < logs.size(); logsShown++)
                if (WORLD_LOG_TAGS.contains(logs.get(logsShown).tag))
                    System.out.println(logs.get(logsShown).tag + ": " + logs.get(logsShown).msg);
        }
        controller.pause().stop().destroy();
        settle();
    }
}
