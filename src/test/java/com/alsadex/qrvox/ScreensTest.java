/*
 * Exercises the app's other screens with Robolectric, seeding a DatabaseHandler over the
 * application context before a screen reads from it. setUp fixes the default locale to US so the
 * dates and labels are predictable; tearDown restores the locale and resets the RxJava hooks that
 * emptyHistory installs. Private helpers build records (rec, oneClick, coupon) and lay out
 * RecyclerViews at a fixed size so their rows exist as children. Other helpers read back texts,
 * icons and bold spans, and take the next started intent of a given class. Data that arrives
 * asynchronously is waited for with AppHost.await or AppHost.idle before any row is read.
 */
package com.alsadex.qrvox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsadex.qrvox.core.Coupon;
import com.alsadex.qrvox.core.DatabaseHandler;
import com.alsadex.qrvox.core.QrRecord;
import com.alsadex.qrvox.coupon.CouponDetailsActivity;
import com.alsadex.qrvox.coupon.CouponsListActivity;
import com.alsadex.qrvox.coupon.CouponsRecyclerAdapter;
import com.alsadex.qrvox.history.HistoryDetailActivity;
import com.alsadex.qrvox.history.HistoryListActivity;
import com.alsadex.qrvox.oneclick.OneClickActivity;
import com.alsadex.qrvox.oneclick.OneClickDetailsActivity;
import com.alsadex.qrvox.scan.ScanActivity;
import com.alsadex.qrvox.settings.SettingsActivity;
import com.alsadex.qrvox.settings.VoiceTypeActivity;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The other screens: history, settings, coupons, information, web page, scanner, stop speech. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The locale is captured when the test object is built, before setUp changes it, so tearDown
     * can restore the original.
     */
    private final Locale locale = Locale.getDefault();
    private DatabaseHandler db;

    @Before
    public void setUp() {
        Locale.setDefault(Locale.US);
        db = new DatabaseHandler(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        // Clears the io scheduler handler set in emptyHistory, so other tests run on the normal
        // schedulers.
        RxJavaPlugins.reset();
    }

    // History list and HistoryPresenter: groups by scan time, newest first across years, a group
    // in ascending id; icons and dates per row, a short vtxt text shown empty; taps open detail /
    // one-click details / re-process; long press deletes the whole group, the menu deletes all
    // after confirming.
    @Test
    public void historyList() {
        // Dates use the MM/dd/yyyy HH:mm:ss form. The two one-click records sharing "12/01/2020
        // 08:00:00" collapse into one row labeled by "Part one", the lower id.
        QrRecord hello = add(rec(0, "Hello there", "01/05/2021 14:05:00"));
        QrRecord partOne = add(oneClick("Part one", "12/01/2020 08:00:00"));
        add(rec(1, "https://example.org", "01/05/2021 09:30:00"));
        add(oneClick("Part two", "12/01/2020 08:00:00"));
        add(rec(2, "tel:+15551234", "01/04/2021 07:00:00"));
        add(oneClick("vtxt:Hi", "11/30/2020 10:00:00"));
        HistoryListActivity act = Robolectric.buildActivity(HistoryListActivity.class).setup().get();
        RecyclerView rv = act.findViewById(R.id.historyRv);
        // The adapter fills asynchronously, so the test waits for items before laying out and
        // reading rows.
        assertTrue(AppHost.await(() -> rv.getAdapter().getItemCount() > 0));
        layout(rv);
        // Six records give five rows, because the two one-click parts share a scan time. The lone
        // "vtxt:Hi" group shows empty text.
        String[] rows = {"Hello there|Jan 05 - 2:05 PM", "https://example.org|Jan 05 - 9:30 AM",
                "tel:+15551234|Jan 04 - 7:00 AM", "Part one|Dec 01 - 8:00 AM", "|Nov 30 - 10:00 AM"};
        int[] icons = {R.drawable.ico_vv, R.drawable.ico_url2, R.drawable.ico_tel, R.drawable.icon_playlist,
                R.drawable.icon_playlist};
        assertEquals(rows.length, rv.getChildCount());
        for (int i = 0; i < rows.length; i++) {
            View row = rv.getChildAt(i);
            assertEquals(rows[i], text(row, R.id.link) + "|" + text(row, R.id.date));
            assertEquals(icons[i], icon(row, R.id.link_image));
        }
        rv.getChildAt(0).performClick();
        assertEquals(hello.getRecordID(), next(act, HistoryDetailActivity.class).getIntExtra("record_id", -1));
        // Child 3 is the grouped row. Its tap sends both records, in ascending id, to
        // OneClickDetailsActivity instead of opening the detail screen.
        rv.getChildAt(3).performClick();
        List<?> group = (List<?>) next(act, OneClickDetailsActivity.class)
                .getSerializableExtra(HistoryListActivity.ONE_CLICK_DETAILS_RECORDS);
        assertEquals(2, group.size());
        assertEquals(partOne.getRecordID(), ((QrRecord) group.get(0)).getRecordID());
        // Child 1 is the URL record, and a tap reprocesses it: the same "Open Url?" dialog a scan
        // would show.
        rv.getChildAt(1).performClick();
        assertTrue(AppHost.dialogText(AppHost.dialog()).contains("Open Url?"));
        AppHost.dialog().dismiss();

        // A long press on the grouped row deletes both of its records, leaving four in the
        // database and four rows.
        rv.getChildAt(3).performLongClick();
        assertTrue(AppHost.dialogText(AppHost.dialog()).contains("Delete this item?"));
        AppHost.tapYes(AppHost.dialog());
        assertEquals(4, db.getAllQrRecords().size());
        assertEquals(4, rv.getAdapter().getItemCount());
        // Each later delete of another row removes that row from both the history and the list,
        // and a tap on a row below it still opens its own record.
        layout(rv).getChildAt(1).performLongClick();
        AppHost.tapYes(AppHost.dialog());
        assertEquals("Hello there|tel:+15551234|", rowsShown(layout(rv)));
        assertEquals("vtxt:Hi|tel:+15551234|Hello there", saved());
        // After the removal, position 1 holds the tel record, so the tap asks "Call number?"; the
        // adapter positions follow the deletion.
        layout(rv).getChildAt(1).performClick();
        assertTrue(AppHost.dialogText(AppHost.dialog()).contains("Call number?"));
        AppHost.dialog().dismiss();
        rv.getChildAt(1).performLongClick();
        AppHost.tapYes(AppHost.dialog());
        // With tel deleted as well, only Hello and the empty vtxt row remain, in both the list and
        // the database.
        assertEquals("Hello there|", rowsShown(layout(rv)));
        assertEquals("vtxt:Hi|Hello there", saved());

        shadowOf(act).clickMenuItem(R.id.action_delete);
        assertTrue(AppHost.dialogText(AppHost.dialog()).contains("Delete all history?"));
        // The confirmation alone deletes nothing; the two records stay until Yes.
        assertEquals(2, db.getAllQrRecords().size());
        AppHost.tapYes(AppHost.dialog());
        assertEquals(0, db.getAllQrRecords().size());
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    // Harmless mistake: an empty history opens with no rows, and delete-all on it is harmless.
    @Test
    public void emptyHistory() {
        // A trampoline scheduler runs io work on the calling thread, so AppHost.idle is enough to
        // finish loading.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        HistoryListActivity act = Robolectric.buildActivity(HistoryListActivity.class).setup().get();
        AppHost.idle();
        RecyclerView rv = layout(act.findViewById(R.id.historyRv));
        assertEquals(0, rv.getChildCount());
        shadowOf(act).clickMenuItem(R.id.action_delete);
        AppHost.tapYes(AppHost.dialog());
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    // A vtxt record's detail shows the text without its prefix and speaks it again
    // (en-GB), without saving a new record; one with no text after its region shows nothing.
    @Test
    public void historyDetail() {
        // The record is stored raw, with its prefix and region tag.
        QrRecord record = add(rec(0, "vtxt:en-GB Good day", "01/05/2021 14:05:00"));
        Activity act = Robolectric.buildActivity(HistoryDetailActivity.class,
                intent(HistoryDetailActivity.class).putExtra("record_id", record.getRecordID())).setup().get();
        AppHost.idle();
        // The screen shows only the text after "vtxt:en-GB ".
        assertEquals("Good day", text(act.getWindow().getDecorView(), R.id.contentTv));
        assertEquals("Good day", AppHost.spokenText(act));
        assertEquals("en-GB", AppHost.speech(act).getCurrentLanguage().toLanguageTag());
        // Reopening and speaking adds no record; the count stays at one.
        assertEquals(1, db.getAllQrRecords().size());
        // A vtxt record with nothing after its region shows an empty string.
        QrRecord empty = add(rec(0, "vtxt:en-GB", "01/05/2021 14:06:00"));
        act = Robolectric.buildActivity(HistoryDetailActivity.class,
                intent(HistoryDetailActivity.class).putExtra("record_id", empty.getRecordID())).setup().get();
        AppHost.idle();
        assertEquals("", text(act.getWindow().getDecorView(), R.id.contentTv));
    }

    // Records numbered from 1; the player opens at 0, a row tap opens it there; the
    // player's Continue (RESULT_OK) leads to the first record's CTA; a recreated screen does not
    // open the player again.
    @Test
    public void oneClickDetails() {
        // These records live only in the intent extra; nothing is written to the database.
        ArrayList<QrRecord> records = new ArrayList<>();
        records.add(oneClick("First message", "01/05/2021 14:05:00"));
        records.add(oneClick("Second message", "01/05/2021 14:05:00"));
        records.get(0).setCtaType(QrRecord.CTA_TYPE_LINK);
        records.get(0).setCtaUrl("https://example.org/offer");
        ActivityController<OneClickDetailsActivity> screen = Robolectric.buildActivity(OneClickDetailsActivity.class,
                intent(OneClickDetailsActivity.class).putExtra("one_click_details_records", records)).setup();
        Activity act = screen.get();
        // The player is started for a result as soon as the screen is created, at index 0, with
        // both messages.
        Intent player = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(OneClickActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(0, player.getIntExtra("start_index", -1));
        assertEquals(2, ((List<?>) player.getSerializableExtra("campaign_messages")).size());
        RecyclerView rv = layout(act.findViewById(R.id.oneClickDetailsRv));
        // Row numbers are the list position plus one, so the second record shows "2".
        assertEquals("1 First message", text(rv.getChildAt(0), R.id.tv_index) + " " + text(rv.getChildAt(0), R.id.tv_message));
        assertEquals("2 Second message", text(rv.getChildAt(1), R.id.tv_index) + " " + text(rv.getChildAt(1), R.id.tv_message));
        rv.getChildAt(1).performClick();
        player = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(1, player.getIntExtra("start_index", -1));
        // No CTA screen is started before the player returns.
        assertNull(next(act, CtaActivity.class));
        // RESULT_OK from the player leads to CtaActivity with the first record, carrying its CTA
        // URL.
        shadowOf(act).receiveResult(player, Activity.RESULT_OK, new Intent());
        List<?> cta = (List<?>) next(act, CtaActivity.class).getSerializableExtra("cta_list");
        assertEquals("https://example.org/offer", ((QrRecord) cta.get(0)).getCtaUrl());
        // Recreating the activity must not queue another player start.
        screen.recreate();
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }

    // Rows "Voice Type" (selected voice in bold) and "Coupons", version 3.0.29; the
    // Coupons row opens the coupons list.
    @Test
    public void settings() {
        SettingsActivity act = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        RecyclerView rv = layout(act.findViewById(R.id.settingsRv));
        assertEquals("Voice Type", text(rv.getChildAt(0), R.id.title));
        // With no stored choice, the subtitle names Female, and only the word "Female" is bold.
        assertEquals("Selected voice: Female|Female", subtitle(rv.getChildAt(0)));
        assertEquals("Coupons", text(rv.getChildAt(1), R.id.title));
        assertEquals("3.0.29", text(act.getWindow().getDecorView(), R.id.version));
        rv.getChildAt(1).performClick();
        assertNotNull(next(act, CouponsListActivity.class));
    }

    // Buttons and icon follow the stored choice; a tap on male stores voice_type 0; back
    // returns RESULT_OK and Settings then shows Male.
    @Test
    public void voiceType() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        RecyclerView rv = layout(settings.findViewById(R.id.settingsRv));
        rv.getChildAt(0).performClick();
        // The voice screen is built from the intent Settings started for a result, so its result
        // can be fed back.
        Intent request = shadowOf(settings).getNextStartedActivityForResult().intent;
        VoiceTypeActivity voice = Robolectric.buildActivity(VoiceTypeActivity.class, request).setup().get();
        assertEquals("female", voiceShown(voice));
        voice.findViewById(R.id.maleBtn).performClick();
        // The male choice is stored at once as voice_type 0 in the default shared preferences.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(settings).getInt("voice_type", -1));
        assertEquals("male", voiceShown(voice));
        voice.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(voice).getResultCode());
        // The result is delivered to Settings by hand, then the list is laid out again so the row
        // rebinds with Male.
        shadowOf(settings).receiveResult(request, Activity.RESULT_OK, shadowOf(voice).getResultIntent());
        layout(rv);
        assertEquals("Selected voice: Male|Male", subtitle(rv.getChildAt(0)));
        // A fresh voice screen with no intent reads the stored choice and shows male.
        assertEquals("male", voiceShown(Robolectric.buildActivity(VoiceTypeActivity.class).setup().get()));
    }

    // Coupons list and CouponsListPresenter: one coupon per code in history order (newest
    // first), the first one wins; a tap opens its details.
    @Test
    public void couponsList() {
        // The second "A" coupon is added last, so newest first it comes ahead of "Older A" and
        // wins for code A. The no-coupon record is left out of the list.
        add(coupon("A", "5% off", "Older A"));
        add(coupon("B", "2 for 1", "Bee deal"));
        add(rec(0, "No coupon", "01/05/2021 14:05:00"));
        add(coupon("A", "10% off", "Newer A"));
        Activity act = Robolectric.buildActivity(CouponsListActivity.class).setup().get();
        RecyclerView rv = act.findViewById(R.id.couponsListRv);
        assertTrue(AppHost.await(() -> rv.getAdapter().getItemCount() > 0));
        layout(rv);
        assertEquals(2, rv.getChildCount());
        assertEquals("Newer A", text(rv.getChildAt(0), R.id.title));
        assertEquals("Bee deal", text(rv.getChildAt(1), R.id.title));
        rv.getChildAt(0).performClick();
        Coupon coupon = (Coupon) next(act, CouponDetailsActivity.class).getSerializableExtra("coupon");
        // The details screen gets a Coupon built from the record: code, discount value and website
        // URL.
        assertEquals("A 10% off https://shop.example",
                coupon.getCode() + " " + coupon.getValue() + " " + coupon.getWebsiteUrl());
    }

    // The coupon's title (description), value, code (twice), website and description.
    @Test
    public void couponDetails() {
        Coupon coupon = new Coupon();
        coupon.setCode("SAVE10");
        coupon.setValue("10% off");
        coupon.setDescrption("Ten off shoes");
        coupon.setWebsiteUrl("https://shop.example");
        View v = Robolectric.buildActivity(CouponDetailsActivity.class,
                intent(CouponDetailsActivity.class).putExtra("coupon", coupon)).setup().get().getWindow().getDecorView();
        // The description is shown both as the title and in the description field, and the code
        // appears twice.
        assertEquals("Ten off shoes|10% off|SAVE10|SAVE10|https://shop.example|Ten off shoes",
                String.join("|", text(v, R.id.tv_title), text(v, R.id.tv_headline), text(v, R.id.tv_coupon_code),
                        text(v, R.id.tv_coupon_code2), text(v, R.id.tv_website_url), text(v, R.id.tv_description)));
    }

    // The info button opens the links list (url, mail, tel icons); the web link opens
    // WebViewActivity, the mailto link ACTION_VIEW.
    @Test
    public void information() {
        MainActivity2 home = AppHost.launch(true);
        home.findViewById(R.id.infoIb).performClick();
        Activity info = Robolectric.buildActivity(InformationActivity.class, next(home, InformationActivity.class)).setup().get();
        ListView lv = info.findViewById(R.id.infoLv);
        String[] links = {"https://www.example.com", "mailto:support@example.com", "tel:+15550100"};
        int[] icons = {R.drawable.ico_url, R.drawable.ico_mail, R.drawable.ico_tel};
        assertEquals(links.length, lv.getAdapter().getCount());
        for (int i = 0; i < links.length; i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            assertEquals(links[i], text(row, R.id.link));
            assertEquals(icons[i], icon(row, R.id.link_image));
        }
        // The arguments are view, position and id; the row view itself is not needed.
        lv.performItemClick(null, 0, 0);
        assertEquals(links[0], next(info, WebViewActivity.class).getStringExtra("url"));
        lv.performItemClick(null, 1, 1);
        // The mailto row starts an intent without a WebViewActivity component, so the raw queue is
        // read here.
        Intent mail = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals(links[1], mail.getDataString());
    }

    // The "url" extra is loaded with JavaScript on and all file access off.
    @Test
    public void webPage() {
        Activity act = Robolectric.buildActivity(WebViewActivity.class,
                intent(WebViewActivity.class).putExtra("url", "https://www.example.com/page")).setup().get();
        WebView web = act.findViewById(R.id.webView);
        assertEquals("https://www.example.com/page", shadowOf(web).getLastLoadedUrl());
        WebSettings s = web.getSettings();
        assertTrue(s.getJavaScriptEnabled());
        // Every one of the three file-access settings must be off while JavaScript is on.
        assertFalse(s.getAllowFileAccess() || s.getAllowFileAccessFromFileURLs() || s.getAllowUniversalAccessFromFileURLs());
    }

    // The decorated barcode view runs the capture manager (camera open, status hidden);
    // the menu's history item opens the history list.
    @Test
    public void scannerScreen() {
        // The host's one back camera, a stand-in that shows no picture.
        Camera.CameraInfo back = new Camera.CameraInfo();
        // A back-facing camera with id 0 is registered, and the camera permission granted, before
        // the screen is built, so the capture manager can open a camera.
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity act = Robolectric.buildActivity(ScanActivity.class).setup().get();
        DecoratedBarcodeView scanner = act.findViewById(R.id.barcode_scanner);
        assertEquals(View.GONE, scanner.getStatusView().getVisibility());
        // The camera opens asynchronously, so the test waits until id 0 is the last camera opened.
        assertTrue(AppHost.await(() -> ShadowCamera.getLastOpenedCameraId() == 0));
        assertNotNull(scanner.getBarcodeView().getCameraInstance());
        assertFalse(scanner.getBarcodeView().isCameraClosed());
        shadowOf(act).clickMenuItem(R.id.action_history);
        assertNotNull(next(act, HistoryListActivity.class));
    }

    // While plain text is being spoken, a tap on the progress bar hides it and stops
    // the speech.
    @Test
    public void stopSpeech() throws InterruptedException {
        MainActivity2 home = AppHost.launch(true);
        Intent scanner = shadowOf(home).getNextStartedActivityForResult().intent;
        // The scan result is delivered straight to the launcher's scanner request, as a zxing SCAN
        // intent with a SCAN_RESULT extra.
        shadowOf(home).receiveResult(scanner, Activity.RESULT_OK,
                new Intent("com.google.zxing.client.android.SCAN").putExtra("SCAN_RESULT", "Hello there"));
        View bar = home.findViewById(R.id.progressBar);
        // The progress bar stays visible while the text is being spoken.
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Hello there", AppHost.spokenText(home));
        bar.performClick();
        assertEquals(View.GONE, bar.getVisibility());
        // The stop runs on an io thread; the main looper is not run meanwhile, so the speech end
        // cannot come first.
        for (int i = 0; i < 500 && !AppHost.speech(home).isStopped(); i++) {
            // Polls up to 500 times at 10 ms, about 5 seconds, for the io-thread stop to reach the
            // speech engine.
            Thread.sleep(10);
        }
        assertTrue(AppHost.speech(home).isStopped());
    }

    // Rule: DatabaseHandler stores and reads back all 13 columns, newest first; deleteQRRecords
    // removes exactly the given group, deleteAllRecords the rest.
    @Test
    public void databaseRoundTrip() {
        // The record has every column filled, so cols() compares all 13 values after the round
        // trip.
        QrRecord full = coupon("A", "10% off", "Desc");
        full.setCachedUrl("http://h/a.mp3");
        full.setIsOneClick(true);
        full.setCtaType(QrRecord.CTA_TYPE_LINK);
        full.setCtaUrl("https://cta.example");
        full.setImage("http://h/i.png");
        add(full);
        QrRecord plain = add(rec(0, "Hello", "01/06/2021 10:00:00"));
        QrRecord tel = add(rec(2, "tel:1", "01/07/2021 10:00:00"));
        List<QrRecord> all = db.getAllQrRecords();
        // addQRRecord sets the new id on the passed record itself, which add() returns.
        assertTrue(full.getRecordID() > 0);
        // The rows come back in reverse insertion order (tel, plain, full), whatever their dates.
        assertEquals(Arrays.asList(cols(tel), cols(plain), cols(full)),
                Arrays.asList(cols(all.get(0)), cols(all.get(1)), cols(all.get(2))));
        // Deleting the first and third rows leaves only the plain record.
        db.deleteQRRecords(Arrays.asList(all.get(0), all.get(2)));
        all = db.getAllQrRecords();
        assertEquals(1, all.size());
        assertEquals(cols(plain), cols(all.get(0)));
        db.deleteAllRecords();
        assertEquals(0, db.getAllQrRecords().size());
    }

    // Rule: BaseRecyclerAdapter's add/remove/removeAll keep the items and announce each change.
    @Test
    public void recyclerAdapterChanges() {
        CouponsRecyclerAdapter adapter = new CouponsRecyclerAdapter();
        List<String> events = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            // Each callback logs a short token: onChanged as "all", an insert as "+position", a
            // removal as "-position".
            @Override public void onChanged() { events.add("all"); }
            @Override public void onItemRangeInserted(int p, int n) { events.add("+" + p); }
            @Override public void onItemRangeRemoved(int p, int n) { events.add("-" + p); }
        });
        Coupon a = new Coupon(), b = new Coupon(), c = new Coupon();
        adapter.add(a);
        adapter.add(b);
        adapter.add(c);
        adapter.remove(1);
        assertEquals(2, adapter.getItemCount());
        assertSame(a, adapter.getItem(0));
        assertSame(c, adapter.getItem(1));
        adapter.removeAll();
        assertEquals(0, adapter.getItemCount());
        // The three adds announce positions 0, 1 and 2; remove(1) announces position 1, and
        // removeAll a whole-set change.
        assertEquals(Arrays.asList("+0", "+1", "+2", "-1", "all"), events);
    }

    private QrRecord add(QrRecord record) {
        // The same object is returned, now carrying the id assigned by the handler.
        db.addQRRecord(record);
        return record;
    }

    private static QrRecord rec(int type, String content, String date) {
        return new QrRecord(type, content, date);
    }

    private static QrRecord oneClick(String content, String date) {
        QrRecord record = rec(0, content, date);
        record.setIsOneClick(true);
        record.setCachedUrl("http://h/" + content.length() + ".mp3");
        return record;
    }

    private static QrRecord coupon(String code, String value, String description) {
        // Each coupon is a type 1 record at one fixed date, with content made unique per code.
        QrRecord record = rec(1, "https://shop.example/" + code, "01/05/2021 14:05:00");
        record.setCouponCode(code);
        record.setDiscountValue(value);
        record.setDscription(description);
        record.setWebsiteUrl("https://shop.example");
        return record;
    }

    private static String cols(QrRecord r) {
        // String.join writes a null column as "null", so a missing value still compares stably.
        return String.join("|", "" + r.getRecordID(), "" + r.getQrType(), r.getContent(), r.getRecordDate(),
                r.getCachedUrl(), r.getCouponCode(), r.getDiscountValue(), r.getDscription(), r.getWebsiteUrl(),
                "" + r.getIsOneClick(), r.getCtaType(), r.getCtaUrl(), r.getImage());
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** The next started activity of that class, skipping others; null if none. */
    private static Intent next(Activity act, Class<?> screen) {
        Intent started;
        // Intents of other classes, and intents with no component, are consumed and dropped while
        // searching.
        while ((started = shadowOf(act).getNextStartedActivity()) != null) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(screen.getName())) {
                return started;
            }
        }
        return null;
    }

    private static RecyclerView layout(RecyclerView rv) {
        // An exact 1080x1920 measure and layout makes the RecyclerView create child views for its
        // visible rows. It is repeated after each adapter change before children are read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The contents of the saved records, newest first, joined by "|". */
    private String saved() {
        List<String> contents = new ArrayList<>();
        for (QrRecord record : db.getAllQrRecords()) {
            contents.add(record.getContent());
        }
        return String.join("|", contents);
    }

    /** The contents of the rows on screen, joined by "|". */
    private static String rowsShown(RecyclerView rv) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            rows.add(text(rv.getChildAt(i), R.id.link));
        }
        return String.join("|", rows);
    }

    private static int icon(View parent, int id) {
        // Returns the resource id the ImageView's drawable was created from, so icons compare as
        // R.drawable ids.
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The settings row's subtitle and the part of it set in bold. */
    private static String subtitle(View row) {
        // The subtitle must be a Spanned; the bold parts are appended in span order after a "|".
        Spanned text = (Spanned) ((TextView) row.findViewById(R.id.subtitle)).getText();
        StringBuilder bold = new StringBuilder();
        for (StyleSpan span : text.getSpans(0, text.length(), StyleSpan.class)) {
            if (span.getStyle() == Typeface.BOLD) {
                bold.append(text, text.getSpanStart(span), text.getSpanEnd(span));
            }
        }
        return text + "|" + bold;
    }

    /** "male" or "female" when the buttons and the icon agree on it. */
    private static String voiceShown(Activity voice) {
        boolean male = ((android.widget.Checkable) voice.findViewById(R.id.maleBtn)).isChecked();
        boolean female = ((android.widget.Checkable) voice.findViewById(R.id.femaleBtn)).isChecked();
        int icon = icon(voice.getWindow().getDecorView(), R.id.genderIndicatorIv);
        // Any disagreement between the two buttons and the icon yields "mixed", which fails the
        // callers' checks.
        if (male && !female && icon == R.drawable.ico_male) {
            return "male";
        }
        return female && !male && icon == R.drawable.ico_female ? "female" : "mixed";
    }
}
