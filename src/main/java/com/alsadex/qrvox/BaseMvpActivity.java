package com.alsadex.qrvox;

import android.os.Bundle;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;

/**
 * Base for screens with a presenter: the presenter is created and attached in onCreate, before
 * the subclass's own code, and detached in onDestroy.
 */
public abstract class BaseMvpActivity<V extends MvpView, P extends MvpBasePresenter<V>>
        extends BaseActivity implements MvpView {

    protected P presenter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        presenter.attachView((V) this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView(false);
    }

    public abstract P createPresenter();
}
