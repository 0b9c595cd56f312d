/*
 * Speaks a QR record's content through the iSpeech synthesizer, but only when the record has no
 * non-blank cached URL. Busy and no-network errors from the synthesizer are printed, and the call
 * then returns without speaking.
 */
package com.alsadex.qrvox.core;

import org.ispeech.SpeechSynthesis;
import org.ispeech.error.BusyException;
import org.ispeech.error.NoNetworkException;

public class CachedSpeechSynthensis {
  private SpeechSynthesis speechSynthesis;
  private static CachedSpeechSynthensis cachedSpeechSynthensis;

  private CachedSpeechSynthensis (SpeechSynthesis speechSynthesis) {
    this.speechSynthesis = speechSynthesis;
  }

  public void speak(QrRecord qrRecord) {
    if(!qrRecord.isCached()) {
      try {
        speechSynthesis.speak(qrRecord.getContent());
      } catch (BusyException e) {
        e.printStackTrace();
      } catch (NoNetworkException e) {
        e.printStackTrace();
      }
    }
  }
}
