package com.alsadex.qrvox.password;

import d.b.a.a.b_2;

public class PasswordPresenter extends b_2<PasswordView> {

    @Override
    public void attachView(PasswordView view) {
        super.attachView(view);
    }

    public void present() {
        getView().display();
    }
}
