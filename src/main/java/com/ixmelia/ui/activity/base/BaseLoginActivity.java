/*
 * Gives login activities a LoginComponent built from the application's AppComponent plus a
 * LoginModule tied to this activity. onCreate builds it right after super.onCreate, and
 * getComponent builds it on demand if asked first. The call in onCreate then replaces any earlier
 * instance.
 */
package com.ixmelia.ui.activity.base;

import android.os.Bundle;

import com.ixmelia.App;
import com.ixmelia.di.component.AppComponent;
import com.ixmelia.di.component.DaggerLoginComponent;
import com.ixmelia.di.component.LoginComponent;
import com.ixmelia.di.interfaces.HasComponent;
import com.ixmelia.di.module.LoginModule;

/**
 * Base activity providing the login component
 */
public abstract class BaseLoginActivity extends ColoredActivity implements HasComponent<LoginComponent> {
    private LoginComponent component;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupComponent();
    }

    @Override
    public LoginComponent getComponent() {
        if (component == null) setupComponent();
        return component;
    }

    protected void setupComponent() {
        AppComponent appComponent = App.get(this).getComponent();
        component = DaggerLoginComponent.builder()
                .appComponent(appComponent)
                .loginModule(new LoginModule(this))
                .build();
    }
}
