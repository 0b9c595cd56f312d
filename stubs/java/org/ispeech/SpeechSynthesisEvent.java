// Stand-in for the cloud voice SDK's SpeechSynthesisEvent, which no registry serves here.
package org.ispeech;

/**
 * Listener for playback of a SpeechSynthesis. Every method does nothing; callers override the
 * ones they need. Calls arrive on the main thread.
 */
public class SpeechSynthesisEvent {

    /** Speech or audio has started playing. */
    public void onPlayStart() {
    }

    /** Speech or audio played to its end. */
    public void onPlaySuccessful() {
    }

    /** Playback was stopped through SpeechSynthesis.stop(). */
    public void onPlayStopped() {
    }

    /** Playback was cancelled through cancel() or the engine's cancelTTS(). */
    public void onPlayCanceled() {
    }

    /** Playback could not start or broke off. */
    public void onPlayFailed(Exception e) {
    }
}
