/*
 * Presenter whose only job is to ask the attached view to display itself; present() needs a view
 * attached.
 */
package com.alsadex.qrvox.password;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

public class PasswordPresenter extends MvpBasePresenter<PasswordView> {

    @Override
    public void attachView(PasswordView view) {
        super.attachView(view);
    }

    public void present() {
        getView().display();
    }
}
