package com.alsadex.qrvox.core;

import static com.alsadex.qrvox.ScanTest.confirm;
import static com.alsadex.qrvox.ScanTest.lastRecord;
import static com.alsadex.qrvox.ScanTest.next;
import static com.alsadex.qrvox.ScanTest.rescan;
import static com.alsadex.qrvox.ScanTest.scanned;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.CalendarContract;

import com.alsadex.qrvox.AppHost;
import com.alsadex.qrvox.MainActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import jway.JwayServer;

/** The rules of QrVoxProcessor that the scans rest on, each reached through a scan. */
@RunWith(RobolectricTestRunner.class)
public class QrVoxProcessorRulesTest {

    private static String dialogThenCancel() {
        String text = AppHost.dialogText(AppHost.dialog());
        AppHost.tap(AppHost.dialog(), DialogInterface.BUTTON_NEGATIVE);
        return text;
    }

    // Type order: "?jway:" anywhere wins over the URL prefix; "HTTPS:" is a URL, "Https:" is text.
    @Test
    public void contentTypeOrder() {
        JwayServer server = AppHost.startServer();
        try {
            MainActivity2 activity = scanned("http://127.0.0.1:" + server.getPort() + "/?jway:plain");
            assertTrue(AppHost.await(() -> "Welcome to the spring sale".equals(AppHost.spokenText(activity))));
            assertNull(AppHost.dialog());

            rescan(activity, "HTTPS://WWW.EXAMPLE.COM");
            assertTrue(dialogThenCancel().contains("Open Url?"));
            assertEquals(1, lastRecord().getQrType());

            rescan(activity, "Https://www.example.com");
            assertNull(AppHost.dialog());
            assertEquals("Https://www.example.com", AppHost.spokenText(activity));
            assertEquals(0, lastRecord().getQrType());
        } finally {
            server.stop();
        }
    }

    // Plain text: digit runs of five or fewer are not offered as numbers after speech.
    @Test
    public void shortDigitRunsAreNotOffered() {
        MainActivity2 activity = scanned("Room 12345 is open");
        assertEquals("Room 12345 is open", AppHost.spokenText(activity));
        assertNull(next(activity));
    }

    // MECARD: "\:" in URL is unescaped, items without a key are skipped; vCard: every "\," in ADR.
    @Test
    public void contactParsing() {
        MainActivity2 activity = scanned("MECARD:N:Doe;URL:http\\://x.com;:skip;;");
        String text = dialogThenCancel();
        assertTrue(text, text.contains("N: Doe\nURL: http://x.com\n"));
        assertFalse(text, text.contains("skip"));

        rescan(activity, "BEGIN:VCARD\nN:Roe\nADR:1 Main St\\, Town\\, XY\nno key\n:x\nEND:VCARD");
        text = dialogThenCancel();
        assertTrue(text, text.startsWith("Confirmation\nAdd to People?"));
        assertTrue(text, text.contains("ADR: 1 Main St, Town, XY\n") && text.contains("N: Roe\n"));
        assertFalse(text, text.contains("no key") || text.contains(": x"));
        assertEquals(5, lastRecord().getQrType());
    }

    // WIFI: the S, P and T keys are read in any order and either case.
    @Test
    public void wifiFields() {
        scanned("WIFI:p:pw2;t:WEP;s:home;;");
        confirm("Do you want to connect to home?");
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration network = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"home\"", network.SSID);
        assertEquals("\"pw2\"", network.preSharedKey);
        assertEquals("Connected to home", ShadowToast.getTextOfLatestToast());
    }

    // Calendar: CRLF lines and lower-case keys are read; a bad DTSTART leaves begin and end at now.
    @Test
    public void calendarBadDate() {
        long before = System.currentTimeMillis();
        MainActivity2 activity = scanned("BEGIN:VEVENT\r\nsummary:Talk\r\nlocation:Room 1\r\n"
                + "DTSTART:tomorrow\r\nDTEND:20260102T110000\r\nEND:VEVENT");
        confirm("calendar");
        long after = System.currentTimeMillis();
        Intent insert = next(activity);
        assertEquals("Talk", insert.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Room 1", insert.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        for (String extra : new String[] {CalendarContract.EXTRA_EVENT_BEGIN_TIME, CalendarContract.EXTRA_EVENT_END_TIME}) {
            long time = insert.getLongExtra(extra, 0);
            assertTrue(extra, time >= before && time <= after);
        }
    }

    // SMS: a code without a body gives the number and an empty body.
    @Test
    public void smsWithoutBody() {
        Intent sms = next(scanned("smsto:555"));
        assertEquals("sms:555", sms.getDataString());
        assertEquals("", sms.getStringExtra("sms_body"));
        assertEquals(4, lastRecord().getQrType());
    }

    // vtxt: the region picks the language and "vv:f" after it is cut from the text.
    @Test
    public void vtxtRegionAndGender() {
        MainActivity2 activity = scanned("vtxt:de-DE vv:fHallo");
        assertEquals("Hallo", AppHost.spokenText(activity));
        assertEquals(Locale.GERMANY, AppHost.speech(activity).getCurrentLanguage());
    }

    // VoiceConfiguration: some locales are always female; unknown languages fall back to US English.
    @Test
    public void voiceConfiguration() {
        VoiceConfiguration voices = new VoiceConfiguration();
        assertEquals("ukenglishmale", voices.getSynthesisVoiceType("en-GB", "male"));
        assertEquals("eurgermanfemale", voices.getSynthesisVoiceType("de-DE", "female"));
        for (String fixed : new String[] {"en-AU:auenglish", "en-CA:caenglish", "pt-BR:brportuguese", "zh-TW:twchinese"}) {
            String[] pair = fixed.split(":");
            assertEquals(pair[1] + "female", voices.getSynthesisVoiceType(pair[0], "male"));
        }
        assertEquals("usenglishmale", voices.getSynthesisVoiceType("xx-XX", "male"));
    }

    // A denied CALL_PHONE after "Call number?" shows "Permission needed" and places no call.
    @Test
    public void deniedCallPermission() {
        MainActivity2 activity = scanned("tel:5551234");
        confirm("Call number?");
        AppHost.answerPermissions(activity, false);
        assertEquals("Permission needed", ShadowToast.getTextOfLatestToast());
        assertNull(next(activity));
    }
}
