package com.alsadex.qrvox.core;

import e.a.a0.n;

import org.ispeech.SpeechSynthesis;

/**
 * Hands each synthesis to processor.t, then returns that same instance so the chain continues.
 */
public final class SpeechSynthesisFunction implements n<SpeechSynthesis, SpeechSynthesis> {
    public final QrVoxProcessor processor;

    public SpeechSynthesisFunction(QrVoxProcessor processor) {
        this.processor = processor;
    }

    @Override
    public final SpeechSynthesis f(SpeechSynthesis synthesis) {
        this.processor.t(synthesis);
        return synthesis;
    }
}
