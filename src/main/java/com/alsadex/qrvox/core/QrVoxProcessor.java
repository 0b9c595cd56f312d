/*
 * Turns the text of a scanned QR code into an action: the content is classified by its prefix,
 * then spoken through the iSpeech SpeechSynthesis engine, opened as a dialog or intent for calls,
 * links, mail, SMS, contacts, calendar events, maps and Wi-Fi, or sent to a server when it carries
 * a dynamic token. processContent is the entry point; dynamic content comes back through
 * onJwayResponse and continues in executeNormalProcess, executeOneClick or a password screen. Each
 * scan is stored as a QrRecord in the database, and the last stored record is kept in
 * currentQrRecord so the playback callbacks and checkForCta can offer follow-up actions. A single
 * static OnProcessingCompleted listener is told when work ends, which the caller uses to close its
 * progress display. The activity, context and listener are released by deInit or destroy.
 */
package com.alsadex.qrvox.core;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.RawContacts;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.alsadex.qrvox.MainActivity2;
import com.alsadex.qrvox.QrVoxApplication;
import com.alsadex.qrvox.R;
import com.alsadex.qrvox.coupon.CouponPopupActivity;
import com.alsadex.qrvox.oneclick.OneClickActivity;
import com.alsadex.qrvox.password.PasswordActivity;
import com.alsadex.qrvox.util.DeviceUtil;
import com.alsadex.qrvox.view.DialogActionView;

import io.reactivex.functions.Consumer;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;

import org.ispeech.SpeechRecognizer;
import org.ispeech.SpeechSynthesis;
import org.ispeech.SpeechSynthesisEvent;
import org.ispeech.error.BusyException;
import org.ispeech.error.InvalidApiKeyException;
import org.ispeech.error.NoNetworkException;

import retrofit2.HttpException;

public class QrVoxProcessor implements TextToSpeech.OnInitListener {

    /**
     * Marker in spoken text for the voice gender; exactly one letter follows it, "m" or "M"
     * choosing a male voice and any other letter a female one.
     */
    public static final String VOICE_GENDER_CONFIG = "vv:";
    public static final String CONTENT_CALENDAR = "BEGIN:VEVENT";
    public static final String CONTENT_MECARD = "mecard:";
    public static final String CONTENT_VCARD = "begin:vcard";
    public static final String CONTENT_VTEXT = "vtxt:";
    public static final String CONTENT_TEL = "tel:";
    /**
     * Not a prefix; getQrType returns it when no other type matches, and processContent then
     * speaks the whole content.
     */
    public static final String CONTENT_DEFAULT = "plain_text";
    public static final String CONTENT_WIFI = "WIFI:";
    public static final String CONTENT_GEO = "geo:";
    public static final String CONTENT_HTTP = "http:";
    public static final String CONTENT_HTTPS = "https:";
    public static final String CONTENT_SMS_TO = "smsto:";
    public static final String CONTENT_MAIL_TO = "mailto:";
    /**
     * Matched anywhere in the content rather than only at its start, so a link that contains this
     * token is treated as dynamic content before the http and https checks run.
     */
    public static final String CONTENT_DYNAMIC_CONTENT = "?jway:";
    public static final String CONTENT_TALKING_WALL = "http://board.example/?";
    /**
     * Static, so one listener is shared by every instance: setting it on one processor replaces it
     * for all, and deInit clears it for all.
     */
    private static QrVoxProcessor.OnProcessingCompleted onProcessingCompleted;
    /**
     * Timestamp format for history records, such as "03/14/2023 09:05:00" style month/day/year
     * with a 24-hour clock.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

    private Context context;
    private Activity mainActivity;
    private TextToSpeech tts;
    private SpeechSynthesis synthesis;
    SpeechRecognizer speechRecognizer;
    private DatabaseHandler db;
    /**
     * Set by stopVocalization and checked just before speech starts; processContent resets it, so
     * it only takes effect when a stop arrives between the start of processing and the speak call,
     * for example while a dynamic-content request is pending.
     */
    private boolean cancelVocalization = false;
    /**
     * The last message handled by executeNormalProcess; the playback callback reads it to decide
     * whether to ask for a rescan, then clears it.
     */
    private QrVoxMessage message;
    /**
     * Written by both saveToDb overloads and read by the playback callback and checkForCta, so
     * those must run after a save.
     */
    private QrRecord currentQrRecord;
    private CachedSpeechSynthensis cachedSpeechSynthensis;
    /**
     * The pending dynamic-content request, disposed by unsubscribeFromApi.
     */
    private Disposable subscription;
    private SharedPreferences settingsPreferences;
    private DeviceUtil deviceUtil;
    private VoiceConfiguration voiceConfiguration;
    private NetworkRequest networkRequest;
    private boolean active = true;

