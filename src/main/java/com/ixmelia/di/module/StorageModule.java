/*
 * Builds the persistent-storage singletons from the App: Preferences, a DatabaseHelper and a
 * DatabaseWrapper. Each is marked @Singleton, so a component of that scope keeps one of each.
 * Preferences and DatabaseWrapper are the bindings the network and data modules depend on.
 */
package com.ixmelia.di.module;

import com.ixmelia.App;
import com.ixmelia.storage.Preferences;
import com.ixmelia.storage.db.DatabaseHelper;
import com.ixmelia.storage.db.DatabaseWrapper;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Module which provides dependencies for working with persistent storage
 */
@dagger.Module
public class StorageModule {

    @Provides
    @Singleton
    public Preferences providePreferences(App app) {
        return new Preferences(app);
    }

    @Provides
    @Singleton
    public DatabaseHelper provideDatabaseHelper(App app) {
        return new DatabaseHelper(app);
    }

    /**
     * Constructed from the App alone, not from the DatabaseHelper above, so the two objects are
     * created independently of each other.
     */
    @Provides
    @Singleton
    public DatabaseWrapper provideDatabaseWrapper(App app) {
        return new DatabaseWrapper(app);
    }
}
