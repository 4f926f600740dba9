/*
 * Fills the six injected fields of RActivity from Dagger providers. On each call, injectMembers
 * asks every provider for one value and hands it to the matching static setter, which assigns the
 * package-visible field directly.
 */
package com.ixmelia.ui.activity;

import com.ixmelia.managers.DataManager;
import com.ixmelia.managers.OfflineModeManager;
import com.ixmelia.storage.Preferences;
import com.ixmelia.storage.ServerResources;
import com.ixmelia.storage.db.DatabaseWrapper;
import com.ixmelia.utils.NotificationUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * One provider per field. The providers are kept instead of values, so every injection makes a
 * fresh get() call.
 */
public final class RActivity_MembersInjector implements MembersInjector<RActivity> {
  private final Provider<DataManager> dataManagerProvider;
  private final Provider<Preferences> preferencesProvider;
  private final Provider<ServerResources> serverResourcesProvider;
  private final Provider<OfflineModeManager> offlineModeManagerProvider;
  private final Provider<DatabaseWrapper> databaseWrapperProvider;
  private final Provider<NotificationUtils> notificationUtilsProvider;

  /**
   * Stores the providers unchanged; none of them is called until injectMembers runs.
   */
  public RActivity_MembersInjector(
      Provider<DataManager> dataManagerProvider,
      Provider<Preferences> preferencesProvider,
      Provider<ServerResources> serverResourcesProvider,
      Provider<OfflineModeManager> offlineModeManagerProvider,
      Provider<DatabaseWrapper> databaseWrapperProvider,
      Provider<NotificationUtils> notificationUtilsProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.preferencesProvider = preferencesProvider;
    this.serverResourcesProvider = serverResourcesProvider;
    this.offlineModeManagerProvider = offlineModeManagerProvider;
    this.databaseWrapperProvider = databaseWrapperProvider;
    this.notificationUtilsProvider = notificationUtilsProvider;
  }

  /**
   * Static factory taking the same arguments as the constructor and returning the result as the
   * MembersInjector interface.
   */
  public static MembersInjector<RActivity> create(
      Provider<DataManager> dataManagerProvider,
      Provider<Preferences> preferencesProvider,
      Provider<ServerResources> serverResourcesProvider,
      Provider<OfflineModeManager> offlineModeManagerProvider,
      Provider<DatabaseWrapper> databaseWrapperProvider,
      Provider<NotificationUtils> notificationUtilsProvider) {
    return new RActivity_MembersInjector(
        dataManagerProvider,
        preferencesProvider,
        serverResourcesProvider,
        offlineModeManagerProvider,
        databaseWrapperProvider,
        notificationUtilsProvider);
  }

  /**
   * Fields are set in declaration order. If a provider throws, the fields after it are not set.
   */
  @Override
  public void injectMembers(RActivity instance) {
    injectDataManager(instance, dataManagerProvider.get());
    injectPreferences(instance, preferencesProvider.get());
    injectServerResources(instance, serverResourcesProvider.get());
    injectOfflineModeManager(instance, offlineModeManagerProvider.get());
    injectDatabaseWrapper(instance, databaseWrapperProvider.get());
    injectNotificationUtils(instance, notificationUtilsProvider.get());
  }

  /**
   * Each static setter assigns one field, so a single dependency can be set without going through
   * the providers.
   */
  public static void injectDataManager(RActivity instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectPreferences(RActivity instance, Preferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectServerResources(RActivity instance, ServerResources serverResources) {
    instance.serverResources = serverResources;
  }

  public static void injectOfflineModeManager(
      RActivity instance, OfflineModeManager offlineModeManager) {
    instance.offlineModeManager = offlineModeManager;
  }

  public static void injectDatabaseWrapper(RActivity instance, DatabaseWrapper databaseWrapper) {
    instance.databaseWrapper = databaseWrapper;
  }

  public static void injectNotificationUtils(
      RActivity instance, NotificationUtils notificationUtils) {
    instance.notificationUtils = notificationUtils;
  }
}
