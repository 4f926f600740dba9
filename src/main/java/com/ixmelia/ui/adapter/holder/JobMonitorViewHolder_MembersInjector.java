/*
 * Sets the injectable fields of a JobMonitorViewHolder from seven providers. The providers are
 * kept from construction or from create. injectMembers asks each one for a value at the moment of
 * injection and hands it to the matching static inject method, which writes the package-private
 * field directly. The static methods also let a single field be set on its own.
 */
package com.ixmelia.ui.adapter.holder;

import com.ixmelia.managers.DataManager;
import com.ixmelia.managers.OfflineModeManager;
import com.ixmelia.storage.Preferences;
import com.ixmelia.storage.ServerResources;
import com.ixmelia.storage.db.DatabaseWrapper;
import com.ixmelia.utils.KeyboardUtils;
import com.ixmelia.utils.NotificationUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class JobMonitorViewHolder_MembersInjector implements MembersInjector<JobMonitorViewHolder> {
  /**
   * The providers themselves are stored, not their values, so each injectMembers call receives
   * whatever instance the provider returns at that time.
   */
  private final Provider<DatabaseWrapper> databaseWrapperProvider;

  private final Provider<ServerResources> serverResourcesProvider;

  private final Provider<OfflineModeManager> offlineModeManagerProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<NotificationUtils> notificationUtilsProvider;

  private final Provider<KeyboardUtils> keyboardUtilsProvider;

  public JobMonitorViewHolder_MembersInjector(Provider<DatabaseWrapper> databaseWrapperProvider, Provider<ServerResources> serverResourcesProvider, Provider<OfflineModeManager> offlineModeManagerProvider, Provider<DataManager> dataManagerProvider, Provider<Preferences> preferencesProvider, Provider<NotificationUtils> notificationUtilsProvider, Provider<KeyboardUtils> keyboardUtilsProvider) {
    this.databaseWrapperProvider = databaseWrapperProvider;
    this.serverResourcesProvider = serverResourcesProvider;
    this.offlineModeManagerProvider = offlineModeManagerProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.preferencesProvider = preferencesProvider;
    this.notificationUtilsProvider = notificationUtilsProvider;
    this.keyboardUtilsProvider = keyboardUtilsProvider;
  }

  /**
   * Static factory equivalent to the constructor, taking the providers in the same order.
   */
  public static MembersInjector<JobMonitorViewHolder> create(Provider<DatabaseWrapper> databaseWrapperProvider, Provider<ServerResources> serverResourcesProvider, Provider<OfflineModeManager> offlineModeManagerProvider, Provider<DataManager> dataManagerProvider, Provider<Preferences> preferencesProvider, Provider<NotificationUtils> notificationUtilsProvider, Provider<KeyboardUtils> keyboardUtilsProvider) {  
      return new JobMonitorViewHolder_MembersInjector(databaseWrapperProvider, serverResourcesProvider, offlineModeManagerProvider, dataManagerProvider, preferencesProvider, notificationUtilsProvider, keyboardUtilsProvider);
  }

  /**
   * Reached through component.inject in the holder's constructor. Fields are filled one after
   * another, and no setter reads another field, so the order does not change the result.
   */
  @Override
  public void injectMembers(JobMonitorViewHolder instance) {  
    injectDatabaseWrapper(instance, databaseWrapperProvider.get());
    injectServerResources(instance, serverResourcesProvider.get());
    injectOfflineModeManager(instance, offlineModeManagerProvider.get());
    injectDataManager(instance, dataManagerProvider.get());
    injectPreferences(instance, preferencesProvider.get());
    injectNotificationUtils(instance, notificationUtilsProvider.get());
    injectKeyboardUtils(instance, keyboardUtilsProvider.get());
  }

  /**
   * Plain field assignment with no null check; a null value from the provider leaves the holder's
   * field null.
   */
  public static void injectDatabaseWrapper(JobMonitorViewHolder instance, DatabaseWrapper databaseWrapper) {
    instance.databaseWrapper = databaseWrapper;
  }

  public static void injectServerResources(JobMonitorViewHolder instance, ServerResources serverResources) {
    instance.serverResources = serverResources;
  }

  public static void injectOfflineModeManager(JobMonitorViewHolder instance, OfflineModeManager offlineModeManager) {
    instance.offlineModeManager = offlineModeManager;
  }

  public static void injectDataManager(JobMonitorViewHolder instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectPreferences(JobMonitorViewHolder instance, Preferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectNotificationUtils(JobMonitorViewHolder instance, NotificationUtils notificationUtils) {
    instance.notificationUtils = notificationUtils;
  }

  public static void injectKeyboardUtils(JobMonitorViewHolder instance, KeyboardUtils keyboardUtils) {
    instance.keyboardUtils = keyboardUtils;
  }
}
