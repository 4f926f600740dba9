/*
 * Dagger members injector that fills the six @Inject fields of the job monitor row holder. It is
 * built once from one provider per field, either through the constructor or through create. Each
 * injectMembers call asks every provider for a value and assigns it through the matching static
 * inject method.
 */
package com.ixmelia.ui.adapter.holder;

import com.ixmelia.managers.DataManager;
import com.ixmelia.managers.OfflineModeManager;
import com.ixmelia.storage.Preferences;
import com.ixmelia.storage.ServerResources;
import com.ixmelia.storage.db.DatabaseWrapper;
import com.ixmelia.utils.NotificationUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RScreenViewHolder_MembersInjector implements MembersInjector<RScreenViewHolder> {
  /**
   * Providers are kept instead of values, so each injection gets whatever its provider returns at
   * that moment: a shared or a new instance, depending on its binding.
   */
  private final Provider<DatabaseWrapper> databaseWrapperProvider;
  private final Provider<ServerResources> serverResourcesProvider;
  private final Provider<OfflineModeManager> offlineModeManagerProvider;
  private final Provider<DataManager> dataManagerProvider;
  private final Provider<Preferences> preferencesProvider;
  private final Provider<NotificationUtils> notificationUtilsProvider;

  public RScreenViewHolder_MembersInjector(
      Provider<DatabaseWrapper> databaseWrapperProvider,
      Provider<ServerResources> serverResourcesProvider,
      Provider<OfflineModeManager> offlineModeManagerProvider,
      Provider<DataManager> dataManagerProvider,
      Provider<Preferences> preferencesProvider,
      Provider<NotificationUtils> notificationUtilsProvider) {
    this.databaseWrapperProvider = databaseWrapperProvider;
    this.serverResourcesProvider = serverResourcesProvider;
    this.offlineModeManagerProvider = offlineModeManagerProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.preferencesProvider = preferencesProvider;
    this.notificationUtilsProvider = notificationUtilsProvider;
  }

  /**
   * Static factory that does the same as the constructor and takes the providers in the same
   * order.
   */
  public static MembersInjector<RScreenViewHolder> create(
      Provider<DatabaseWrapper> databaseWrapperProvider,
      Provider<ServerResources> serverResourcesProvider,
      Provider<OfflineModeManager> offlineModeManagerProvider,
      Provider<DataManager> dataManagerProvider,
      Provider<Preferences> preferencesProvider,
      Provider<NotificationUtils> notificationUtilsProvider) {
    return new RScreenViewHolder_MembersInjector(
        databaseWrapperProvider, serverResourcesProvider, offlineModeManagerProvider, dataManagerProvider, preferencesProvider, notificationUtilsProvider);
  }

  /**
   * Calls get on every provider once per holder, in field order; if one provider throws, the
   * fields after it are not assigned.
   */
  @Override
  public void injectMembers(RScreenViewHolder instance) {
    injectDatabaseWrapper(instance, databaseWrapperProvider.get());
    injectServerResources(instance, serverResourcesProvider.get());
    injectOfflineModeManager(instance, offlineModeManagerProvider.get());
    injectDataManager(instance, dataManagerProvider.get());
    injectPreferences(instance, preferencesProvider.get());
    injectNotificationUtils(instance, notificationUtilsProvider.get());
  }

  /**
   * These static setters write the holder's package-private fields directly, which compiles only
   * because this class is in the same package. Each one can also be called on its own to set a
   * single field.
   */
  public static void injectDatabaseWrapper(RScreenViewHolder instance, DatabaseWrapper databaseWrapper) {
    instance.databaseWrapper = databaseWrapper;
  }

  public static void injectServerResources(RScreenViewHolder instance, ServerResources serverResources) {
    instance.serverResources = serverResources;
  }

  public static void injectOfflineModeManager(RScreenViewHolder instance, OfflineModeManager offlineModeManager) {
    instance.offlineModeManager = offlineModeManager;
  }

  public static void injectDataManager(RScreenViewHolder instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectPreferences(RScreenViewHolder instance, Preferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectNotificationUtils(RScreenViewHolder instance, NotificationUtils notificationUtils) {
    instance.notificationUtils = notificationUtils;
  }
}
