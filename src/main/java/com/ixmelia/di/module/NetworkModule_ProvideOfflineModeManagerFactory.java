/*
 * Adapts NetworkModule.provideOfflineModeManager to Dagger's Factory interface. It keeps the
 * module and four Providers, one for each of Preferences, SoapApiWrapper, ServerResources and
 * DatabaseWrapper. get() resolves all four and passes them to the module. Resolving the
 * SoapApiWrapper provider may in turn build the SoapClient and SessionManager it depends on. The
 * static proxy method skips the providers, and both paths reject a null result with a
 * NullPointerException.
 */
package com.ixmelia.di.module;

import com.ixmelia.managers.OfflineModeManager;
import com.ixmelia.network.SoapApiWrapper;
import com.ixmelia.storage.Preferences;
import com.ixmelia.storage.ServerResources;
import com.ixmelia.storage.db.DatabaseWrapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideOfflineModeManagerFactory
    implements Factory<OfflineModeManager> {
  /**
   * The module whose provideOfflineModeManager method creates each instance.
   */
  private final NetworkModule module;

  /**
   * The providers are stored, not called, so construction of this factory resolves nothing.
   */
  private final Provider<Preferences> preferencesProvider;

  private final Provider<SoapApiWrapper> soapApiWrapperProvider;

  private final Provider<ServerResources> serverResourcesProvider;

  private final Provider<DatabaseWrapper> databaseWrapperProvider;

  /**
   * Only assigns fields, in the same order that create passes them.
   */
  public NetworkModule_ProvideOfflineModeManagerFactory(
      NetworkModule module,
      Provider<Preferences> preferencesProvider,
      Provider<SoapApiWrapper> soapApiWrapperProvider,
      Provider<ServerResources> serverResourcesProvider,
      Provider<DatabaseWrapper> databaseWrapperProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.soapApiWrapperProvider = soapApiWrapperProvider;
    this.serverResourcesProvider = serverResourcesProvider;
    this.databaseWrapperProvider = databaseWrapperProvider;
  }

  /**
   * The providers are queried left to right, so Preferences is resolved before the SoapApiWrapper,
   * and ServerResources before DatabaseWrapper. Each call produces a new OfflineModeManager,
   * because this class caches nothing.
   */
  @Override
  public OfflineModeManager get() {
    return Preconditions.checkNotNull(
        module.provideOfflineModeManager(
            preferencesProvider.get(),
            soapApiWrapperProvider.get(),
            serverResourcesProvider.get(),
            databaseWrapperProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static form of the constructor; no lookups happen here.
   */
  public static NetworkModule_ProvideOfflineModeManagerFactory create(
      NetworkModule module,
      Provider<Preferences> preferencesProvider,
      Provider<SoapApiWrapper> soapApiWrapperProvider,
      Provider<ServerResources> serverResourcesProvider,
      Provider<DatabaseWrapper> databaseWrapperProvider) {
    return new NetworkModule_ProvideOfflineModeManagerFactory(
        module,
        preferencesProvider,
        soapApiWrapperProvider,
        serverResourcesProvider,
        databaseWrapperProvider);
  }

  /**
   * Uses ready objects instead of providers and throws a NullPointerException if the module
   * returns null.
   */
  public static OfflineModeManager proxyProvideOfflineModeManager(
      NetworkModule instance,
      Preferences preferences,
      SoapApiWrapper soapApiWrapper,
      ServerResources serverResources,
      DatabaseWrapper databaseWrapper) {
    return Preconditions.checkNotNull(
        instance.provideOfflineModeManager(
            preferences, soapApiWrapper, serverResources, databaseWrapper),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
