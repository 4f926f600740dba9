/*
 * Injects seven dependencies into a BActivity through Dagger's MembersInjector contract. Each
 * dependency comes from its own Provider, held in a final field. injectMembers asks every provider
 * for a value and passes it to a matching static setter, which writes the activity's
 * package-visible field. The static setters can also be called on their own to set one field
 * without touching the others.
 */
package com.ixmelia.ui.activity;

import com.ixmelia.managers.DataManager;
import com.ixmelia.managers.OfflineModeManager;
import com.ixmelia.storage.Preferences;
import com.ixmelia.storage.ServerResources;
import com.ixmelia.storage.db.DatabaseWrapper;
import com.ixmelia.utils.KeyboardUtils;
import com.ixmelia.utils.NotificationUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BActivity_MembersInjector implements MembersInjector<BActivity> {
  /**
   * Providers are only asked for values inside injectMembers, never at construction. Each
   * injection therefore receives whatever instance the provider returns at that moment.
   */
  private final Provider<DataManager> dataManagerProvider;
  private final Provider<DatabaseWrapper> databaseWrapperProvider;
  private final Provider<Preferences> preferencesProvider;
  private final Provider<KeyboardUtils> keyboardUtilsProvider;
  private final Provider<NotificationUtils> notificationUtilsProvider;
  private final Provider<OfflineModeManager> offlineModeManagerProvider;
  private final Provider<ServerResources> serverResourcesProvider;

  /**
   * Stores the providers exactly as given, with no null checks. A null provider only fails later,
   * when injectMembers calls get on it.
   */
  public BActivity_MembersInjector(Provider<DataManager> dataManagerProvider,
      Provider<DatabaseWrapper> databaseWrapperProvider,
      Provider<Preferences> preferencesProvider,
      Provider<KeyboardUtils> keyboardUtilsProvider,
      Provider<NotificationUtils> notificationUtilsProvider,
      Provider<OfflineModeManager> offlineModeManagerProvider,
      Provider<ServerResources> serverResourcesProvider) {  
    this.dataManagerProvider = dataManagerProvider;
    this.databaseWrapperProvider = databaseWrapperProvider;
    this.preferencesProvider = preferencesProvider;
    this.keyboardUtilsProvider = keyboardUtilsProvider;
    this.notificationUtilsProvider = notificationUtilsProvider;
    this.offlineModeManagerProvider = offlineModeManagerProvider;
    this.serverResourcesProvider = serverResourcesProvider;
  }

  /**
   * Static factory doing the same as the constructor. It returns the injector typed as the
   * interface, so callers depend only on MembersInjector<BActivity>.
   */
  public static MembersInjector<BActivity> create(Provider<DataManager> dataManagerProvider,
      Provider<DatabaseWrapper> databaseWrapperProvider,
      Provider<Preferences> preferencesProvider,
      Provider<KeyboardUtils> keyboardUtilsProvider,
      Provider<NotificationUtils> notificationUtilsProvider,
      Provider<OfflineModeManager> offlineModeManagerProvider,
      Provider<ServerResources> serverResourcesProvider) {  
      return new BActivity_MembersInjector(dataManagerProvider, databaseWrapperProvider, preferencesProvider, keyboardUtilsProvider, notificationUtilsProvider, offlineModeManagerProvider, serverResourcesProvider);
  }

  /**
   * Fills the fields in a fixed order, from the data manager first to the server resources last.
   * If a provider throws, the fields after it stay unset. The activity must not read these fields
   * before this call has finished.
   */
  @Override
  public void injectMembers(BActivity instance) {
    injectDataManager(instance, dataManagerProvider.get());
    injectDatabaseWrapper(instance, databaseWrapperProvider.get());
    injectPreferences(instance, preferencesProvider.get());
    injectKeyboardUtils(instance, keyboardUtilsProvider.get());
    injectNotificationUtils(instance, notificationUtilsProvider.get());
    injectOfflineModeManager(instance, offlineModeManagerProvider.get());
    injectServerResources(instance, serverResourcesProvider.get());
  }

  /**
   * Assigns straight to the field. The activity's field must therefore stay non-private and in the
   * same package as this class, or this setter no longer compiles.
   */
  public static void injectDataManager(BActivity instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  /**
   * The same direct assignment applies to each setter below. Each one touches exactly one field
   * and can be used to put in a test double.
   */
  public static void injectDatabaseWrapper(BActivity instance,
      DatabaseWrapper databaseWrapper) {
    instance.databaseWrapper = databaseWrapper;
  }

  public static void injectPreferences(BActivity instance, Preferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectKeyboardUtils(BActivity instance,
      KeyboardUtils keyboardUtils) {
    instance.keyboardUtils = keyboardUtils;
  }

  public static void injectNotificationUtils(BActivity instance,
      NotificationUtils notificationUtils) {
    instance.notificationUtils = notificationUtils;
  }

  public static void injectOfflineModeManager(BActivity instance,
      OfflineModeManager offlineModeManager) {
    instance.offlineModeManager = offlineModeManager;
  }

  public static void injectServerResources(BActivity instance,
      ServerResources serverResources) {
    instance.serverResources = serverResources;
  }
}
