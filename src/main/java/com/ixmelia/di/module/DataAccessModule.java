/*
 * Builds the data layer's shared objects: a DataManager assembled from five collaborators, the
 * App's Android Resources, and a ServerResources bound to the App. All three methods are
 * @Singleton, so a component of that scope builds each one once and then reuses it. The
 * DataManager's inputs come from other modules' bindings, so those bindings must be present in the
 * same graph.
 */
package com.ixmelia.di.module;

import android.content.res.Resources;

import com.ixmelia.App;
import com.ixmelia.managers.DataManager;
import com.ixmelia.managers.OfflineModeManager;
import com.ixmelia.network.SoapApiWrapper;
import com.ixmelia.storage.Preferences;
import com.ixmelia.storage.ServerResources;
import com.ixmelia.storage.db.DatabaseWrapper;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Module that provides access to data sources
 */
@dagger.Module
public class DataAccessModule {

    @Provides
    @Singleton
    public DataManager provideDataManager(Preferences preferences, SoapApiWrapper soapApiWrapper,
                                          ServerResources serverResources, DatabaseWrapper databaseWrapper,
                                          OfflineModeManager offlineModeManager) {
        // The arguments go to the constructor in the same order they arrive, and each call makes a
        // new DataManager.
        return new DataManager(preferences, soapApiWrapper, serverResources, databaseWrapper, offlineModeManager);
    }

    @Provides
    @Singleton
    public Resources provideResources(App app) {
        // Returns whatever the App reports as its Resources; nothing is built here.
        return app.getResources();
    }

    @Provides
    @Singleton
    public ServerResources provideServerResources(App app) {
        // The App is the only input, so every ServerResources this method makes depends on that
        // application object.
        return new ServerResources(app);
    }
}
