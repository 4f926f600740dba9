/*
 * Injects six dependencies into a JobMonitorActivity through Dagger's MembersInjector contract.
 * The constructor keeps one Provider per dependency. injectMembers pulls one value from each
 * provider and routes it through a static setter that assigns the activity's package-visible
 * field. Unlike the BActivity injector, it supplies no KeyboardUtils.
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

public final class JobMonitorActivity_MembersInjector implements MembersInjector<JobMonitorActivity> {
  /**
   * Each Provider is held until injection time. get is called once per injectMembers call, not
   * when the injector is built.
   */
  private final Provider<DataManager> dataManagerProvider;
  private final Provider<Preferences> preferencesProvider;
  private final Provider<ServerResources> serverResourcesProvider;
  private final Provider<OfflineModeManager> offlineModeManagerProvider;
  private final Provider<DatabaseWrapper> databaseWrapperProvider;
  private final Provider<NotificationUtils> notificationUtilsProvider;

  /**
   * Keeps the six providers without checking them. A null one is only noticed when injectMembers
   * calls get on it.
   */
  public JobMonitorActivity_MembersInjector(Provider<DataManager> dataManagerProvider,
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
   * Static factory, equivalent to calling the constructor, that hands back the interface type
   * MembersInjector<JobMonitorActivity>.
   */
  public static MembersInjector<JobMonitorActivity> create(Provider<DataManager> dataManagerProvider,
      Provider<Preferences> preferencesProvider,
      Provider<ServerResources> serverResourcesProvider,
      Provider<OfflineModeManager> offlineModeManagerProvider,
      Provider<DatabaseWrapper> databaseWrapperProvider,
      Provider<NotificationUtils> notificationUtilsProvider) {  
      return new JobMonitorActivity_MembersInjector(dataManagerProvider, preferencesProvider, serverResourcesProvider, offlineModeManagerProvider, databaseWrapperProvider, notificationUtilsProvider);
  }

  /**
   * Assigns the fields in declaration order. An exception from any provider leaves the remaining
   * fields null, so the activity may only use them once this returns.
   */
  @Override
  public void injectMembers(JobMonitorActivity instance) {
    injectDataManager(instance, dataManagerProvider.get());
    injectPreferences(instance, preferencesProvider.get());
    injectServerResources(instance, serverResourcesProvider.get());
    injectOfflineModeManager(instance, offlineModeManagerProvider.get());
    injectDatabaseWrapper(instance, databaseWrapperProvider.get());
    injectNotificationUtils(instance, notificationUtilsProvider.get());
  }

  /**
   * Direct field write. It needs the activity's field to stay accessible from this package.
   */
  public static void injectDataManager(JobMonitorActivity instance,
      DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectPreferences(JobMonitorActivity instance,
      Preferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectServerResources(JobMonitorActivity instance,
      ServerResources serverResources) {
    instance.serverResources = serverResources;
  }

  public static void injectOfflineModeManager(JobMonitorActivity instance,
      OfflineModeManager offlineModeManager) {
    instance.offlineModeManager = offlineModeManager;
  }

  public static void injectDatabaseWrapper(JobMonitorActivity instance,
      DatabaseWrapper databaseWrapper) {
    instance.databaseWrapper = databaseWrapper;
  }

  /**
   * Like the other setters, this writes one field only and can be called alone to swap in a
   * different NotificationUtils.
   */
  public static void injectNotificationUtils(JobMonitorActivity instance,
      NotificationUtils notificationUtils) {
    instance.notificationUtils = notificationUtils;
  }
}
