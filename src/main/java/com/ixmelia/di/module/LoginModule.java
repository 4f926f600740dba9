/*
 * Supplies activity-level objects for a login screen: the BaseLoginActivity passed to the
 * constructor, and a LoginManager built from six shared collaborators. Both bindings are
 * @ActivityScope, so a component of that scope creates each one at most once. The activity must be
 * passed to the module before the component is built, since no other path sets it.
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
import com.ixmelia.ui.activity.base.BaseLoginActivity;

import dagger.Provides;

/**
 * Provides dependencies for login activity
 */
@dagger.Module
public class LoginModule {

    private final BaseLoginActivity activity;

    public LoginModule(BaseLoginActivity activity) {
        this.activity = activity;
    }

    @ActivityScope
    @Provides
    BaseLoginActivity activity() {
        // Returns the same object on every call, so scoping adds no new instance here.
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
