/*
 * Supplies activity-level objects for the main screen: the BaseMainActivity given to the
 * constructor, and a LoginManager. Both bindings are @ActivityScope, so a component of that scope
 * creates each one at most once. The LoginManager recipe is the same as LoginModule's, so the main
 * and login screens get identically wired managers, each in its own activity scope. The module has
 * to be constructed with the activity before the component can hand it out.
 */
package com.ixmelia.di.module;

import com.ixmelia.di.scope.ActivityScope;
import com.ixmelia.managers.LoginManager;
import com.ixmelia.managers.OfflineModeManager;
import com.ixmelia.managers.SessionManager;
import com.ixmelia.network.SoapApiWrapper;
import com.ixmelia.network.SoapClient;
import com.ixmelia.storage.Preferences;
import com.ixmelia.storage.db.DatabaseWrapper;
import com.ixmelia.ui.activity.base.BaseMainActivity;

import dagger.Provides;

/**
 * Provides dependencies for main activity
 */
@dagger.Module
public class MainModule {

    private final BaseMainActivity activity;

    public MainModule(BaseMainActivity activity) {
        this.activity = activity;
    }

    @ActivityScope
    @Provides
    BaseMainActivity activity() {
        // Returns the same activity object on every call.
        return this.activity;
    }

    @ActivityScope
    @Provides
    public LoginManager provideLoginManager(Preferences preferences,
                                            SoapClient soapClient,
                                            SoapApiWrapper soapApiWrapper,
                                            OfflineModeManager offlineModeManager,
                                            SessionManager sessionManager,
                                            DatabaseWrapper databaseWrapper) {
        return new LoginManager(preferences, soapClient, soapApiWrapper, offlineModeManager,
                sessionManager, databaseWrapper);
    }

}
