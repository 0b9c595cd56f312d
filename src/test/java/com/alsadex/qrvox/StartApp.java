package com.alsadex.qrvox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.alsadex.qrvox.core.QrRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Starts the app in its host and hands it one scan, the text of -Dscan, then prints what the app
 * shows. Not one of the tests: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        String text = System.getProperty("scan", "");
        MainActivity2 activity = AppHost.launch(true);
        System.out.println("app started: " + activity.getClass().getSimpleName()
                + ", scanner opened for a result");
        AppHost.scan(activity, text);
        System.out.println("scanned: \"" + text + "\"");
        // Answers from the message server come on another thread; audio plays for a while.
        AppHost.await(() -> AppHost.dialog() != null || ShadowToast.getLatestToast() != null
                || shadowOf(activity).peekNextStartedActivity() != null);
        AppHost.idleFor(3000);

        String spoken = AppHost.spokenText(activity);
        System.out.println(spoken == null ? "nothing spoken" : "spoken: \"" + spoken + "\"");
        Dialog dialog = AppHost.dialog();
        if (dialog != null) {
            System.out.println("dialog:\n  " + AppHost.dialogText(dialog).trim().replace("\n", "\n  "));
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("started: " + next + (next.getExtras() != null ? " extras " + next.getExtras() : ""));
        }
        List<QrRecord> saved = AppHost.records();
        for (QrRecord record : saved) {
            System.out.println("saved to history: type " + record.getQrType() + ", \"" + record.getContent() + "\"");
        }
    }
}