    /**
     * The activity is kept for dialogs and activities started for a result, while the application
     * context is used for toasts, resources and system services. Shared collaborators come from
     * the QrVoxProcessorModule held by the QrVoxApplication.
     */
    public QrVoxProcessor(Activity mainActivity) {
        this.mainActivity = mainActivity;
        context = mainActivity.getApplicationContext();
        voiceConfiguration = new VoiceConfiguration();
        QrVoxProcessorModule qrVoxProcessorModule = ((QrVoxApplication) mainActivity.getApplication()).getQrVoxProcessorModule();
        db = qrVoxProcessorModule.getDb();

        try {
            // If the API key is rejected, the exception is only printed and synthesis keeps its
            // null value; stopVocalization checks for that.
            synthesis = SpeechSynthesis.getInstance(mainActivity);
            synthesis.setSpeechSynthesisEvent(new SpeechSynthesisEvent() {

                @Override
                public void onPlaySuccessful() {
                    super.onPlaySuccessful();

                    Log.d("QRVoxProcessor","On Play Successful");

                    // Follow-up actions need both the listener and a record saved during this
                    // scan.
                    if(onProcessingCompleted != null && currentQrRecord != null) {


                        // A record with a call-to-action is handed to the listener by checkForCta;
                        // only otherwise are links and numbers pulled out of plain or voice text.
                        if(!checkForCta()) {
                            int qrType = currentQrRecord.getQrType();
                            if (qrType == QrRecord.TXT || qrType == QrRecord.VTXT) {

                                ArrayList<QrRecord> list = new ArrayList<>();
                                String content = currentQrRecord.getContent();

                                // Every web address found in the spoken text becomes a URL record,
                                // so "Visit example.com now" yields one record for "example.com".
                                Matcher m = Patterns.WEB_URL.matcher(content);
                                while (m.find()) {
                                    MatchResult matchResult = m.toMatchResult();
                                    String url = content.substring(matchResult.start(), matchResult.end());
                                    QrRecord website = new QrRecord(0, QrRecord.URL, url, null);
                                    list.add(website);
                                }

                                m = Patterns.PHONE.matcher(content);
                                while (m.find()) {
                                    MatchResult matchResult = m.toMatchResult();
                                    String number = content.substring(matchResult.start(), matchResult.end());
                                    // Short digit runs are dropped: "12345" is five characters and
                                    // skipped, while "555-1234" is eight and kept as a TEL record.
                                    if(number.trim().length() > 5) {
                                        QrRecord phone = new QrRecord(1, QrRecord.TEL, number, null);
                                        list.add(phone);
                                    }

                                }

                                // When the message just played reports that it is not the last
                                // one, the user is told to scan again.
                                if(message != null && !message.getLastMessage()) {
                                    Toast.makeText(context, "Rescan to play next message.", Toast.LENGTH_LONG).show();
                                }

                                // Cleared so the rescan hint appears once per message.
                                message = null;
                                checkForCta();

                                // The listener gets the list only when at least one link or number
                                // was found.
                                if (list.size() != 0) {
                                    onProcessingCompleted.onProcessingCompleted(list);
                                }

                            }
                        }
                    }

                    // Runs on every successful playback, whatever the record type, so the caller's
                    // progress display always closes.
                    stopProgressDialog();



                }

                @Override
                public void onPlayStopped() {
                    super.onPlayStopped();
                    // Stopped, canceled and failed playback all end the progress display the same
                    // way as success, but without offering follow-up actions.
                    stopProgressDialog();

                }

                @Override
                public void onPlayCanceled() {
                    super.onPlayCanceled();
                    stopProgressDialog();
                }

                @Override
                public void onPlayFailed(Exception e) {
                    super.onPlayFailed(e);

                    stopProgressDialog();
                }

                @Override
                public void onPlayStart() {
                    super.onPlayStart();

                }

            });
        } catch (InvalidApiKeyException e) {
            e.printStackTrace();
        }

        // The engine initialises asynchronously and reports back through onInit on this object.
        tts = new TextToSpeech(context, this);
        settingsPreferences = qrVoxProcessorModule.getSettingsPreference();
        deviceUtil = qrVoxProcessorModule.getDeviceUtil();
        networkRequest = qrVoxProcessorModule.getNetworkRequest();
    }

    /**
     * RxPermissions needs the activity to show the system prompt; the consumer receives a single
     * boolean that is true only when both contact permissions are granted.
     */
    private void askContactsPermission(Consumer<Boolean> observer) {
        new RxPermissions(mainActivity)
            .request(
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CONTACTS
            ).subscribe(observer);
    }

