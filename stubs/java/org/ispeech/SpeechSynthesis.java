// Stand-in for the cloud voice SDK's SpeechSynthesis, which no registry serves here: it speaks
// through Android's own TextToSpeech and plays audio URLs through MediaPlayer.
package org.ispeech;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import org.ispeech.error.BusyException;
import org.ispeech.error.InvalidApiKeyException;
import org.ispeech.error.NoNetworkException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Speaks text and plays audio URLs, and tells one SpeechSynthesisEvent how playback went.
 * Events are always posted to the main thread. cancel(), stop() and getTTSEngine().cancelTTS()
 * may be called from any thread.
 */
public class SpeechSynthesis {
    private static final String TAG = "SpeechSynthesis";

    private static final int ENGINE_STARTING = 0;
    private static final int ENGINE_READY = 1;
    private static final int ENGINE_FAILED = 2;

    /** Locale for each voice name, without its "male" or "female" ending. */
    private static final Map<String, Locale> VOICE_LOCALES = new HashMap<>();

    static {
        VOICE_LOCALES.put("usenglish", Locale.forLanguageTag("en-US"));
        VOICE_LOCALES.put("ukenglish", Locale.forLanguageTag("en-GB"));
        VOICE_LOCALES.put("auenglish", Locale.forLanguageTag("en-AU"));
        VOICE_LOCALES.put("caenglish", Locale.forLanguageTag("en-CA"));
        VOICE_LOCALES.put("usspanish", Locale.forLanguageTag("es-US"));
        VOICE_LOCALES.put("eurspanish", Locale.forLanguageTag("es-ES"));
        VOICE_LOCALES.put("eurfrench", Locale.forLanguageTag("fr-FR"));
        VOICE_LOCALES.put("cafrench", Locale.forLanguageTag("fr-CA"));
        VOICE_LOCALES.put("euritalian", Locale.forLanguageTag("it-IT"));
        VOICE_LOCALES.put("eurgerman", Locale.forLanguageTag("de-DE"));
        VOICE_LOCALES.put("jpjapanese", Locale.forLanguageTag("ja-JP"));
        VOICE_LOCALES.put("krkorean", Locale.forLanguageTag("ko-KR"));
        VOICE_LOCALES.put("brportuguese", Locale.forLanguageTag("pt-BR"));
        VOICE_LOCALES.put("eurportuguese", Locale.forLanguageTag("pt-PT"));
        VOICE_LOCALES.put("chchinese", Locale.forLanguageTag("zh-CN"));
        VOICE_LOCALES.put("twchinese", Locale.forLanguageTag("zh-TW"));
    }

    private static SpeechSynthesis instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TextToSpeech textToSpeech;
    private final TTSEngine ttsEngine = new TTSEngine();
    private final AtomicInteger utteranceCount = new AtomicInteger();
    /** Id of the utterance being spoken, or null. */
    private final AtomicReference<String> currentUtterance = new AtomicReference<>();
    /** Player of the URL being played, or null. */
    private final AtomicReference<MediaPlayer> currentPlayer = new AtomicReference<>();
    private volatile SpeechSynthesisEvent event;

    // Guarded by this: engine state, the wanted language, and text waiting for the engine.
    private int engineState = ENGINE_STARTING;
    private Locale locale;
    private String pendingText;
    private String pendingUtterance;

    private SpeechSynthesis(Context context) {
        this.context = context;
        textToSpeech = new TextToSpeech(context, this::onInit);
        textToSpeech.setOnUtteranceProgressListener(new ProgressListener());
    }

    /**
     * Returns the instance for the application of the given context. The key is never
     * checked here, so InvalidApiKeyException is not thrown.
     */
    public static synchronized SpeechSynthesis getInstance(Context context)
            throws InvalidApiKeyException {
        Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        if (instance == null || instance.context != appContext) {
            if (instance != null) {
                instance.release();
            }
            instance = new SpeechSynthesis(appContext);
        }
        return instance;
    }

    public void setSpeechSynthesisEvent(SpeechSynthesisEvent event) {
        this.event = event;
    }

    /**
     * Picks the language of a voice name such as "ukenglishfemale". The platform engine has no
     * sex setting, so only the language is used. Unknown names keep the current language.
     */
    public void setVoiceType(String voiceType) {
        Locale wanted = localeOf(voiceType);
        if (wanted == null) {
            Log.w(TAG, "Unknown voice type: " + voiceType);
            return;
        }
        synchronized (this) {
            locale = wanted;
        }
        textToSpeech.setLanguage(wanted);
    }

