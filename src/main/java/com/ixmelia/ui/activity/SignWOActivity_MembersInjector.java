/*
 * Dagger-generated injector for SignWOActivity that sets its six @Inject fields. These are
 * preferences, notification utilities, the data manager, server resources, the database wrapper
 * and the offline mode manager. The constructor or the static create factory stores one provider
 * for each field. injectMembers then asks every provider for a value and hands it to the matching
 * static setter. The setters can also be called one at a time to set a single field.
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

public final class SignWOActivity_MembersInjector implements MembersInjector<SignWOActivity> {
  private final Provider<Preferences> preferencesProvider;

  private final Provider<NotificationUtils> notificationUtilsProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<ServerResources> serverResourcesProvider;

  private final Provider<DatabaseWrapper> databaseWrapperProvider;

  private final Provider<OfflineModeManager> offlineModeManagerProvider;

  /**
   * Keeps the providers only; none is queried until injectMembers runs.
   */
  public SignWOActivity_MembersInjector(Provider<Preferences> preferencesProvider,
      Provider<NotificationUtils> notificationUtilsProvider,
      Provider<DataManager> dataManagerProvider,
      Provider<ServerResources> serverResourcesProvider,
      Provider<DatabaseWrapper> databaseWrapperProvider,
      Provider<OfflineModeManager> offlineModeManagerProvider) {  
    this.preferencesProvider = preferencesProvider;
    this.notificationUtilsProvider = notificationUtilsProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.serverResourcesProvider = serverResourcesProvider;
    this.databaseWrapperProvider = databaseWrapperProvider;
    this.offlineModeManagerProvider = offlineModeManagerProvider;
  }

  /**
   * Static factory that forwards all six providers to the constructor in the same order.
   */
  public static MembersInjector<SignWOActivity> create(Provider<Preferences> preferencesProvider,
      Provider<NotificationUtils> notificationUtilsProvider,
      Provider<DataManager> dataManagerProvider,
      Provider<ServerResources> serverResourcesProvider,
      Provider<DatabaseWrapper> databaseWrapperProvider,
      Provider<OfflineModeManager> offlineModeManagerProvider) {  
      return new SignWOActivity_MembersInjector(preferencesProvider, notificationUtilsProvider, dataManagerProvider, serverResourcesProvider, databaseWrapperProvider, offlineModeManagerProvider);
  }

  /**
   * Calls each provider's get once per injection, in declaration order, so providers that are not
   * scoped give each activity its own instances.
   */
  @Override
  public void injectMembers(SignWOActivity instance) {
    // All six assignments finish before injectMembers returns; SignWOActivity.onCreate relies on
    // this by injecting before it reads preferences.
    injectPreferences(instance, preferencesProvider.get());
    injectNotificationUtils(instance, notificationUtilsProvider.get());
    injectDataManager(instance, dataManagerProvider.get());
    injectServerResources(instance, serverResourcesProvider.get());
    injectDatabaseWrapper(instance, databaseWrapperProvider.get());
    injectOfflineModeManager(instance, offlineModeManagerProvider.get());
  }

  /**
   * Plain writes to package-private fields, with no null checks, so a provider returning null
   * leaves that field null.
   */
  public static void injectPreferences(SignWOActivity instance, Preferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectNotificationUtils(SignWOActivity instance, NotificationUtils notificationUtils) {
    instance.notificationUtils = notificationUtils;
  }

  public static void injectDataManager(SignWOActivity instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectServerResources(SignWOActivity instance, ServerResources serverResources) {
    instance.serverResources = serverResources;
  }

  public static void injectDatabaseWrapper(SignWOActivity instance, DatabaseWrapper databaseWrapper) {
    instance.databaseWrapper = databaseWrapper;
  }

  /**
   * The offline mode manager set here is the one the upload's offline callback uses to check
   * stored work orders and save offline documents.
   */
  public static void injectOfflineModeManager(SignWOActivity instance, OfflineModeManager offlineModeManager) {
    instance.offlineModeManager = offlineModeManager;
  }
}
