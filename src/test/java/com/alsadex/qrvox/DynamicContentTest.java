/*
 * Runs the app against a local JwayServer that is started before and stopped after each test;
 * scanning the server's URL with a token gets that token's canned reply. Audio goes through
 * ShadowMediaPlayer, whose info provider records every source and gives it a length, so advancing
 * the looper clock plays audio through. Screens the app starts are not run on their own: tests
 * find their intents with started, build them by hand, and hand their results back to
 * MainActivity2 with receiveResult.
 */
package com.alsadex.qrvox;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsadex.qrvox.core.QrRecord;
import com.alsadex.qrvox.core.QrVoxMessage;
import com.alsadex.qrvox.coupon.CouponPopupActivity;
import com.alsadex.qrvox.oneclick.OneClickActivity;
import com.alsadex.qrvox.password.PasswordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jway.JwayServer;

/** Dynamic messages from the jway server, password, one-click player, coupon popup, CTA list. */
@RunWith(RobolectricTestRunner.class)
public class DynamicContentTest {
    private JwayServer server;
    private MainActivity2 main;
    /** Every audio source the app's MediaPlayers were given; the last player made; audio lengths. */
    private final List<DataSource> played = new ArrayList<>();
    /**
     * Set by the create listener to the newest MediaPlayer; tests read its position and playing
     * state.
     */
    private MediaPlayer player;
    /**
     * Length in ms for any source not in lengths; raising it affects only players whose media info
     * is read afterwards.
     */
    private int audioMs = 1000;
    private final Map<DataSource, Integer> lengths = new HashMap<>();

    @Before
    public void startServer() {
        // Each test gets its own server on a free port, so URLs are built through url rather than
        // fixed.
        server = AppHost.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Must run after AppHost.launch, which installs its own one-second provider and would replace
     * this one.
     */
    private void recordAudio() {
        ShadowMediaPlayer.setMediaInfoProvider(s -> {
            played.add(s);
            return new ShadowMediaPlayer.MediaInfo(lengths.getOrDefault(s, audioMs), 0);
        });
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = mp);
    }

    /** Launches the app and scans the server's code for the token. */
    private void scan(String token) {
        main = AppHost.launch(true);
        recordAudio();
        // The scanned text is the server's base URL plus "/?jway:" and the token, e.g.
        // "/?jway:plain".
        AppHost.scan(main, url("/?jway:" + token));
    }

    private String url(String path) {
        return server.getBaseUrl() + path;
    }

