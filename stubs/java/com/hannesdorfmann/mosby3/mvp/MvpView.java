// Stand-in for Mosby's MvpView (the served Mosby is built on the old support library, not
// androidx): a marker for the views that presenters drive.
package com.hannesdorfmann.mosby3.mvp;

/**
 * Marker for a view that an MvpBasePresenter can be attached to.
 */
public interface MvpView {
}
