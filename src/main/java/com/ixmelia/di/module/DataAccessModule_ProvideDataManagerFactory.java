/*
 * Adapts DataAccessModule.provideDataManager to Dagger's Factory interface. The factory keeps the
 * module and one Provider for each of the method's five parameters. Each get() pulls a value from
 * every provider and passes them to the module. The static create builds such a factory from
 * providers, while proxyProvideDataManager calls the module with objects already in hand. Both
 * paths send the result through Preconditions.checkNotNull, which throws a NullPointerException
 * with the given message if the module returns null.
 */
package com.ixmelia.di.module;

import com.ixmelia.managers.DataManager;
import com.ixmelia.managers.OfflineModeManager;
import com.ixmelia.network.SoapApiWrapper;
import com.ixmelia.storage.Preferences;
import com.ixmelia.storage.ServerResources;
import com.ixmelia.storage.db.DatabaseWrapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataAccessModule_ProvideDataManagerFactory implements Factory<DataManager> {
  /**
   * The module instance whose provideDataManager method does the actual construction; every path
   * in this class goes through it.
   */
  private final DataAccessModule module;

  /**
   * The providers are stored, not called, at construction time, so no dependency is resolved until
   * get() runs.
   */
  private final Provider<Preferences> preferencesProvider;

  private final Provider<SoapApiWrapper> soapApiWrapperProvider;

  private final Provider<ServerResources> serverResourcesProvider;

  private final Provider<DatabaseWrapper> databaseWrapperProvider;

  private final Provider<OfflineModeManager> offlineModeManagerProvider;

  public DataAccessModule_ProvideDataManagerFactory(
      DataAccessModule module,
      Provider<Preferences> preferencesProvider,
      Provider<SoapApiWrapper> soapApiWrapperProvider,
      Provider<ServerResources> serverResourcesProvider,
      Provider<DatabaseWrapper> databaseWrapperProvider,
      Provider<OfflineModeManager> offlineModeManagerProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.soapApiWrapperProvider = soapApiWrapperProvider;
    this.serverResourcesProvider = serverResourcesProvider;
    this.databaseWrapperProvider = databaseWrapperProvider;
    this.offlineModeManagerProvider = offlineModeManagerProvider;
  }

  /**
   * Java evaluates the arguments left to right, so the providers are queried from Preferences to
   * OfflineModeManager. Nothing is cached here: each call makes the module build a fresh
   * DataManager, and any reuse comes from a scoping wrapper outside this class.
   */
  @Override
  public DataManager get() {
    return Preconditions.checkNotNull(
        module.provideDataManager(
            preferencesProvider.get(),
            soapApiWrapperProvider.get(),
            serverResourcesProvider.get(),
            databaseWrapperProvider.get(),
            offlineModeManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static equivalent of the constructor; it only stores the module and the providers and triggers
   * no get() calls.
   */
  public static DataAccessModule_ProvideDataManagerFactory create(
      DataAccessModule module,
      Provider<Preferences> preferencesProvider,
      Provider<SoapApiWrapper> soapApiWrapperProvider,
      Provider<ServerResources> serverResourcesProvider,
      Provider<DatabaseWrapper> databaseWrapperProvider,
      Provider<OfflineModeManager> offlineModeManagerProvider) {
    return new DataAccessModule_ProvideDataManagerFactory(
        module,
        preferencesProvider,
        soapApiWrapperProvider,
        serverResourcesProvider,
        databaseWrapperProvider,
        offlineModeManagerProvider);
  }

  /**
   * Bypasses the providers entirely and passes the given objects straight to the module, applying
   * the same null rejection as get().
   */
  public static DataManager proxyProvideDataManager(
      DataAccessModule instance,
      Preferences preferences,
      SoapApiWrapper soapApiWrapper,
      ServerResources serverResources,
      DatabaseWrapper databaseWrapper,
      OfflineModeManager offlineModeManager) {
    return Preconditions.checkNotNull(
        instance.provideDataManager(
            preferences, soapApiWrapper, serverResources, databaseWrapper, offlineModeManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