    /** Waits for the app to start the screen; earlier starts are skipped. */
    private IntentForResult started(Class<?> screen) {
        // One-element array so the lambda can store the match.
        IntentForResult[] found = {null};
        AppHost.await(() -> {
            IntentForResult next;
            // Drains started intents in order, dropping those for other screens so later calls
            // only see newer starts; it stops at the first match so anything started after it
            // stays queued.
            while (found[0] == null && (next = shadowOf(main).getNextStartedActivityForResult()) != null) {
                // Implicit intents such as ACTION_VIEW have no component and are skipped.
                if (next.intent.getComponent() != null
                        && next.intent.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        // await gives up after ten seconds; this names the screen that never started.
        assertNotNull(screen.getSimpleName() + " not started", found[0]);
        return found[0];
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppHost.idle();
    }

    @SuppressWarnings("unchecked")
    private static List<QrRecord> ctaList(Intent intent) {
        return (List<QrRecord>) intent.getSerializableExtra("cta_list");
    }

    @SuppressWarnings("unchecked")
    private static List<QrVoxMessage> campaign(Intent intent) {
        return (List<QrVoxMessage>) intent.getSerializableExtra("campaign_messages");
    }

    // A plain server message is spoken and saved as type 0 with the message as content.
    @Test
    public void dynamicMessageIsSpokenAndSaved() {
        scan("plain");
        assertTrue(AppHost.await(() -> "Welcome to the spring sale".equals(AppHost.spokenText(main))));
        // records is newest first, so index 0 is this scan's record.
        QrRecord record = AppHost.records().get(0);
        assertEquals(0, record.getQrType());
        assertEquals("Welcome to the spring sale", record.getContent());
    }

    // Voice setting -> server: the stored voice type is the server's gender parameter (M for voice_type 0).
    @Test
    public void storedVoiceTypeIsSentAsGender() {
        // commit rather than apply, so the value is written before the scan reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt("voice_type", 0).commit();
        scan("voice");
        assertTrue(AppHost.await(() -> "This message is read in a male voice".equals(AppHost.spokenText(main))));
    }

    // A message with cached audio plays the server's audio URL and keeps it in the record.
    @Test
    public void dynamicAudioIsPlayed() {
        scan("audio");
        String audio = url("/files/message1.wav");
        // DataSource compares by its source, so a fresh one from the same URL matches what the
        // player was given.
        assertTrue(AppHost.await(() -> played.contains(DataSource.toDataSource(audio))));
        assertEquals(audio, AppHost.records().get(0).getCachedUrl());
        assertEquals("Spring sale audio message", AppHost.records().get(0).getContent());
    }

    // A link CTA is saved with the record and offered in CtaActivity after speech ends.
    @Test
    public void dynamicLinkOffersCtaAfterSpeech() {
        scan("link");
        // started waits until the app launches CtaActivity and takes the list from that intent.
        QrRecord cta = ctaList(started(CtaActivity.class).intent).get(0);
        assertEquals("link", cta.getCtaType());
        assertEquals("https://www.example.com/offer", cta.getCtaUrl());
        QrRecord saved = AppHost.records().get(0);
        assertEquals("link", saved.getCtaType());
        assertEquals("https://www.example.com/offer", saved.getCtaUrl());
    }

    // A message with a coupon is saved with its code, value, description and website.
    @Test
    public void dynamicCouponIsSaved() {
        scan("coupon");
        // The record is written after the server's answer arrives on another thread, hence the
        // wait.
        assertTrue(AppHost.await(() -> !AppHost.records().isEmpty()));
        QrRecord saved = AppHost.records().get(0);
        assertEquals("SAVE10", saved.getCouponCode());
        assertEquals("10% off", saved.getDiscountValue());
        assertEquals("Ten percent off your next visit", saved.getDscription());
        assertEquals("https://www.example.com/shop", saved.getWebsiteUrl());
    }

    private static Intent enterPassword(PasswordActivity screen, String password) {
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        click(screen, R.id.btn_continue);
        // The result the screen has set so far; the caller decides whether the screen finished.
        return shadowOf(screen).getResultIntent();
    }

    // A password-protected message opens PasswordActivity; the right password goes on to speech.
    @Test
    public void passwordProtectedMessageIsSpokenAfterPassword() {
        scan("secret");
        IntentForResult ask = started(PasswordActivity.class);
        // MainActivity2 routes the returned result by this request code.
        assertEquals(MainActivity2.PASSWORD_REQUEST, ask.requestCode);
        assertEquals(0, ask.intent.getIntExtra("qrtype", -1));
        QrVoxMessage message = (QrVoxMessage) ask.intent.getSerializableExtra("message");
        assertEquals("The secret word is spring", message.getMessage());

        // Built from the app's own intent, so it holds the same message and qrtype extras.
        PasswordActivity screen = Robolectric.buildActivity(PasswordActivity.class, ask.intent).setup().get();
        Intent result = enterPassword(screen, "secret");
        assertTrue(screen.isFinishing());
        assertEquals(RESULT_OK, shadowOf(screen).getResultCode());
        // Stands in for Android returning PasswordActivity's result to the screen that asked.
        shadowOf(main).receiveResult(ask.intent, RESULT_OK, result);
        assertTrue(AppHost.await(() -> "The secret word is spring".equals(AppHost.spokenText(main))));
        assertEquals("The secret word is spring", AppHost.records().get(0).getContent());
    }

    // A password-protected campaign opens the one-click player after the right password.
    @Test
    public void passwordProtectedCampaignOpensPlayer() {
        scan("secretcampaign");
        IntentForResult ask = started(PasswordActivity.class);
        PasswordActivity screen = Robolectric.buildActivity(PasswordActivity.class, ask.intent).setup().get();
        shadowOf(main).receiveResult(ask.intent, RESULT_OK, enterPassword(screen, "secret"));
        IntentForResult player = started(OneClickActivity.class);
        assertEquals(MainActivity2.ONECLICK_PLAYER_REQUEST, player.requestCode);
        assertEquals(2, campaign(player.intent).size());
    }

    // Password rules: the stored password is hex text, decoded before the compare; a wrong one
    // shows the error prompt and the screen stays.
    @Test
    public void passwordIsHexDecodedAndWrongOneIsRefused() {
        QrVoxMessage message = new QrVoxMessage();
        message.setMessage("Hidden");
        message.setPassword("4869"); // "Hi"
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PasswordActivity.class)
                .putExtra("message", message).putExtra("qrtype", 0);
        PasswordActivity screen = Robolectric.buildActivity(PasswordActivity.class, intent).setup().get();
        View error = screen.findViewById(R.id.tv_error_prompt);
        assertEquals(View.GONE, error.getVisibility());
        // Each wrong entry, the stored text itself included, must show the prompt and leave the
        // screen open.
        for (String wrong : Arrays.asList("4869", "hi", "")) {
            enterPassword(screen, wrong);
            assertEquals(wrong, View.VISIBLE, error.getVisibility());
            assertFalse(wrong, screen.isFinishing());
        }
        Intent result = enterPassword(screen, "Hi");
        assertTrue(screen.isFinishing());
        assertEquals("Hidden", ((QrVoxMessage) result.getSerializableExtra("message")).getMessage());
    }

    /** Builds the player from the app's own intent. */
    private OneClickActivity openPlayer(Intent intent) {
        OneClickActivity screen = Robolectric.buildActivity(OneClickActivity.class, intent).setup().get();
        // Runs the posted work that sets up and starts the first message's audio.
        AppHost.idle();
        return screen;
    }

    private DataSource source(String name) {
        return DataSource.toDataSource(url("/files/" + name));
    }

    private DataSource lastPlayed() {
        // Throws if nothing has played yet.
        return played.get(played.size() - 1);
    }

    // A campaign is saved as one-click records and played one after another in
    // OneClickActivity; the controls work and Continue returns the first message.
    @Test
    public void oneClickCampaignPlaysEachInTurn() {
        scan("campaign");
        IntentForResult start = started(OneClickActivity.class);
        assertEquals(MainActivity2.ONECLICK_PLAYER_REQUEST, start.requestCode);
        assertEquals(3, campaign(start.intent).size());
        List<QrRecord> saved = AppHost.records();
        assertEquals(3, saved.size());
        for (QrRecord record : saved) {
            assertTrue(record.getIsOneClick());
        }
        // Records are newest first, so index 2 is the earliest saved of the three.
        assertEquals(url("/files/image1.png"), saved.get(2).getImage());

        // 30 s of audio, set before the player opens, so a 10 s skip lands inside the track
        // instead of at its end.
        audioMs = 30000;
        OneClickActivity screen = openPlayer(start.intent);
        assertEquals("1 of 3", text(screen, R.id.tv_message2));
        assertEquals(source("message1.wav"), lastPlayed());
        assertTrue(player.isPlaying());
        click(screen, R.id.btn_forward);
        // Forward adds 10000 ms to position 0; Rewind then takes it back to 0.
        assertEquals(10000, player.getCurrentPosition());
        click(screen, R.id.btn_rewind);
        assertEquals(0, player.getCurrentPosition());
        SeekBar bar = screen.findViewById(R.id.sb_seekBar);
        // Calls the listener as a user drag would, with fromUser true and 5000 ms.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 5000, true);
        AppHost.idle();
        assertEquals(5000, player.getCurrentPosition());
        // the image arrives from the server through Picasso, whose answer is batched on a delay
        ImageView image = screen.findViewById(R.id.iv_oneclick_image);
        assertTrue(AppHost.await(() -> {
            // Moving the clock lets Picasso's delayed batch reach the ImageView.
            AppHost.idleFor(50);
            return image.getDrawable() != null;
        }));

        click(screen, R.id.btn_next);
        assertEquals("2 of 3", text(screen, R.id.tv_message2));
        assertEquals(source("message2.wav"), lastPlayed());
        click(screen, R.id.btn_prev);
        assertEquals("1 of 3", text(screen, R.id.tv_message2));
        assertEquals(source("message1.wav"), lastPlayed());

        View continueButton = screen.findViewById(R.id.btn_continue);
        // After Prev the player is back on message 1; each 30100 ms step passes the end of the
        // current 30000 ms track, so playback moves on to messages 2 and 3 while Continue stays
        // hidden.
        for (int i = 2; i <= 3; i++) {
            AppHost.idleFor(audioMs + 100);
            assertEquals(i + " of 3", text(screen, R.id.tv_message2));
            assertEquals(source("message" + i + ".wav"), lastPlayed());
            assertEquals(View.GONE, continueButton.getVisibility());
        }
        // Only when the last track has finished does Continue appear.
        AppHost.idleFor(audioMs + 100);
        assertEquals(View.VISIBLE, continueButton.getVisibility());
        click(screen, R.id.btn_continue);
        assertTrue(screen.isFinishing());
        assertEquals(RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("Campaign message one",
                ((QrVoxMessage) result.getSerializableExtra("oneclick_message")).getMessage());
        // the first message has a coupon: the coupon popup comes next
        shadowOf(main).receiveResult(start.intent, RESULT_OK, result);
        assertEquals("SPRING5", started(CouponPopupActivity.class).intent.getStringExtra("coupon_code"));
    }

    /** A player over messages whose audio lasts the given times. */
    private OneClickActivity playerFor(int... durations) {
        // Installs the recording provider here because this path never calls AppHost.launch.
        recordAudio();
        ArrayList<QrVoxMessage> messages = new ArrayList<>();
        for (int i = 0; i < durations.length; i++) {
            QrVoxMessage message = new QrVoxMessage();
            message.setContentLocation(url("/files/message" + (i + 1) + ".wav"));
            lengths.put(source("message" + (i + 1) + ".wav"), durations[i]);
            messages.add(message);
        }
        return openPlayer(new Intent(RuntimeEnvironment.getApplication(), OneClickActivity.class)
                .putExtra("campaign_messages", messages));
    }

    // Player rule: times show as m:ss and hours are dropped (1:02:05 shows as 2:05).
    @Test
    public void playerTimeLabels() {
        // 3725000 ms is 1 h 2 min 5 s and shows as 2:05, the same as 125000 ms; 1000 ms shows as
        // 0:01.
        OneClickActivity screen = playerFor(3725000, 125000, 1000);
        assertEquals("2:05", text(screen, R.id.tv_timer_duration));
        click(screen, R.id.btn_next);
        assertEquals("2:05", text(screen, R.id.tv_timer_duration));
        click(screen, R.id.btn_next);
        assertEquals("0:01", text(screen, R.id.tv_timer_duration));
        // At 990 ms the progress label still reads 0:00 and at 1010 ms it reads 0:01, so it counts
        // whole seconds.
        AppHost.idleFor(990);
        assertEquals("0:00", text(screen, R.id.tv_timer_progress));
        AppHost.idleFor(20);
        assertEquals("0:01", text(screen, R.id.tv_timer_progress));
    }

    // Player rules: prev is off on the first message, next off on the last; after the last one
    // finished, Prev and Play each replay the last message.
    @Test
    public void playerIndexRules() {
        OneClickActivity screen = playerFor(1000, 1000);
        View prev = screen.findViewById(R.id.btn_prev);
        View next = screen.findViewById(R.id.btn_next);
        assertFalse(prev.isEnabled());
        assertTrue(next.isEnabled());
        // Clicking the disabled Prev leaves the player on message 1.
        click(screen, R.id.btn_prev);
        assertEquals("1 of 2", text(screen, R.id.tv_message2));
        assertEquals(source("message1.wav"), lastPlayed());
        click(screen, R.id.btn_next);
        assertTrue(prev.isEnabled());
        assertFalse(next.isEnabled());
        click(screen, R.id.btn_next);
        assertEquals("2 of 2", text(screen, R.id.tv_message2));

        // 1100 ms passes the end of the 1000 ms track, so the last message finishes.
        AppHost.idleFor(1100);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_continue).getVisibility());
        // Cleared so the next check sees only what this click plays.
        played.clear();
        click(screen, R.id.btn_prev);
        assertEquals("2 of 2", text(screen, R.id.tv_message2));
        // Exactly one source: the last message is replayed, not the previous one.
        assertEquals(Arrays.asList(source("message2.wav")), played);
        AppHost.idleFor(1100);
        // The replay ends like any track and the player stops.
        assertFalse(player.isPlaying());
        played.clear();
        click(screen, R.id.btn_toggle_play);
        assertEquals(Arrays.asList(source("message2.wav")), played);
        assertTrue(player.isPlaying());
    }

    // One-click player -> coupon popup -> CTA: Continue with a coupon message shows the popup
    // (request 8888); its Close goes on to the CTA check, which offers the current record's CTA.
    @Test
    public void couponPopupClosesIntoCtaCheck() {
        scan("campaign");
        IntentForResult player = started(OneClickActivity.class);
        QrVoxMessage withCoupon = campaign(player.intent).get(0);
        // a second scan: a message whose record carries a CTA
        click(main, R.id.scanIb);
        AppHost.scan(main, url("/?jway:nomessage"));
        // Waiting for CtaActivity makes sure the second scan's record is the current one.
        started(CtaActivity.class);

        // The player's result is sent only now, after the second scan, with the coupon-carrying
        // first message.
        shadowOf(main).receiveResult(player.intent, RESULT_OK,
                new Intent().putExtra("oneclick_message", withCoupon));
        IntentForResult popup = started(CouponPopupActivity.class);
        assertEquals(MainActivity2.COUPON_POPUP_REQUEST, popup.requestCode);
        CouponPopupActivity screen = Robolectric.buildActivity(CouponPopupActivity.class, popup.intent).setup().get();
        assertEquals("5% off", text(screen, R.id.tv_headline));
        assertEquals("SPRING5", text(screen, R.id.tv_coupon_code));
        click(screen, R.id.btn_popup_close);
        assertTrue(screen.isFinishing());
        assertEquals(RESULT_OK, shadowOf(screen).getResultCode());

        shadowOf(main).receiveResult(popup.intent, RESULT_OK, shadowOf(screen).getResultIntent());
        QrRecord cta = ctaList(started(CtaActivity.class).intent).get(0);
        // The URL is the second scan's, so the check runs on the current record rather than on the
        // campaign.
        assertEquals("https://www.example.com/", cta.getCtaUrl());
    }

    private CtaActivity openCta(QrRecord... records) {
        // ArrayList is Serializable, so the list fits as an intent extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CtaActivity.class)
                .putExtra("cta_list", new ArrayList<>(Arrays.asList(records)));
        CtaActivity screen = Robolectric.buildActivity(CtaActivity.class, intent).setup().get();
        AppHost.idle();
        return screen;
    }

    // Tapping a link opens it; tapping a number asks CALL_PHONE and then calls it; a vtxt
    // text too short to cut shows empty.
    @Test
    public void ctaListOpensLinksAndCallsNumbers() {
        CtaActivity screen = openCta(new QrRecord(0, 1, "https://www.example.com/offer", null),
                new QrRecord(1, 2, "+15551234", null), new QrRecord(2, 0, "vtxt:Hi", null));
        RecyclerView list = screen.findViewById(R.id.historyRv);
        // All three rows are laid out after setup and idle.
        assertEquals(3, list.getChildCount());
        // The third row's content text is empty for "vtxt:Hi".
        assertEquals("", ((TextView) list.getChildAt(2).findViewById(R.id.contentTv)).getText().toString());

        list.getChildAt(0).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.example.com/offer", view.getDataString());

        list.getChildAt(1).performClick();
        AppHost.idle();
        assertEquals(Arrays.asList(Manifest.permission.CALL_PHONE),
                Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions));
        // Grants the request and delivers its result, after which the screen places the call.
        AppHost.answerPermissions(screen, true);
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+15551234", call.getDataString());
    }

    // A single redirect record opens its URL at once and the list screen finishes.
    @Test
    public void singleRedirectOpensAtOnce() {
        QrRecord redirect = new QrRecord(0, 1, "Taking you there", null);
        redirect.setCtaType("redirect");
        // The surrounding spaces are trimmed before the URL is opened, as the data string shows.
        redirect.setCtaUrl(" https://www.example.com/landing ");
        CtaActivity screen = openCta(redirect);
        // The screen finishes during setup, with no list shown.
        assertTrue(screen.isFinishing());
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.example.com/landing", view.getDataString());
    }

    // Server errors: an unknown token gives the server-error toast, an unreachable server the
    // network-error toast.
    @Test
    public void serverErrorsShowToasts() {
        scan("nosuch");
        String serverError = main.getString(R.string.error_server);
        assertTrue(AppHost.await(() -> serverError.equals(ShadowToast.getTextOfLatestToast())));
        // A failed lookup saves nothing.
        assertTrue(AppHost.records().isEmpty());

        // With the server stopped nothing listens on its port, so the next request fails at the
        // network level.
        server.stop();
        click(main, R.id.scanIb);
        AppHost.scan(main, url("/?jway:plain"));
        String networkError = main.getString(R.string.error_network);
        assertTrue(AppHost.await(() -> networkError.equals(ShadowToast.getTextOfLatestToast())));
        // Null because neither scan in this test got anything spoken.
        assertNull(AppHost.spokenText(main));
    }
}
