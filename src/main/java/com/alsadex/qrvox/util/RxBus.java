/*
 * Lazily created singleton around one PublishSubject, so subscribers only see events posted after
 * they subscribe.
 */
package com.alsadex.qrvox.util;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * App-wide event bus on a single serialized PublishSubject.
 */
public class RxBus {
    private static RxBus instance;

    /**
     * Serialized so onNext calls from several threads are delivered one at a time.
     */
    private final Subject<Object> bus = PublishSubject.<Object>create().toSerialized();

    public static synchronized RxBus getInstance() {
        if (instance == null) {
            instance = new RxBus();
        }
        return instance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }
}
