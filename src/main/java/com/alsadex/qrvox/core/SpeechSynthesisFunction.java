package com.alsadex.qrvox.core;

import io.reactivex.functions.Function;

import org.ispeech.SpeechSynthesis;

/**
 * Hands each synthesis to processor.stopSpeech, then returns that same instance so the chain continues.
 */
public final class SpeechSynthesisFunction implements Function<SpeechSynthesis, SpeechSynthesis> {
    public final QrVoxProcessor processor;

    public SpeechSynthesisFunction(QrVoxProcessor processor) {
        this.processor = processor;
    }

    @Override
    public final SpeechSynthesis apply(SpeechSynthesis synthesis) {
        this.processor.stopSpeech(synthesis);
        return synthesis;
    }
}