    /**
     * Speaks the text, replacing whatever is playing. Text given before the engine is ready is
     * spoken once it is. This local engine needs no network and queues nothing, so neither
     * exception is thrown.
     */
    public void speak(String text) throws BusyException, NoNetworkException {
        stopPlayer();
        String id = "utterance-" + utteranceCount.incrementAndGet();
        currentUtterance.set(id);
        synchronized (this) {
            if (engineState != ENGINE_FAILED
                    && textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, id)
                            == TextToSpeech.SUCCESS) {
                return;
            }
            if (engineState == ENGINE_STARTING) {
                // Not bound to the engine yet; onInit speaks it.
                pendingText = text;
                pendingUtterance = id;
                return;
            }
        }
        if (finishUtterance(id)) {
            postFailed(new Exception("Text-to-speech could not speak the text"));
        }
    }

    /** Plays the audio at the URL, replacing whatever is playing. */
    public void playFromUrl(String url) {
        stopSpeaking();
        MediaPlayer player = new MediaPlayer();
        releasePlayer(currentPlayer.getAndSet(player));
        player.setOnPreparedListener(this::onPrepared);
        player.setOnCompletionListener(mp -> {
            if (currentPlayer.compareAndSet(mp, null)) {
                releasePlayer(mp);
                post(e -> e.onPlaySuccessful());
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            failPlayer(mp, new Exception("Media player error " + what + ", " + extra));
            return true;
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            failPlayer(player, e);
        }
    }

    /** Cancels speech and audio; the event hears onPlayCanceled if anything was playing. */
    public void cancel() {
        boolean spoke = stopSpeaking();
        boolean played = stopPlayer();
        if (spoke || played) {
            post(e -> e.onPlayCanceled());
        }
    }

    /** Stops speech and audio; the event hears onPlayStopped if anything was playing. */
    public void stop() {
        boolean spoke = stopSpeaking();
        boolean played = stopPlayer();
        if (spoke || played) {
            post(e -> e.onPlayStopped());
        }
    }

    public TTSEngine getTTSEngine() {
        return ttsEngine;
    }

    /** The text-to-speech side of the synthesis. */
    public final class TTSEngine {

        private TTSEngine() {
        }

        /** Cancels speech only; the event hears onPlayCanceled if text was being spoken. */
        public void cancelTTS() {
            if (stopSpeaking()) {
                post(e -> e.onPlayCanceled());
            }
        }
    }

    private static Locale localeOf(String voiceType) {
        if (voiceType == null) {
            return null;
        }
        String name = voiceType.toLowerCase(Locale.ROOT);
        // "female" also ends in "male", so it is checked first.
        if (name.endsWith("female")) {
            name = name.substring(0, name.length() - "female".length());
        } else if (name.endsWith("male")) {
            name = name.substring(0, name.length() - "male".length());
        }
        return VOICE_LOCALES.get(name);
    }

    private void onInit(int status) {
        String text;
        String id;
        Locale wanted;
        synchronized (this) {
            engineState = status == TextToSpeech.SUCCESS ? ENGINE_READY : ENGINE_FAILED;
            text = pendingText;
            id = pendingUtterance;
            wanted = locale;
            pendingText = null;
            pendingUtterance = null;
        }
        if (status != TextToSpeech.SUCCESS) {
            Log.e(TAG, "Text-to-speech engine failed to start: " + status);
            if (id != null && finishUtterance(id)) {
                postFailed(new Exception("Text-to-speech engine failed to start"));
            }
            return;
        }
        if (wanted != null) {
            textToSpeech.setLanguage(wanted);
        }
        if (id != null && id.equals(currentUtterance.get())
                && textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, id)
                        != TextToSpeech.SUCCESS
                && finishUtterance(id)) {
            postFailed(new Exception("Text-to-speech could not speak the text"));
        }
    }

    private void onPrepared(MediaPlayer mp) {
        if (currentPlayer.get() != mp) {
            return;
        }
        try {
            mp.start();
        } catch (IllegalStateException e) {
            // Stopped from another thread in the meantime, or a broken player.
            failPlayer(mp, e);
            return;
        }
        post(e -> e.onPlayStart());
    }

    /** Ends the utterance if it is still the current one; true if this call ended it. */
    private boolean finishUtterance(String id) {
        String current = currentUtterance.get();
        // Ids come back through the engine as new strings, so they are compared by equals.
        return current != null && current.equals(id)
                && currentUtterance.compareAndSet(current, null);
    }

    /** Stops the engine; true if an utterance was being spoken. */
    private boolean stopSpeaking() {
        boolean speaking = currentUtterance.getAndSet(null) != null;
        if (speaking) {
            textToSpeech.stop();
        }
        return speaking;
    }

    /** Stops and releases the player; true if one was playing or preparing. */
    private boolean stopPlayer() {
        MediaPlayer player = currentPlayer.getAndSet(null);
        releasePlayer(player);
        return player != null;
    }

    private void failPlayer(MediaPlayer mp, Exception e) {
        if (currentPlayer.compareAndSet(mp, null)) {
            releasePlayer(mp);
            postFailed(e);
        }
    }

    private static void releasePlayer(MediaPlayer player) {
        if (player == null) {
            return;
        }
        try {
            // reset() is allowed in every state, stop() is not (for example while preparing).
            player.reset();
            player.release();
        } catch (RuntimeException e) {
            Log.w(TAG, "Could not release the media player", e);
        }
    }

    private void release() {
        stopSpeaking();
        stopPlayer();
        textToSpeech.shutdown();
    }

    private void postFailed(Exception failure) {
        post(e -> e.onPlayFailed(failure));
    }

    /** Runs the call on the main thread with the event set at that time, if any. */
    private void post(EventCall call) {
        mainHandler.post(() -> {
            SpeechSynthesisEvent current = event;
            if (current != null) {
                call.on(current);
            }
        });
    }

    private interface EventCall {
        void on(SpeechSynthesisEvent event);
    }

    /** Hears the engine, on its own thread on a device. */
    private class ProgressListener extends UtteranceProgressListener {

        @Override
        public void onStart(String utteranceId) {
            if (utteranceId != null && utteranceId.equals(currentUtterance.get())) {
                post(e -> e.onPlayStart());
            }
        }

        @Override
        public void onDone(String utteranceId) {
            if (finishUtterance(utteranceId)) {
                post(e -> e.onPlaySuccessful());
            }
        }

        @Override
        public void onError(String utteranceId) {
            if (finishUtterance(utteranceId)) {
                postFailed(new Exception("Text-to-speech failed on utterance " + utteranceId));
            }
        }
    }
}
