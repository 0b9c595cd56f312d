/*
 * View contract with one callback, display, invoked by PasswordPresenter.present.
 */
package com.alsadex.qrvox.password;

import com.hannesdorfmann.mosby3.mvp.MvpView;

public interface PasswordView extends MvpView {
    void display();
}