    /**
     * Runs once the permission answer arrives; a failing batch shows the exception message in a
     * toast and no exception leaves this method.
     */
    private void applyContactBatch(ArrayList<ContentProviderOperation> ops, Boolean granted) throws Exception {
        if (granted) {
            try {
                context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
                Toast.makeText(context, "The contact is added successfully.", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Exception: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, "You need to allow contacts permissions", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds one batch that creates a raw contact and its data rows together. The dialog and
     * button index come from the confirmation dialog and are not used.
     */
    private void insertContact(HashMap<String, String> vcardMap, DialogInterface dialog, int which) {
        Log.d("alertDialog: ", "YES to execute!");

        // Creating a new contact
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // The raw contact is the first operation, so this index is 0, and every data row below
        // refers back to it to get the new raw contact id.
        int rawContactInsertIndex = ops.size();
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
            .withValue(RawContacts.ACCOUNT_TYPE, null)
            .withValue(RawContacts.ACCOUNT_NAME, null).build());

        String vcardORG = null;
        String vcardTITLE = null;

        // Keys are matched ignoring case, and keys other than N, ORG, TITLE, TEL, URL, EMAIL, ADR
        // and NOTE, such as BEGIN or VERSION, add nothing.
        for (Map.Entry<String, String> entry : vcardMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            Log.w("addContact", "key = " + key + ", value = " + value);

            if (key.equalsIgnoreCase("N")) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(StructuredName.RAW_CONTACT_ID, rawContactInsertIndex)
                    .withValue(StructuredName.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(StructuredName.DISPLAY_NAME, value)
                    .build());
            } else if (key.equalsIgnoreCase("ORG")) {
                // Company and title are only collected here because they belong in one
                // Organization row, written after the loop once both may be known.
                vcardORG = value;
            } else if (key.equalsIgnoreCase("TITLE")) {
                vcardTITLE = value;
            } else if (key.equalsIgnoreCase("TEL")) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(Phone.RAW_CONTACT_ID, rawContactInsertIndex)
                    .withValue(Phone.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                    .withValue(Phone.NUMBER, value)
                    .withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
            } else if (key.equalsIgnoreCase("URL")) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                    .withValue(ContactsContract.Data.MIMETYPE, Website.CONTENT_ITEM_TYPE)
                    .withValue(Website.URL, value)
                    .withValue(Website.TYPE, Website.TYPE_WORK).build());
            } else if (key.equalsIgnoreCase("EMAIL")) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(Email.RAW_CONTACT_ID, rawContactInsertIndex)
                    .withValue(Email.MIMETYPE, Email.CONTENT_ITEM_TYPE)
                    .withValue(Email.ADDRESS, value)
                    .withValue(Email.TYPE, Email.TYPE_WORK).build());
            } else if (key.equalsIgnoreCase("ADR")) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(StructuredPostal.RAW_CONTACT_ID, rawContactInsertIndex)
                    .withValue(StructuredPostal.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE)
                    .withValue(StructuredPostal.STREET, value)
                    .withValue(StructuredPostal.TYPE, StructuredPostal.TYPE_WORK).build());
            } else if (key.equalsIgnoreCase("NOTE")) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(Note.RAW_CONTACT_ID, rawContactInsertIndex)
                    .withValue(Note.MIMETYPE, Note.CONTENT_ITEM_TYPE)
                    .withValue(Note.NOTE, value)
                    .build());
            }
        }

        // A single Organization row is added when either value exists; the missing one is written
        // as null.
        if (vcardORG != null || vcardTITLE != null) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(Organization.RAW_CONTACT_ID, rawContactInsertIndex)
                .withValue(Organization.MIMETYPE, Organization.CONTENT_ITEM_TYPE)
                .withValue(Organization.COMPANY, vcardORG)
                .withValue(Organization.TYPE, Organization.TYPE_WORK)
                .withValue(Organization.TITLE, vcardTITLE)
                .withValue(Organization.TYPE, Organization.TYPE_WORK).build());
        }

        // The batch is applied only after the permission result comes back, so nothing is written
        // when the user refuses.
        askContactsPermission(isGranted -> applyContactBatch(ops, isGranted));
    }

    /**
     * Cancels the speech in the synthesis field, its TTS engine and the current playback, in that
     * order, and returns the argument unchanged so it can be used inside a map step.
     */
    private SpeechSynthesis cancelSpeech(SpeechSynthesis localSpeechSynthesis) throws Exception {
        synthesis.cancel();
        synthesis.getTTSEngine().cancelTTS();
        synthesis.stop();
        return localSpeechSynthesis;
    }

    private void addCalendarEvent(String content, DialogInterface dialog,
                                  int which) {
        // Each line of the event text is checked for a property name followed directly by a colon,
        // ignoring case, and the rest of the line becomes the value, so "SUMMARY:Team call" gives
        // "Team call". A line with parameters, such as one with ";TZID=" before the colon, does
        // not match.
        String[] scheduleDetails = content.split("\\r?\\n");
        Map<String, String> eventValues = new HashMap<>();

        for (String parameter : scheduleDetails) {
            if (parameter.toLowerCase().startsWith("summary:")) {
                eventValues.put("summary", parameter.substring("summary:".length()));
            }

            if (parameter.toLowerCase().startsWith("location:")) {
                eventValues.put("location", parameter.substring("location:".length()));
            }

            if (parameter.toLowerCase().startsWith("url:")) {
                eventValues.put("url", parameter.substring("url:".length()));
            }

            if (parameter.toLowerCase().startsWith("dtstart:")) {
                eventValues.put("dtstart", parameter.substring("dtstart:".length()));
            }

            if (parameter.toLowerCase().startsWith("dtend:")) {
                eventValues.put("dtend", parameter.substring("dtend:".length()));
            }
        }

        // Expects the form yyyyMMdd'T'HHmmss, in local time, or in UTC when it ends in 'Z'.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
        // A second formatter is needed because a trailing "Z" marks the time as UTC, while the
        // formatter above parses in the device's time zone.
        SimpleDateFormat utc = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        String dtstart = eventValues.get("dtstart");
        String dtend = eventValues.get("dtend");

        Date begin = new Date();
        Date end = new Date();

        // A missing time stays at the current time, and so do those not yet set when one fails to
        // parse.
        try {
            if (dtstart != null)
                begin = (dtstart.endsWith("Z") ? utc : sdf).parse(dtstart);
            if (dtend != null)
                end = (dtend.endsWith("Z") ? utc : sdf).parse(dtend);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Opens the calendar app's insert screen with the fields filled in; the user still
        // confirms the event there.
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setType("vnd.android.cursor.item/event")
                .putExtra(CalendarContract.Events.TITLE, eventValues.get("summary"))
                .putExtra(CalendarContract.Events.EVENT_LOCATION, eventValues.get("location"))
                .putExtra(CalendarContract.Events.DESCRIPTION, eventValues.get("summary"))
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin.getTime())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end.getTime());

        mainActivity.startActivity(intent);
    }

    /**
     * The map holds the "ssid" and "pass" entries written by processWIFI; the dialog arguments are
     * not used.
     */
    private void connectWifi(Map<String, String> map, DialogInterface dialog, int which) {
        String networkSSID = map.get("ssid");
        String networkPass = map.get("pass");

        WifiConfiguration conf = new WifiConfiguration();
        // Android expects the SSID and key wrapped in double quotes, so a network named Home is
        // stored as "\"Home\"".
        conf.SSID = "\"" + networkSSID + "\"";
        // An open network has no password and takes no key management.
        if (TextUtils.isEmpty(networkPass))
            conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        else
            conf.preSharedKey = "\"" + networkPass + "\"";

        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        wifiManager.addNetwork(conf);

        boolean success = false;
        List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
        // The network is found again by its quoted SSID among the configured ones, then enabled
        // with the others disabled and reconnected; success reflects only the reconnect call's
        // result.
        for (WifiConfiguration i : list) {
            if (i.SSID != null && i.SSID.equals("\"" + map.get("ssid") + "\"")) {
                wifiManager.disconnect();
                wifiManager.enableNetwork(i.networkId, true);
                success = wifiManager.reconnect();

                break;
            }
        }

        if (success) {
            Toast.makeText(context, String.format("Connected to %s", map.get("ssid")),
                    Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, String.format("Cannot connect to %s", map.get("ssid")),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the single character right after the first "vv:", so "vv:mHello" gives "male" and
     * "vv:fHello" gives "female".
     */
    private String getGender(String content) {
        int length = VOICE_GENDER_CONFIG.length();
        String genderCode = content.substring(
                content.indexOf(VOICE_GENDER_CONFIG) + length, content.indexOf(VOICE_GENDER_CONFIG) + length + 1);

        return genderCode.equalsIgnoreCase("m") ? "male" : "female";
    }

    /**
     * Checks run in this order and the first match wins; dynamic content is tested by containment,
     * the rest by prefix. Both http and https links are reported as CONTENT_HTTP.
     */
    private String getQrType(String content) {
        Log.d(QrVoxProcessor.class.getSimpleName(), "Content:" + content);

        if (has(CONTENT_DYNAMIC_CONTENT, content)) {
            return CONTENT_DYNAMIC_CONTENT;
        } else if (startsWithIgnoreCase(CONTENT_HTTP, content)) {
            return CONTENT_HTTP;
        } else if (startsWithIgnoreCase(CONTENT_HTTPS, content)) {
            return CONTENT_HTTP;
        } else if (startsWithIgnoreCase(CONTENT_MAIL_TO, content)) {
            return CONTENT_MAIL_TO;
        } else if (startsWithIgnoreCase(CONTENT_SMS_TO, content)) {
            return CONTENT_SMS_TO;
        } else if (startsWithIgnoreCase(CONTENT_TEL, content)) {
            return CONTENT_TEL;
        } else if (startsWithIgnoreCase(CONTENT_MECARD, content)) {
            return CONTENT_MECARD;
        } else if (startsWithIgnoreCase(CONTENT_VCARD, content)) {
            return CONTENT_VCARD;
        } else if (startsWithIgnoreCase(CONTENT_VTEXT, content)) {
            return CONTENT_VTEXT;
        } else if (startsWithIgnoreCase(CONTENT_CALENDAR, content)) {
            return CONTENT_CALENDAR;
        } else if (startsWithIgnoreCase(CONTENT_GEO, content)) {
            return CONTENT_GEO;
        } else if (startsWithIgnoreCase(CONTENT_WIFI, content)) {
            return CONTENT_WIFI;
        }

        return CONTENT_DEFAULT;
    }

    /**
     * Relies on the application context being the QrVoxApplication instance.
     */
    private QrVoxApplication getQrVoxApplication() {
        return (QrVoxApplication) mainActivity.getApplicationContext();
    }

    private boolean has(String part, String value) {
        return value.contains(part);
    }

    /**
     * Handles the server answer on the main thread. A list of messages goes to the one-click
     * player and a single message is played directly, unless a password is set, in which case
     * PasswordActivity is started for a result first.
     */
    private void onJwayResponse(Gson gson, int type, String content,
                                Object response) throws Exception {
        if (response instanceof List) {
            if (onProcessingCompleted != null) {
                // The progress display is ended before any follow-up screen opens.
                onProcessingCompleted.onProcessingCompleted();
            }

            List<QrVoxMessage> messages = new ArrayList<>();

            // The response arrives as untyped objects, so each one is written back to JSON and
            // read again as a QrVoxMessage.
            for (Object obj : ((List) response)) {
                String str = gson.toJson(obj);
                messages.add(gson.fromJson(str, QrVoxMessage.class));
            }

            QrVoxMessage msg = messages.get(0);

            // The first message's password decides for the whole list; a password of null or
            // length 0 means none.
            if (msg.getPassword() != null && msg.getPassword().length() > 0) {
                Intent msgsIntent = new Intent(mainActivity.getApplicationContext(),
                        PasswordActivity.class);
                msgsIntent.putExtra(PasswordActivity.MESSAGES, (ArrayList<QrVoxMessage>) messages);
                msgsIntent.putExtra(PasswordActivity.QRTYPE, type);
                mainActivity.startActivityForResult(msgsIntent, MainActivity2.PASSWORD_REQUEST);
            } else {
                executeOneClick(messages, type);
            }
        } else {
            String json = gson.toJson(response);
            QrVoxMessage msg = gson.fromJson(json, QrVoxMessage.class);

            if (msg.getPassword() != null && msg.getPassword().length() > 0) {
                Intent msgIntent = new Intent(mainActivity.getApplicationContext(),
                        PasswordActivity.class);
                msgIntent.putExtra(PasswordActivity.MESSAGE, msg);
                msgIntent.putExtra(PasswordActivity.QRTYPE, type);
                msgIntent.putExtra(PasswordActivity.CONTENT, content);
                mainActivity.startActivityForResult(msgIntent, MainActivity2.PASSWORD_REQUEST);
            } else {
                executeNormalProcess(msg, type, content);
            }
        }
    }

    /**
     * A network or server failure shows a readable message from getError and still ends the
     * progress display.
     */
    private void onJwayError(Throwable error) throws Exception {
        Toast.makeText(context, getError(error), Toast.LENGTH_SHORT).show();
        error.printStackTrace();

        if (onProcessingCompleted != null) {
            onProcessingCompleted.onProcessingCompleted();
        }
    }

    /**
     * Takes the two comma-separated parts after "geo:", so "geo:48.85,2.35" opens the point at
     * latitude 48.85, longitude 2.35. The intent is limited to the Google Maps package and is
     * started only if it resolves; otherwise nothing happens.
     */
    private void openMap(String content, DialogInterface dialog, int which) {
        String geo = content.substring(CONTENT_GEO.length());
        String[] latlong = geo.split(",");
        Uri gmmIntentUri = Uri.parse(String.format("geo:%s,%s", latlong[0], latlong[1]));
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");

        if (mapIntent.resolveActivity(context.getPackageManager()) != null) {
            mainActivity.startActivity(mapIntent);
        }
    }

    /**
     * Nothing is added until the user taps YES; CANCEL only closes the dialog.
     */
    private void processCalendar(String content) {

        AlertDialog alertDialog = new AlertDialog.Builder(mainActivity).create();
        alertDialog.setTitle("Confirmation");
        alertDialog.setMessage("This will open your calendar. Do you want to proceed?");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "YES",
                (dialog, which) -> addCalendarEvent(content, dialog, which));
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CANCEL",
                (dialog, which) -> {

                });
        alertDialog.show();

    }

    private void processGeo(String content) {
        AlertDialog alertDialog = new AlertDialog.Builder(mainActivity).create();
        alertDialog.setTitle("Confirmation");
        alertDialog.setMessage("This will open Google Maps. Do you want to proceed?");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "YES",
                (dialog, which) -> openMap(content, dialog, which));
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CANCEL",
                (dialog, which) -> {

                });
        alertDialog.show();
    }

    private void processMeCard(String content) {
        // Fields are separated by semicolons, so "MECARD:N:Doe,John;TEL:555;;" gives N "Doe,John"
        // and TEL "555"; empty trailing fields have no colon at index 1 or more and are skipped.
        String meCard = content.substring(CONTENT_MECARD.length());
        String[] meCardFields = meCard.split(";");
        int mecardLength = meCardFields.length;

        if (mecardLength > 0) {
            String key;
            String value;
            HashMap<String, String> vcardMap = new HashMap<String, String>();
            String details = "";

            for (int i = 0; i < mecardLength; i++) {
                String item = meCardFields[i];

                int colon = item.indexOf(":");

                if (colon > 0) {
                    key = item.substring(0, colon);
                    value = item.substring(colon + 1);

                    // A URL field may carry its colon escaped as "\:", and the first such escape
                    // is turned back into ":".
                    if (key.equalsIgnoreCase("URL"))
                        value = value.replaceFirst("\\\\:", ":");

                    Log.w("processMeCard", "key = " + key + ", value = " + value);

                    // A repeated key keeps only its last value, while the details text shown to
                    // the user lists every occurrence.
                    vcardMap.put(key, value);
                    details += key + ": " + value + "\n";
                }

            }

            addContact(vcardMap, details);
        }
    }

    private void processVCard(String content) {
        // Each line of the vCard is one property; lines such as BEGIN and END are kept here too,
        // but insertContact ignores keys it does not know.
        String[] vcard = content.split("\\r?\\n");
        int vcardLength = vcard.length;

        if (vcardLength > 0) {
            String key;
            String value;
            HashMap<String, String> vcardMap = new HashMap<String, String>();

            String details = "";

            for (int i = 0; i < vcardLength; i++) {
                String item = vcard[i];

                int colon = item.indexOf(":");

                if (colon > 0) {
                    // Parameters after the name, as in "TEL;TYPE=CELL", are not part of the key.
                    key = item.substring(0, colon).split(";")[0];
                    value = item.substring(colon + 1);

                    // Escaped commas in an address, written "\,", are restored to plain commas.
                    if (key.equalsIgnoreCase("ADR"))
                        value = value.replaceAll("\\\\,", ",");

                    Log.w("processVCard", "key = " + key + ", value = " + value);

                    vcardMap.put(key, value);
                    details += key + ": " + value + "\n";
                }
            }

            addContact(vcardMap, details);
        }
    }

    private void processWIFI(String content) {
        // Properties are split on semicolons and matched by a case-insensitive one-letter name, so
        // "WIFI:S:Home;T:WPA;P:secret;;" gives the ssid "Home", the type "WPA" and the pass
        // "secret".
        String[] wifiDetails = content.substring(CONTENT_WIFI.length()).split(";");
        Map<String, String> wifiProperties = new HashMap<>();

        for (String parameter : wifiDetails) {
            if (parameter.toLowerCase().startsWith("s:")) {
                wifiProperties.put("ssid", parameter.substring("s:".length()));
            }

            if (parameter.toLowerCase().startsWith("p:")) {
                wifiProperties.put("pass", parameter.substring("p:".length()));
            }

            if (parameter.toLowerCase().startsWith("t:")) {
                wifiProperties.put("type", parameter.substring("t:".length()));
            }
        }

        AlertDialog alertDialog = new AlertDialog.Builder(mainActivity).create();
        alertDialog.setTitle("Connect to WIFI");
        alertDialog.setMessage(String.format("Do you want to connect to %s?", wifiProperties.get("ssid")));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "YES",
                (dialog, which) -> connectWifi(wifiProperties, dialog, which));
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CANCEL",
                (dialog, which) -> {

                });
        alertDialog.show();
    }

    /**
     * Used for static content scanned by the user. It becomes currentQrRecord, so the playback
     * callback and checkForCta see it; contentLocation is stored as the record's cached URL.
     */
    private void saveToDb(int type, String content, String contentLocation) {
        Log.d(QrVoxProcessor.class.getSimpleName(), "Saving content: " + content);

        String formattedDate = sdf.format(new Date());
        QrRecord record = new QrRecord(type, content, formattedDate);
        currentQrRecord = record;
        record.setCachedUrl(contentLocation);
        db.addQRRecord(record);
    }

    /**
     * The VoiceConfiguration maps a language and gender to the engine's voice type.
     */
    private void setSynthesisVoiceType(String language, String gender) {
        synthesis.setVoiceType(voiceConfiguration.getSynthesisVoiceType(language, gender));
    }

    /**
     * When the engine is busy or has no network, the error is shown and the listener is told
     * processing has ended, since no playback callback will follow.
     */
    private void speak(String content) {
        try {
            synthesis.speak(content);
        } catch (BusyException | NoNetworkException ex) {
            ex.printStackTrace();
            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
            onProcessingCompleted.onProcessingCompleted();
        }
    }

    /**
     * Matches the prefix as written or fully upper-cased; a mixed form such as "Http:" matches
     * neither.
     */
    private boolean startsWithIgnoreCase(String prefix, String value) {
        return value.startsWith(prefix) || value.startsWith(prefix.toUpperCase());
    }

    /**
     * Called from every playback outcome in the synthesis callbacks.
     */
    private void stopProgressDialog() {
        if (onProcessingCompleted != null) {
            onProcessingCompleted.onProcessingCompleted();
        }
    }

    /**
     * Shows the parsed fields and inserts the contact only after the user taps YES.
     */
    public void addContact(HashMap<String, String> vcardMap, String details) {
        AlertDialog alertDialog = new AlertDialog.Builder(mainActivity).create();
        alertDialog.setTitle("Confirmation");
        alertDialog.setMessage("Add to People?\n\n" + details);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "YES",
                (dialog, which) -> insertContact(vcardMap, dialog, which));
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CANCEL",
                (dialog, which) -> Log.d("alertDialog: ", "NO to execute!"));
        alertDialog.show();

    }

    /**
     * Requires a saved currentQrRecord. When the record has both a call-to-action type and URL,
     * the listener gets a list holding just that record and true is returned; otherwise nothing is
     * sent.
     */
    public boolean checkForCta() {
        if (currentQrRecord.getCtaType() != null && currentQrRecord.getCtaUrl() != null) {
            List<QrRecord> records = new ArrayList<>();
            records.add(currentQrRecord);
            onProcessingCompleted.onProcessingCompleted(records);
            return true;
        }

        return false;
    }

    /**
     * Drops the references to the activity, context and shared listener and shuts the Android TTS
     * engine down; the processor cannot show dialogs or toasts afterwards.
     */
    public void deInit() {
        mainActivity = null;
        context = null;

        onProcessingCompleted = null;
        tts.shutdown();
    }

    /**
     * Stops speech before deInit clears the references; deInit shuts the TTS engine down a second
     * time, after the guarded call here.
     */
    public void destroy() {
        if (tts != null) {
            tts.shutdown();
        }
        stopVocalization();
        deInit();
    }

    /**
     * Plays one server message. Audio at a content location is streamed, voice text goes to
     * processQRvoxVtxt, a "No message found" reply turns into follow-up actions, and any other
     * text is spoken. Each branch saves the message first through saveToDb.
     */
    public void executeNormalProcess(
            QrVoxMessage message, int qrType, String content) {
        this.message = message;

        String msg = message.getMessage().trim();
        if (message.getContentLocation() != null) {
            synthesis.playFromUrl(message.getContentLocation().trim());
            // Saving sets currentQrRecord, which the playback callback needs when the audio ends.
            saveToDb(qrType, message, false, new Date());
        } else if (getQrType(msg).equals(CONTENT_VTEXT)) {
            Log.d(QrVoxProcessor.class.getSimpleName(), "Dynamic content is vtxt");
            processQRvoxVtxt(msg);
            saveToDb(qrType, message, false, new Date());
        } else if (msg.contains("No message found")) {
            Log.d(QrVoxProcessor.class.getSimpleName(), "No message");
            saveToDb(qrType, message, false, new Date());

            // The save above must come first, because checkForCta reads the record it creates.
            if (!checkForCta()) {
                List<QrRecord> cta = new ArrayList<>();

                // Links are taken from the scanned content rather than from the server reply, and
                // the listener gets the list even when it is empty.
                Matcher m = Patterns.WEB_URL.matcher(content);
                while (m.find()) {
                    MatchResult matchResult = m.toMatchResult();
                    String url = content.substring(matchResult.start(), matchResult.end());
                    QrRecord website = new QrRecord(0, QrRecord.URL, url, null);
                    cta.add(website);
                }

                onProcessingCompleted.onProcessingCompleted(cta);
            }
        } else {

            Log.d(QrVoxProcessor.class.getSimpleName(), "Dynamic content is text");
            String gender = null;
            String text = msg;

            if (msg.contains(VOICE_GENDER_CONFIG)) {
                gender = getGender(msg);
                // skips the "vv:" prefix together with its gender letter
                text = msg.substring(4);
            }

            if (gender != null) {
                setSynthesisVoiceType("en-US", gender);
            } else {
                setSynthesisVoiceType("en-US");
            }

            saveToDb(qrType, message, false, new Date());

            // A stop requested while the request was pending skips speech once and resets the
            // flag.
            if (cancelVocalization) {
                cancelVocalization = false;
                return;
            } else {
                speak(text);
            }

        }
    }

    /**
     * Every message is stored as a one-click record before the player opens, so the history holds
     * them even if the player is closed early.
     */
    public void executeOneClick(List<QrVoxMessage> messages, int qrType) {

        for (QrVoxMessage m : messages) {
            saveToDb(qrType, m, true, new Date());
        }
        Intent msgsIntent = new Intent(mainActivity.getApplicationContext(), OneClickActivity.class);
        msgsIntent.putExtra("campaign_messages", (Serializable) messages);
        mainActivity.startActivityForResult(msgsIntent, MainActivity2.ONECLICK_PLAYER_REQUEST);

    }


    /**
     * Known network and HTTP failures map to localized messages. Other errors are reported through
     * FirebaseCrashlytics and get a generic text.
     */
    public String getError(Throwable e) {
        // The order matters: timeouts and unknown hosts are themselves IOExceptions, so they must
        // be tested before the general IOException case.
        if (e instanceof HttpException) {
            return context.getString(R.string.error_server);
        } else if (e instanceof SocketTimeoutException) {
            return context.getString(R.string.error_network);
        } else if (e instanceof UnknownHostException) {
            return context.getString(R.string.error_network_dns);
        } else if (e instanceof IOException) {
            return context.getString(R.string.error_network);
        }
        FirebaseCrashlytics.getInstance().recordException(e);
        FirebaseCrashlytics.getInstance().log(e.getMessage());
        FirebaseCrashlytics.getInstance().setCustomKey("message", e.getMessage());
        return "Something went wrong";
    }

    public QrRecord getRecord(int recordId) {
        return db.getQRRecord(recordId);
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Called once the Android TTS engine has started; failure or a missing US English voice is
     * only logged.
     */
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(Locale.US);

            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
            }

        } else {
            Log.e("TTS", "Initilization Failed!");
        }
    }

    /**
     * Classifies the content, runs the action for its type, ends the progress display where the
     * action is synchronous, and then stores the scan when save is true. Voice text and plain text
     * are saved with the TXT type, since typeInt is not changed for them.
     */
    public void processContent(String content, boolean save) {
        int typeInt = QrRecord.TXT;
        cancelVocalization = false;
        String type = getQrType(content);

        switch (type) {
            case QrVoxProcessor.CONTENT_TEL : {
                // Calls, like links, are offered through the activity's action dialog only when
                // the activity implements DialogActionView; the call intent is sent along with the
                // permission it requires.
                if (mainActivity instanceof DialogActionView) {
                    ((DialogActionView) mainActivity).showActionDialog("Call number?",
                            new Intent(Intent.ACTION_CALL, Uri.parse(content)),
                            Manifest.permission.CALL_PHONE);
                }
                typeInt = QrRecord.TEL;

                if(onProcessingCompleted != null) {
                    onProcessingCompleted.onProcessingCompleted();
                }
                break;
            }

            case QrVoxProcessor.CONTENT_SMS_TO : {
                sendSms(content);

                if(onProcessingCompleted != null) {
                    onProcessingCompleted.onProcessingCompleted();
                }
                typeInt = QrRecord.SMS;
                break;
            }

            case QrVoxProcessor.CONTENT_MAIL_TO : {
                sendEmail(content);

                if(onProcessingCompleted != null) {
                    onProcessingCompleted.onProcessingCompleted();
                }
                typeInt = QrRecord.EMAIL;
                break;
            }

            case QrVoxProcessor.CONTENT_VTEXT : {
                processQRvoxVtxt(content);

                break;
            }

            case QrVoxProcessor.CONTENT_HTTP : {
                if (mainActivity instanceof DialogActionView) {
                    ((DialogActionView) mainActivity).showActionDialog("Open Url?",
                            new Intent(Intent.ACTION_VIEW, Uri.parse(content)), null);
                }

                if(onProcessingCompleted != null) {
                    onProcessingCompleted.onProcessingCompleted();
                }
                typeInt = QrRecord.URL;
                break;
            }

            case QrVoxProcessor.CONTENT_HTTPS : {
                if (mainActivity instanceof DialogActionView) {
                    ((DialogActionView) mainActivity).showActionDialog("Open Url?",
                            new Intent(Intent.ACTION_VIEW, Uri.parse(content)), null);
                }

                if(onProcessingCompleted != null) {
                    onProcessingCompleted.onProcessingCompleted();
                }
                typeInt = QrRecord.URL;
                break;
            }

            // The contact dialog stays open on its own, so the progress display can end right
            // away.
            case QrVoxProcessor.CONTENT_MECARD : {
                processMeCard(content);

                if(onProcessingCompleted != null) {
                    onProcessingCompleted.onProcessingCompleted();
                }
                typeInt = QrRecord.CONTACT;
                break;
            }

            case QrVoxProcessor.CONTENT_VCARD : {
                processVCard(content);

                if(onProcessingCompleted != null) {
                    onProcessingCompleted.onProcessingCompleted();
                }
                typeInt = QrRecord.CONTACT;
                break;
            }

            case QrVoxProcessor.CONTENT_CALENDAR : {
                processCalendar(content);

                if(onProcessingCompleted != null) {
                    onProcessingCompleted.onProcessingCompleted();
                }
                typeInt = QrRecord.CALENDAR;
                break;
            }

            case QrVoxProcessor.CONTENT_GEO : {
                processGeo(content);

                if(onProcessingCompleted != null) {
                    onProcessingCompleted.onProcessingCompleted();
                }
                typeInt = QrRecord.GEO;
                break;
            }

            case QrVoxProcessor.CONTENT_WIFI : {
                processWIFI(content);

                if(onProcessingCompleted != null) {
                    onProcessingCompleted.onProcessingCompleted();
                }
                typeInt = QrRecord.WIFI;
                break;
            }

            case QrVoxProcessor.CONTENT_DEFAULT : {
                String gender = null;
                String msg = content;

                // A stop requested before this point skips speech and consumes the flag.
                if (cancelVocalization) {
                    cancelVocalization = false;
                    return;
                }

                if (msg.contains(VOICE_GENDER_CONFIG)) {
                    gender = getGender(msg);
                    // skips the "vv:" prefix together with its gender letter
                    msg = msg.substring(4);
                }

                if (gender != null) {
                    setSynthesisVoiceType("en-US", gender);
                } else {
                    setSynthesisVoiceType("en-US");
                }

                speak(msg);

                break;
            }

            case QrVoxProcessor.CONTENT_DYNAMIC_CONTENT : {
                Log.d("QRVOX", "Dynamic content");
                setSynthesisVoiceType("en-US");

                String jwayToken = content.replace(CONTENT_DYNAMIC_CONTENT, "q/?");
                Log.d(QrVoxProcessor.class.getSimpleName(), jwayToken);

                Location location = getQrVoxApplication().getCurrentLocation();
                // The saved voice preference is sent as "M" or "F", with female as the default.
                int gender = settingsPreferences.getInt(Key.VOICE_TYPE, Config.FEMALE);
                Gson gson = new Gson();
                final int recordType = typeInt;

                // The request runs on an IO thread and its result is delivered on the main thread,
                // where the handlers can show dialogs and toasts. Coordinates are sent as null
                // when no location is known.
                subscription =
                        networkRequest.getJwayService().processJwayToken(
                                jwayToken, deviceUtil.getDeviceId(),
                            deviceUtil.getModel(),
                            deviceUtil.getDeviceVersion(),
                            location == null ? null : location.getLatitude(),
                            location == null ? null : location.getLongitude(),
                            false,
                                gender == Config.MALE ? "M" : "F")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> onJwayResponse(gson, recordType, content, response),
                                error -> onJwayError(error));
                break;
            }

            default : {
                break;
            }
        }

        // Dynamic content is saved later, from the server reply, and replays pass save as false so
        // the history does not get a second entry.
        if (!getQrType(content).equals(CONTENT_DYNAMIC_CONTENT) && save) {
            saveToDb(typeInt, content, null);
        }
    }

    /**
     * Expects "vtxt:" followed by a five-character region and one separator, as in "vtxt:en-US
     * Hello", which speaks " Hello" wait-free in the en-US voice; the text starts at index 11.
     */
    public void processQRvoxVtxt(String content) {
        // Content too short for the region or the text gives what there is of them.
        String region = content.substring(5, Math.min(10, content.length()));
        String gender = null;
        String msg;

        if (content.contains(VOICE_GENDER_CONFIG)) {
            int length = VOICE_GENDER_CONFIG.length();
            String genderCode = content.substring(
                    content.indexOf(VOICE_GENDER_CONFIG) + length, content.indexOf(VOICE_GENDER_CONFIG) + length + 1);
            gender = genderCode.equalsIgnoreCase("m") ? "male" : "female";
            // The text starts right after the gender letter: in "vtxt:en-US vv:m Hi" the marker is
            // at 11, the letter at 14, and the spoken text " Hi" from 15.
            msg = content.substring(length
                    + content.indexOf(VOICE_GENDER_CONFIG) + 1);
        } else {
            msg = content.substring(Math.min(11, content.length()));
        }

        if (cancelVocalization) {
            cancelVocalization = false;
            return;
        }

        if (gender == null) {
            // Without a gender marker, the gender comes from the saved voice preference.
            setSynthesisVoiceType(region);
        } else {
            setSynthesisVoiceType(region, gender);
        }

        speak(msg);
    }

    public void sendEmail(String content) {
        // Everything after "mailto:" becomes the single recipient, and the user picks a mail app
        // from the chooser.
        String emailAddress = content.substring(CONTENT_MAIL_TO.length());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {emailAddress});
        mainActivity.startActivity(Intent.createChooser(intent, "Send mail..."));
    }

    public void sendSms(String content) {
        String smsNumber = content.substring(CONTENT_SMS_TO.length());
        // The first colon separates the number from the body, so "smsto:123:Hi" gives the number
        // "123" and the body "Hi"; the body may hold colons of its own.
        int separator = smsNumber.indexOf(":");
        // a code without a message part holds only the number
        final String phoneNumber = separator < 0 ? smsNumber : smsNumber.substring(0,
                separator);
        final String message = separator < 0 ? "" : smsNumber.substring(separator + 1);
        // Builds an "sms:" URI for the number and passes the body separately through the
        // "sms_body" extra.
        final Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms",
                phoneNumber, null));
        sendIntent.putExtra("sms_body", message);
        mainActivity.startActivity(sendIntent);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * A null location is ignored, so the last known location stays in the application for
     * dynamic-content requests.
     */
    public void setLocation(Location location) {
        if (location != null) {
            getQrVoxApplication().setCurrentLocation(location);
        }

    }

    public void setOnProcessingCompleted(QrVoxProcessor.OnProcessingCompleted onProcessingCompleted) {
        QrVoxProcessor.onProcessingCompleted = onProcessingCompleted;
    }

    /**
     * The discount value is shown as the popup headline next to the coupon code.
     */
    public void showCoupon(QrVoxMessage message) {
        Intent couponIntent = new Intent(mainActivity.getApplicationContext(), CouponPopupActivity.class);
        couponIntent.putExtra(CouponPopupActivity.HEADLINE, message.getDiscountValue());
        couponIntent.putExtra(CouponPopupActivity.COUPON_CODE, message.getCouponCode());
        mainActivity.startActivityForResult(couponIntent, MainActivity2.COUPON_POPUP_REQUEST);
    }

    /**
     * The flag is set at once so pending speech is skipped, while the engine calls that cancel
     * playback run on an IO thread; errors from them are rethrown inside the stream.
     */
    public void stopVocalization() {
        cancelVocalization = true;
        if (synthesis != null) {
            Single.just(synthesis)
            .subscribeOn(Schedulers.io())
            .map((s) -> stopSpeech(s))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe();
        }
    }

    /**
     * Disposing drops the pending response, so neither onJwayResponse nor onJwayError runs for it.
     */
    public void unsubscribeFromApi() {
        if (subscription != null) {
            subscription.dispose();
        }
    }

    /**
     * Picks the gender from the VOICE_TYPE preference, with female as the default when it is
     * unset.
     */
    private void setSynthesisVoiceType(String language) {
        setSynthesisVoiceType(
                language,
                settingsPreferences.getInt(Key.VOICE_TYPE, Config.FEMALE) == Config.MALE ?
                        "male" : "female");
    }

    /**
     * Used for server messages. It builds currentQrRecord from the message, copying its cached
     * audio URL, call-to-action, coupon, description, website and image, and stores it. The
     * sendDate argument is not read; the record uses the current time.
     */
    private void saveToDb(int type, QrVoxMessage message, boolean isOneClick, Date sendDate) {
        Log.d(QrVoxProcessor.class.getSimpleName(), "Saving content: " + message.getMessage());
        String formattedDate = sdf.format(new Date());
        currentQrRecord = new QrRecord(type, message.getMessage(), formattedDate);

        if (message.getContentLocation() != null) {
            currentQrRecord.setCachedUrl(message.getContentLocation());
        }

        if (message.getCtaType() != null) {
            // A message with a call-to-action type is stored as a URL record, whatever type it was
            // scanned as.
            currentQrRecord.setQrType(QrRecord.URL);
            currentQrRecord.setCtaType(message.getCtaType());
        }

        if (message.getCta() != null) {
            currentQrRecord.setCtaUrl(message.getCta());
        }

        // A reply reading "No message found", in any case, is replaced by the call-to-action URL
        // so the history shows the link instead.
        if (currentQrRecord.getCtaUrl() != null
                && currentQrRecord.getContent().toLowerCase().contains("No message found".toLowerCase())) {
            currentQrRecord.setContent(currentQrRecord.getCtaUrl());
        }

        if (message.getCouponCode() != null) {
            currentQrRecord.setCouponCode(message.getCouponCode());
        }

        if (message.getDiscountValue() != null) {
            currentQrRecord.setDiscountValue(message.getDiscountValue());
        }

        if (message.getDescription() != null) {
            currentQrRecord.setDscription(message.getDescription());
        }

        if (message.getWebsiteUrl() != null) {
            currentQrRecord.setWebsiteUrl(message.getWebsiteUrl());
        }

        currentQrRecord.setIsOneClick(isOneClick);


        if (message.getImage() != null) {
            currentQrRecord.setImage(message.getImage());
        }

        // Wi-Fi, map and calendar records get a prompt from the activity, which must then be a
        // MainActivity2 for the cast to hold.
        if(mainActivity != null && isNotSupported(currentQrRecord.getQrType())) {
            ((MainActivity2)mainActivity).showPromptDialog("You have scanned a %s data", currentQrRecord);
        }

        db.addQRRecord(currentQrRecord);
    }

    /**
     * Replays a stored record: cached audio is streamed again, and anything else is processed anew
     * with save as false so no second record is added.
     */
    public void speak(int id) {
        QrRecord record = db.getQRRecord(id);
        if (record.getCachedUrl() != null) {
            synthesis.playFromUrl(record.getCachedUrl().trim());
        } else {
            processContent(record.getContent().trim(),false);
        }
    }

    /**
     * Stops any speech from the Android TTS engine, trims the content and processes it with saving
     * on; this is the entry point for a new scan.
     */
    public void processContent(String content) {
        tts.stop();
        Log.d("QrVoxProcessor", "Process content:" + content);
        processContent(content.trim(), true);
    }

    private boolean isNotSupported(int qrType) {
        return qrType == QrRecord.WIFI || qrType == QrRecord.GEO
                || qrType == QrRecord.CALENDAR;
    }

    /**
     * Any failure from cancelSpeech, checked or not, is passed on unchanged so a stream operator
     * can use this method.
     */
    public SpeechSynthesis stopSpeech(SpeechSynthesis localSpeechSynthesis) {
        try {
            cancelSpeech(localSpeechSynthesis);
            return localSpeechSynthesis;
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The method always throws; its return type only lets callers write "throw rethrow(e)" so
        // the compiler sees that the calling path ends.
        throw (T) thrown;
    }

    /**
     * The no-argument callback signals that processing or playback has ended; the list form hands
     * over records such as links, phone numbers or a call-to-action for the user to act on.
     */
    public interface OnProcessingCompleted {

        void onProcessingCompleted();

        @Deprecated
        void onProcessingCompleted(List<QrRecord> recordList);
    }
}
