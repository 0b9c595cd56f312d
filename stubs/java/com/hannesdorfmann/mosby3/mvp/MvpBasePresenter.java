// Stand-in for Mosby's MvpBasePresenter (the served Mosby is built on the old support library,
// not androidx): holds the attached view.
package com.hannesdorfmann.mosby3.mvp;

import java.lang.ref.WeakReference;

/**
 * Base presenter that keeps a weak reference to its view between attachView and detachView.
 */
public class MvpBasePresenter<V extends MvpView> {
    private WeakReference<V> viewRef;

    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }

    /**
     * Forgets the view. retainInstance tells whether the presenter lives on (for example across
     * a configuration change); the view is dropped either way.
     */
    public void detachView(boolean retainInstance) {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    /** The attached view, or null while none is attached. */
    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }
}
