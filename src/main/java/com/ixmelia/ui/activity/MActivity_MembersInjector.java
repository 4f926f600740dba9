/*
 * Fills seven dependency fields of an existing MActivity, among them a database wrapper and an
 * offline mode manager, from Dagger providers. The constructor, or create, keeps the providers;
 * each injectMembers call resolves every provider with get() and passes the result to the static
 * method that writes the matching field. The fields must therefore be accessible from this
 * package.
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

public final class MActivity_MembersInjector implements MembersInjector<MActivity> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<DatabaseWrapper> databaseWrapperProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<KeyboardUtils> keyboardUtilsProvider;

  private final Provider<NotificationUtils> notificationUtilsProvider;

  private final Provider<ServerResources> serverResourcesProvider;

  /**
   * Last of the seven providers; it is also the last constructor and create argument, and the last
   * field written during injection.
   */
  private final Provider<OfflineModeManager> offlineModeManagerProvider;
  

 /**
  * Only stores the providers; nothing is resolved here, and a null provider shows up only when
  * injectMembers calls get() on it.
  */
 public MActivity_MembersInjector(Provider<DataManager> dataManagerProvider, Provider<DatabaseWrapper> databaseWrapperProvider, Provider<Preferences> preferencesProvider, Provider<KeyboardUtils> keyboardUtilsProvider, Provider<NotificationUtils> notificationUtilsProvider, Provider<ServerResources> serverResourcesProvider, Provider<OfflineModeManager> offlineModeManagerProvider) {  
  this.dataManagerProvider = dataManagerProvider;  
  this.databaseWrapperProvider = databaseWrapperProvider;  
  this.preferencesProvider = preferencesProvider;  
  this.keyboardUtilsProvider = keyboardUtilsProvider;  
  this.notificationUtilsProvider = notificationUtilsProvider;  
  this.serverResourcesProvider = serverResourcesProvider;
  this.offlineModeManagerProvider =offlineModeManagerProvider;
}

/**
 * Argument order matches the constructor, which it calls directly.
 */
public static MembersInjector<MActivity> create(Provider<DataManager> dataManagerProvider, Provider<DatabaseWrapper> databaseWrapperProvider, Provider<Preferences> preferencesProvider, Provider<KeyboardUtils> keyboardUtilsProvider, Provider<NotificationUtils> notificationUtilsProvider, Provider<ServerResources> serverResourcesProvider, Provider<OfflineModeManager> offlineModeManagerProvider) {  
  return new MActivity_MembersInjector(dataManagerProvider, databaseWrapperProvider, preferencesProvider, keyboardUtilsProvider, notificationUtilsProvider, serverResourcesProvider,offlineModeManagerProvider);
}

@Override
public void injectMembers(MActivity instance) {  
  injectDataManager(instance, dataManagerProvider.get());
  injectDatabaseWrapper(instance, databaseWrapperProvider.get());
  injectPreferences(instance, preferencesProvider.get());
  injectKeyboardUtils(instance, keyboardUtilsProvider.get());
  injectNotificationUtils(instance, notificationUtilsProvider.get());
  injectServerResources(instance, serverResourcesProvider.get());
  injectOfflineModeManager(instance, offlineModeManagerProvider.get());
}

/**
 * The static inject methods set one field each with no checks, so a caller can supply a value
 * directly without going through any provider.
 */
public static void injectDataManager(MActivity instance, DataManager dataManager) {  
  instance.dataManager = dataManager;
}

public static void injectDatabaseWrapper(MActivity instance, DatabaseWrapper databaseWrapper) {  
  instance.databaseWrapper = databaseWrapper;
}

public static void injectPreferences(MActivity instance, Preferences preferences) {  
  instance.preferences = preferences;
}

public static void injectKeyboardUtils(MActivity instance, KeyboardUtils keyboardUtils) {  
  instance.keyboardUtils = keyboardUtils;
}

public static void injectNotificationUtils(MActivity instance, NotificationUtils notificationUtils) {  
  instance.notificationUtils = notificationUtils;
}

public static void injectServerResources(MActivity instance, ServerResources serverResources) {  
  instance.serverResources = serverResources;
}
  /**
   * Follows the same pattern as the other setters: a plain assignment, so passing null clears the
   * field.
   */
  public static void injectOfflineModeManager(MActivity instance,OfflineModeManager offlineModeManager){
    instance.offlineModeManager=offlineModeManager;
  }
}
