// Stand-in for the cloud voice SDK's SpeechSynthesis, which no registry serves here: it speaks
// through Android's own TextToSpeech and plays audio URLs through MediaPlayer.
package org.ispeech;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import org.ispeech.error.BusyException;
import org.ispeech.error.InvalidApiKeyException;
import org.ispeech.error.NoNetworkException;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Speaks text and plays audio URLs, and tells one SpeechSynthesisEvent how playback went, always
 * on the main thread. cancel(), stop() and getTTSEngine().cancelTTS() may be called from any
 * thread.
 */
public class SpeechSynthesis {

    /** Language of each voice name, without its "male" or "female" ending. */
    private static final Map<String, String> LANGUAGES = new HashMap<>();

    static {
        String[] voices = {"usenglish", "en-US", "ukenglish", "en-GB", "auenglish", "en-AU",
                "caenglish", "en-CA", "usspanish", "es-US", "eurspanish", "es-ES",
                "eurfrench", "fr-FR", "cafrench", "fr-CA", "euritalian", "it-IT",
                "eurgerman", "de-DE", "jpjapanese", "ja-JP", "krkorean", "ko-KR",
                "brportuguese", "pt-BR", "eurportuguese", "pt-PT", "chchinese", "zh-CN",
                "twchinese", "zh-TW"};
        for (int i = 0; i < voices.length; i += 2) {
            LANGUAGES.put(voices[i], voices[i + 1]);
        }
    }

    /**
     * The instance of each context that asked for one, held weakly on both sides: its caller keeps
     * it, and its event may refer back to the context.
     */
    private static final Map<Context, WeakReference<SpeechSynthesis>> INSTANCES =
            new WeakHashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TextToSpeech textToSpeech;
    private final TTSEngine ttsEngine = new TTSEngine();
    private volatile SpeechSynthesisEvent event;
    /** Id of the utterance being spoken, or null. */
    private volatile String utterance;
    /** The player of the URL being played, or null. */
    private volatile MediaPlayer player;
    /** Text given before the engine was bound, spoken in onInit. */
    private String pendingText;
    private int utteranceCount;

    private SpeechSynthesis(Context context) {
        textToSpeech = new TextToSpeech(context, this::onInit);
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                if (utteranceId.equals(utterance)) {
                    post(SpeechSynthesisEvent::onPlayStart);
                }
            }

            @Override
            public void onDone(String utteranceId) {
                if (endUtterance(utteranceId)) {
                    post(SpeechSynthesisEvent::onPlaySuccessful);
                }
            }

            @Override
            public void onError(String utteranceId) {
                if (endUtterance(utteranceId)) {
                    post(e -> e.onPlayFailed(new Exception("Text-to-speech failed")));
                }
            }
        });
    }

    /**
     * The instance of this context, with its own engine and event, so one screen's event does not
     * replace another's; the key is not checked here.
     */
    public static synchronized SpeechSynthesis getInstance(Context context)
            throws InvalidApiKeyException {
        WeakReference<SpeechSynthesis> kept = INSTANCES.get(context);
        SpeechSynthesis instance = kept == null ? null : kept.get();
        if (instance == null) {
            instance = new SpeechSynthesis(context.getApplicationContext());
            INSTANCES.put(context, new WeakReference<>(instance));
        }
        return instance;
    }

    public void setSpeechSynthesisEvent(SpeechSynthesisEvent event) {
        this.event = event;
    }

    /**
     * Picks the language of a voice name such as "ukenglishfemale"; the platform engine has no
     * sex setting. An unknown name keeps the current language.
     */
    public void setVoiceType(String voiceType) {
        String language = LANGUAGES.get(voiceType.replaceFirst("(fe)?male$", ""));
        if (language != null) {
            textToSpeech.setLanguage(Locale.forLanguageTag(language));
        }
    }

    /** Speaks the text in place of whatever plays. This local engine throws neither exception. */
    public synchronized void speak(String text) throws BusyException, NoNetworkException {
        stopPlayer();
        utterance = "utterance-" + ++utteranceCount;
        boolean spoken = textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, utterance)
                == TextToSpeech.SUCCESS;
        pendingText = spoken ? null : text;
    }

    /** Plays the audio at the URL in place of whatever plays. */
    public void playFromUrl(String url) {
        stopSpeaking();
        stopPlayer();
        MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        mediaPlayer.setOnPreparedListener(mp -> {
            mp.start();
            post(SpeechSynthesisEvent::onPlayStart);
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            if (endPlayer(mp)) {
                post(SpeechSynthesisEvent::onPlaySuccessful);
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            if (endPlayer(mp)) {
                post(e -> e.onPlayFailed(new Exception("Media player error " + what)));
            }
            return true;
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception ex) {
            if (endPlayer(mediaPlayer)) {
                post(e -> e.onPlayFailed(ex));
            }
        }
    }

    /** Cancels speech and audio; the event hears onPlayCanceled if anything was playing. */
    public void cancel() {
        if (stopSpeaking() | stopPlayer()) {
            post(SpeechSynthesisEvent::onPlayCanceled);
        }
    }

    /** Stops speech and audio; the event hears onPlayStopped if anything was playing. */
    public void stop() {
        if (stopSpeaking() | stopPlayer()) {
            post(SpeechSynthesisEvent::onPlayStopped);
        }
    }

    public TTSEngine getTTSEngine() {
        return ttsEngine;
    }

    /** The text-to-speech side of the synthesis. */
    public final class TTSEngine {

        /** Cancels speech only; the event hears onPlayCanceled if text was being spoken. */
        public void cancelTTS() {
            if (stopSpeaking()) {
                post(SpeechSynthesisEvent::onPlayCanceled);
            }
        }
    }

    private synchronized void onInit(int status) {
        if (pendingText == null) {
            return;
        }
        if (status != TextToSpeech.SUCCESS
                || textToSpeech.speak(pendingText, TextToSpeech.QUEUE_FLUSH, null, utterance)
                        != TextToSpeech.SUCCESS) {
            utterance = null;
            post(e -> e.onPlayFailed(new Exception("Text-to-speech could not start")));
        }
        pendingText = null;
    }

    /** Ends the utterance if it is the current one; true if this call ended it. */
    private synchronized boolean endUtterance(String utteranceId) {
        if (!utteranceId.equals(utterance)) {
            return false;
        }
        utterance = null;
        return true;
    }

    /** Stops the engine; true if an utterance was being spoken. */
    private synchronized boolean stopSpeaking() {
        boolean speaking = utterance != null;
        utterance = null;
        pendingText = null;
        if (speaking) {
            textToSpeech.stop();
        }
        return speaking;
    }

    /** Releases the player if it is the current one; true if this call released it. */
    private synchronized boolean endPlayer(MediaPlayer mediaPlayer) {
        if (player != mediaPlayer) {
            return false;
        }
        player = null;
        mediaPlayer.reset();
        mediaPlayer.release();
        return true;
    }

    /** Stops and releases the player; true if one was playing or preparing. */
    private boolean stopPlayer() {
        MediaPlayer mediaPlayer = player;
        return mediaPlayer != null && endPlayer(mediaPlayer);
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
}
