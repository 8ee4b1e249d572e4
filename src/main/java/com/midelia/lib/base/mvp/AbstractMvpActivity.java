/*
 * Adds a presenter of type P that each subclass supplies through createPresenter.
 */
package com.midelia.lib.base.mvp;

import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import base.ActivityPresenter;

public abstract class AbstractMvpActivity<P extends ActivityPresenter> extends AbstractBaseActivity {

    public P presenter;

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Built before super.onCreate, so presenter is already set when the base class calls
        // initContent.
        presenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    public abstract P createPresenter();

}
