/*
 * Drives the app from its launcher activity with Robolectric, one scanned string per case, and
 * checks what is saved, spoken, asked in a dialog and started next. scanned launches MainActivity2
 * through AppHost and delivers the first result; rescan clicks the scan button before each later
 * result. next pulls intents from the activity's shadow queue, dropping permission requests.
 * confirm checks the dialog on screen and accepts it. The nested Contacts provider is registered
 * for the contacts authority only in addContact, and it gathers inserted rows in a static list
 * that the test clears before use.
 */
package com.alsadex.qrvox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import com.alsadex.qrvox.core.QrRecord;
import com.alsadex.qrvox.history.HistoryDetailActivity;
import com.alsadex.qrvox.history.HistoryListActivity;
import com.alsadex.qrvox.scan.ScanActivity;
import com.alsadex.qrvox.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** Each kind of scanned code, from the launcher screen and a scan to its result. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /** Launches the app and hands it the first scan. */
    public static MainActivity2 scanned(String text) {
        MainActivity2 activity = AppHost.launch(true);
        AppHost.scan(activity, text);
        return activity;
    }

    /** The scan button opens the scanner again; this is its next result. */
    public static void rescan(MainActivity2 activity, String text) {
        // The click comes before AppHost.scan, so each later result answers a scanner start made
        // by the same button a user would press.
        activity.findViewById(R.id.scanIb).performClick();
        AppHost.scan(activity, text);
    }

    /**
     * Index 0 is read as the record from the latest scan, since the saved records come back newest
     * first. An empty list makes this throw IndexOutOfBoundsException.
     */
    public static QrRecord lastRecord() {
        return AppHost.records().get(0);
    }

    /** The next screen the activity started, leaving out permission requests. */
    public static Intent next(Activity activity) {
        Intent next;
        // Each call consumes intents from the shadow queue, so two calls return two successive
        // screens. Permission-request intents met on the way are dropped for good; null means the
        // queue is empty.
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()));
        return next;
    }

    /** Shows the dialog's text, taps Yes, returns the text. */
    public static String confirm(String expected) {
        // The dialog is looked up again at each step, and the test fails with "no dialog" when
        // nothing is showing.
        assertNotNull("no dialog", AppHost.dialog());
        String text = AppHost.dialogText(AppHost.dialog());
        // The full dialog text is passed as the failure message, so a mismatch shows what the
        // dialog actually said.
        assertTrue(text, text.contains(expected));
        AppHost.tapYes(AppHost.dialog());
        return text;
    }

    /** Contacts provider of this host: keeps every row the app inserts. */
    public static class Contacts extends ContentProvider {
        /**
         * The list is static, so rows persist across provider instances and across tests in the
         * same JVM; addContact clears it before it scans.
         */
        public static final List<ContentValues> ROWS = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            ROWS.add(values);
            // The returned id is the new row count, so ids start at 1 and rise with each insert
            // (the third insert gives uri/3) until the list is cleared.
            return ContentUris.withAppendedId(uri, ROWS.size());
        }
        /**
         * Reads, deletes and updates do nothing here; only inserts are recorded.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        /**
         * Returns true when some collected row has both the given mimetype and exactly the given
         * column value. A row with no value in that column never matches, because
         * value.equals(null) is false.
         */
        public static boolean has(String mime, String column, String value) {
            for (ContentValues row : ROWS) {
                if (mime.equals(row.getAsString("mimetype")) && value.equals(row.getAsString(column))) {
                    return true;
                }
            }
            return false;
        }
    }

    // The launch asks for camera + location, opens the scanner; buttons open their screens.
    @Test
    public void homeScreen() {
        // setup() runs the create, start and resume steps, which is when the launch permission
        // request is made.
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION), Arrays.asList(request.requestedPermissions));
        // Until the permissions are answered, nothing is started, not even the scanner.
        assertNull(next(activity));
        AppHost.answerPermissions(activity, true);
        // Granting the permissions starts ScanActivity for a result with request code 0.
        ShadowActivity.IntentForResult scanner = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), scanner.intent.getComponent().getClassName());
        assertEquals(0, scanner.requestCode);

        // Buttons and expected screens are paired by index. Because next() consumes each intent,
        // every iteration sees only the screen its own button opened.
        int[] buttons = {R.id.historyBtn, R.id.settingsBtn, R.id.infoIb};
        Class<?>[] screens = {HistoryListActivity.class, SettingsActivity.class, InformationActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), next(activity).getComponent().getClassName());
        }
    }

    // Plain text is spoken and saved as type 0; vv:m is cut off; links and numbers go to CtaActivity.
    @Test
    public void speakPlainText() {
        MainActivity2 activity = scanned("Hello there");
        assertEquals("Hello there", AppHost.spokenText(activity));
        assertEquals(0, lastRecord().getQrType());
        assertEquals("Hello there", lastRecord().getContent());
        // Plain text starts no further screen; it is only spoken and saved.
        assertNull(next(activity));

        // History, its list and a record's detail, is opened and left before the next scan.
        activity.findViewById(R.id.historyBtn).performClick();
        // The list screen is built from the very intent the history button started. Both screens
        // are destroyed so their lifecycles end before the rescan.
        Robolectric.buildActivity(HistoryListActivity.class, next(activity)).setup().destroy();
        Robolectric.buildActivity(HistoryDetailActivity.class, new Intent(activity, HistoryDetailActivity.class)
                .putExtra("record_id", lastRecord().getRecordID())).setup().destroy();
        // The offered list follows the order in the text: the URL as type 1, then the bare number
        // as type 2.
        String text = "Visit https://www.example.com or call 5551234567";
        rescan(activity, text);
        assertEquals(text, AppHost.spokenText(activity));
        Intent cta = next(activity);
        assertEquals(CtaActivity.class.getName(), cta.getComponent().getClassName());
        List<QrRecord> offered = (List<QrRecord>) cta.getSerializableExtra("cta_list");
        assertEquals(2, offered.size());
        assertEquals(1, offered.get(0).getQrType());
        assertEquals("https://www.example.com", offered.get(0).getContent());
        assertEquals(2, offered.get(1).getQrType());
        assertEquals("5551234567", offered.get(1).getContent());

        // The prefix "vv:m" is removed before speaking, and the speech language stays Locale.US.
        rescan(activity, "vv:mHello");
        assertEquals("Hello", AppHost.spokenText(activity));
        assertEquals(Locale.US, AppHost.speech(activity).getCurrentLanguage());
    }

    // vtxt text is spoken in the language of its region code; a code too short for its
    // region and text is still saved.
    @Test
    public void speakVtxtText() {
        // The tag between "vtxt:" and the first space picks the speech locale; only the rest of
        // the string is spoken.
        MainActivity2 activity = scanned("vtxt:en-GB Good day");
        assertEquals("Good day", AppHost.spokenText(activity));
        assertEquals(Locale.forLanguageTag("en-GB"), AppHost.speech(activity).getCurrentLanguage());
        assertEquals(0, lastRecord().getQrType());
        // "vtxt:Hi" is still saved whole, prefix included, as its record content.
        rescan(activity, "vtxt:Hi");
        assertEquals("vtxt:Hi", lastRecord().getContent());
    }

    // A URL asks "Open Url?" and Yes opens it.
    @Test
    public void openUrl() {
        MainActivity2 activity = scanned("https://www.example.com/a");
        // A URL scan is saved as type 1 before any answer is given to the dialog.
        assertEquals(1, lastRecord().getQrType());
        confirm("Open Url?");
        // After Yes, an ACTION_VIEW intent carries the unchanged URL.
        Intent view = next(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.example.com/a", view.getDataString());
    }

    // A tel: code asks "Call number?", Yes asks CALL_PHONE, allowing it places the call.
    @Test
    public void callNumber() {
        MainActivity2 activity = scanned("tel:+15551234");
        assertEquals(2, lastRecord().getQrType());
        confirm("Call number?");
        // Yes alone starts nothing; the call waits for the CALL_PHONE permission answer.
        assertNull(next(activity));
        assertArrayEquals(new String[] {Manifest.permission.CALL_PHONE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        AppHost.answerPermissions(activity, true);
        // With the permission granted, ACTION_CALL carries the tel: URI, leading plus included.
        Intent call = next(activity);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+15551234", call.getDataString());
    }

    // smsto: opens the SMS compose screen with number and body.
    @Test
    public void sendSms() {
        MainActivity2 activity = scanned("smsto:123:Hi");
        Intent sms = next(activity);
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        // "smsto:123:Hi" becomes data "sms:123" with "Hi" in the sms_body extra, and the record is
        // saved as type 4.
        assertEquals("sms:123", sms.getDataString());
        assertEquals("Hi", sms.getStringExtra("sms_body"));
        assertEquals(4, lastRecord().getQrType());

        // The body keeps its own colons. Only the first colon after the number splits number from
        // body, so "10:30" survives intact.
        rescan(activity, "smsto:5551234:Meet at 10:30 today");
        sms = next(activity);
        assertEquals("sms:5551234", sms.getDataString());
        assertEquals("Meet at 10:30 today", sms.getStringExtra("sms_body"));
    }

    // mailto: opens a chooser over ACTION_SEND to the address.
    @Test
    public void sendEmail() {
        MainActivity2 activity = scanned("mailto:a@b.c");
        Intent chooser = next(activity);
        // The chooser wraps an ACTION_SEND intent whose EXTRA_EMAIL holds the single address; the
        // record is saved as type 3.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[] {"a@b.c"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(3, lastRecord().getQrType());
    }

    // A MECARD asks "Add to People?" with its details; Yes + contacts permission inserts the rows.
    @Test
    public void addContact() {
        Contacts.ROWS.clear();
        // The provider is registered under ContactsContract.AUTHORITY, so the app's contact
        // inserts land in Contacts.ROWS.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        MainActivity2 activity = scanned("MECARD:N:Doe,John;TEL:5551234;EMAIL:j@d.com;ADR:1 Main St;;");
        assertEquals(5, lastRecord().getQrType());
        String text = confirm("Add to People?");
        assertTrue(text, text.contains("N: Doe,John") && text.contains("TEL: 5551234"));
        // No rows are inserted before the permission answer, even though Yes was already tapped.
        assertTrue(Contacts.ROWS.isEmpty());
        AppHost.answerPermissions(activity, true);
        // This card yields five inserts, four of which carry the name, phone, email and street
        // values checked below.
        assertEquals(5, Contacts.ROWS.size());
        assertTrue(Contacts.has(StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, "Doe,John"));
        assertTrue(Contacts.has(Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "5551234"));
        assertTrue(Contacts.has(Email.CONTENT_ITEM_TYPE, Email.ADDRESS, "j@d.com"));
        assertTrue(Contacts.has(StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.STREET, "1 Main St"));
        assertEquals("The contact is added successfully.", ShadowToast.getTextOfLatestToast());

        // A vCard with CRLF line ends, as the format asks, gives values without '\r'.
        Contacts.ROWS.clear();
        // Parameters after a name, as in "TEL;TYPE=CELL", do not hide the field.
        rescan(activity, "BEGIN:VCARD\r\nVERSION:3.0\r\nN:Brown;Bob\r\nTEL;TYPE=CELL:+15550001111\r\n"
                + "EMAIL;TYPE=INTERNET:bob@example.com\r\nEND:VCARD");
        confirm("Add to People?");
        // The N value is kept as one string, its semicolon included, and used as the display name.
        assertTrue(Contacts.has(StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, "Brown;Bob"));
        assertTrue(Contacts.has(Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "+15550001111"));
        assertTrue(Contacts.has(Email.CONTENT_ITEM_TYPE, Email.ADDRESS, "bob@example.com"));
    }

    // A VEVENT asks to open the calendar; Yes inserts the event with its fields.
    @Test
    public void addCalendarEvent() throws Exception {
        // The event is saved as type 7; its times have no 'Z', so they are read in the device's
        // zone.
        MainActivity2 activity = scanned("BEGIN:VEVENT\nSUMMARY:Meet\nLOCATION:Hall\n"
                + "DTSTART:20260102T100000\nDTEND:20260102T110000\nEND:VEVENT");
        assertEquals(7, lastRecord().getQrType());
        confirm("This will open your calendar");
        Intent insert = next(activity);
        // The expected values are parsed with the default zone, matching how the app reads times
        // that have no 'Z'.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("Meet", insert.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Hall", insert.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        assertEquals(format.parse("20260102T100000").getTime(),
                insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(format.parse("20260102T110000").getTime(),
                insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));

        // A time ending in 'Z' is UTC whatever the device's zone; a missing end stays at now.
        TimeZone zone = TimeZone.getDefault();
        // The default zone is moved five hours from UTC. The finally block puts it back, even
        // after a failure, so later tests see the old zone.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:00"));
        // The end time has no DTEND to come from, so it must fall between this reading and the one
        // taken after the scan.
        long before = System.currentTimeMillis();
        try {
            rescan(activity, "BEGIN:VEVENT\nSUMMARY:Launch\nDTSTART:20270105T150000Z\nEND:VEVENT");
            confirm("This will open your calendar");
            insert = next(activity);
        } finally {
            TimeZone.setDefault(zone);
        }
        // This is the instant of the DTSTART value read as UTC; applying the GMT+05:00 zone would
        // shift it by five hours.
        assertEquals(1799161200000L, insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        long end = insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0);
        assertTrue(end >= before && end <= System.currentTimeMillis());
    }

    // geo: opens Maps after Yes, and only when Maps is installed.
    @Test
    public void openMap() {
        MainActivity2 activity = scanned("geo:1.5,2.5");
        // The record is type 9. With no activity handling geo: in the maps package, Yes starts
        // nothing.
        assertEquals(9, lastRecord().getQrType());
        confirm("This will open Google Maps");
        assertNull(next(activity));

        // An activity in the maps package, with a VIEW/DEFAULT filter for the geo scheme, lets the
        // package manager resolve the intent.
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(maps);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("geo");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(maps, filter);
        rescan(activity, "geo:1.5,2.5");
        confirm("This will open Google Maps");
        Intent map = next(activity);
        assertEquals("geo:1.5,2.5", map.getDataString());
        // The started intent is pinned to the maps package and keeps the scanned geo URI as its
        // data.
        assertEquals("com.google.android.apps.maps", map.getPackage());
    }

    // WIFI asks to connect to the SSID; Yes adds the network and reconnects. An open
    // network is added without a key.
    @Test
    public void joinWifi() {
        MainActivity2 activity = scanned("WIFI:S:net;T:WPA;P:pw;;");
        // A WIFI code is saved as type 8.
        assertEquals(8, lastRecord().getQrType());
        confirm("Do you want to connect to net?");
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> networks = wifi.getConfiguredNetworks();
        assertEquals(1, networks.size());
        // SSID and key are stored wrapped in double quotes, as WifiConfiguration expects for text
        // values.
        assertEquals("\"net\"", networks.get(0).SSID);
        assertEquals("\"pw\"", networks.get(0).preSharedKey);
        assertEquals("Connected to net", ShadowToast.getTextOfLatestToast());

        rescan(activity, "WIFI:S:Cafe;T:nopass;;");
        confirm("Do you want to connect to Cafe?");
        // Index 1 is the network added by this second scan, after the WPA network from the first.
        WifiConfiguration open = wifi.getConfiguredNetworks().get(1);
        assertNull(open.preSharedKey);
        // An open network is set to KeyMgmt.NONE and has no pre-shared key.
        assertTrue(open.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
    }
}
