/*
 * Builds the network-facing singletons in a chain. SessionManager needs only Preferences.
 * SoapClient needs Preferences and the SessionManager. SoapApiWrapper wraps the SoapClient.
 * OfflineModeManager combines Preferences and the SoapApiWrapper with ServerResources and
 * DatabaseWrapper. Each binding is @Singleton, so these objects share one SessionManager and one
 * SoapClient within a component of that scope. Preferences, ServerResources and DatabaseWrapper
 * come from other modules and must be in the same graph.
 */
package com.ixmelia.di.module;

import com.ixmelia.managers.OfflineModeManager;
import com.ixmelia.managers.SessionManager;
import com.ixmelia.network.SoapApiWrapper;
import com.ixmelia.network.SoapClient;
import com.ixmelia.storage.Preferences;
import com.ixmelia.storage.ServerResources;
import com.ixmelia.storage.db.DatabaseWrapper;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Module which provides dependencies needed by network
 */
@dagger.Module
public class NetworkModule {

    /**
     * The SoapClient depends on SessionManager, so the graph has to build SessionManager first.
     */
    @Provides
    @Singleton
    public SoapClient provideSoapClient(Preferences preferences,
                                        SessionManager sessionManager) {
        return new SoapClient(preferences, sessionManager);
    }

    /**
     * The wrapper's only input is the client, so all calls through it go through the one singleton
     * SoapClient.
     */
    @Provides
    @Singleton
    public SoapApiWrapper provideSoapApiWrapper(SoapClient soapClient) {
        return new SoapApiWrapper(soapClient);
    }

    /**
     * Makes this manager depend on the SoapApiWrapper, and so on the whole client chain above it,
     * as well as on storage.
     */
    @Provides
    @Singleton
    public OfflineModeManager provideOfflineModeManager(Preferences preferences,
                                                        SoapApiWrapper soapApiWrapper,
                                                        ServerResources serverResources,
                                                        DatabaseWrapper databaseWrapper) {
        return new OfflineModeManager(preferences, soapApiWrapper, serverResources, databaseWrapper);
    }

    /**
     * The root of this module's chain: it needs nothing but Preferences.
     */
    @Provides
    @Singleton
    public SessionManager provideSessionManager(Preferences preferences) {
        return new SessionManager(preferences);
    }
}
