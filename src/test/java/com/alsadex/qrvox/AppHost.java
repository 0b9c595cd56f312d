package com.alsadex.qrvox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsadex.qrvox.core.DatabaseHandler;
import com.alsadex.qrvox.core.QrRecord;

import org.ispeech.SpeechSynthesis;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import jway.JwayServer;

/**
 * Does the host's part for the tests and the start example: launches the app as Android does,
 * answers permission requests as a user would, hands over a scan as the camera's scanner returns
 * it, runs the main looper, and reads what the app shows.
 */
public final class AppHost {

    private AppHost() {
    }

    /** Starts the launcher activity; the user answers its permission request with allow. */
    public static MainActivity2 launch(boolean allow) {
        // The device plays any audio URL as one second of sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        answerPermissions(activity, allow);
        // This host has no Play services: the user taps OK on the library's notice about it.
        if (dialog() != null) {
            dialog().dismiss();
        }
        return activity;
    }

    /**
     * Answers the activity's open permission request as a tap on Allow or Deny, through the
     * result of the platform's request screen, as Android does.
     */
    public static void answerPermissions(Activity activity, boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        String[] names = request.requestedPermissions;
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        int[] results = new int[names.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        idle();
    }

    /** Hands the text to MainActivity2 as ScanActivity's result, the way the scanner returns it. */
    public static void scan(MainActivity2 activity, String text) {
        Intent scanner = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent result = new Intent("com.google.zxing.client.android.SCAN").putExtra("SCAN_RESULT", text);
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the app started before this scan is not its answer to it
        }
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, result);
        idle();
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on, e.g. through audio playback. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, for answers that come from other threads. */
    public static boolean await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** The text-to-speech engine that the speech SDK speaks through for this screen. */
    public static ShadowTextToSpeech speech(Context screen) {
        try {
            Field field = SpeechSynthesis.class.getDeclaredField("textToSpeech");
            field.setAccessible(true);
            return shadowOf((TextToSpeech) field.get(SpeechSynthesis.getInstance(screen)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String spokenText(Context screen) {
        return speech(screen).getLastSpokenText();
    }

    /** The dialog on screen, or null. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Every text that the dialog shows, title and message first, one per line. */
    public static String dialogText(Dialog dialog) {
        StringBuilder text = new StringBuilder();
        collectText(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collectText(View view, StringBuilder text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Taps the dialog's Yes (positive) or Cancel (negative) button. */
    public static void tap(Dialog dialog, int which) {
        View button = dialog instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        idle();
    }

    public static void tapYes(Dialog dialog) {
        tap(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /** The history as the app saved it, newest first. */
    public static List<QrRecord> records() {
        return new DatabaseHandler(RuntimeEnvironment.getApplication()).getAllQrRecords();
    }

    /** The message-server replacement, on a free loopback port. */
    public static JwayServer startServer() {
        try {
            return JwayServer.start(0, java.nio.file.Paths.get("stubs/server/jway"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
