/*
 * Fills the dependency fields of an already constructed LoginActivity from seven Dagger providers.
 * The constructor, or create, stores the providers; each injectMembers call asks every provider
 * for a value with get() and passes it to the matching static inject method, which writes one
 * field. Nothing here builds the activity, and the fields written must be reachable from this
 * package, so none of them can be private.
 */
package com.ixmelia.ui.activity;

import android.content.res.Resources;

import com.ixmelia.managers.DataManager;
import com.ixmelia.managers.LoginManager;
import com.ixmelia.storage.Preferences;
import com.ixmelia.storage.ServerResources;
import com.ixmelia.utils.KeyboardUtils;
import com.ixmelia.utils.NotificationUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  /**
   * Providers, not values, are kept, so each dependency is resolved when injectMembers runs rather
   * than when the injector is built.
   */
  private final Provider<LoginManager> loginManagerProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<KeyboardUtils> keyboardUtilsProvider;

  private final Provider<NotificationUtils> notificationUtilsProvider;

  private final Provider<ServerResources> serverResourcesProvider;

  /**
   * Stores the providers without calling them or checking them for null; a null provider fails
   * only when injectMembers calls get() on it.
   */
  public LoginActivity_MembersInjector(Provider<LoginManager> loginManagerProvider, Provider<DataManager> dataManagerProvider, Provider<Resources> resourcesProvider, Provider<Preferences> preferencesProvider, Provider<KeyboardUtils> keyboardUtilsProvider, Provider<NotificationUtils> notificationUtilsProvider, Provider<ServerResources> serverResourcesProvider) {  
      this.loginManagerProvider = loginManagerProvider;  
      this.dataManagerProvider = dataManagerProvider;  
      this.resourcesProvider = resourcesProvider;  
      this.preferencesProvider = preferencesProvider;  
      this.keyboardUtilsProvider = keyboardUtilsProvider;  
      this.notificationUtilsProvider = notificationUtilsProvider;  
      this.serverResourcesProvider = serverResourcesProvider;
  }

  /**
   * Forwards to the constructor in the same argument order and hands the injector back as the
   * MembersInjector interface.
   */
  public static MembersInjector<LoginActivity> create(Provider<LoginManager> loginManagerProvider, Provider<DataManager> dataManagerProvider, Provider<Resources> resourcesProvider, Provider<Preferences> preferencesProvider, Provider<KeyboardUtils> keyboardUtilsProvider, Provider<NotificationUtils> notificationUtilsProvider, Provider<ServerResources> serverResourcesProvider) {  
      return new LoginActivity_MembersInjector(loginManagerProvider, dataManagerProvider, resourcesProvider, preferencesProvider, keyboardUtilsProvider, notificationUtilsProvider, serverResourcesProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {  
    injectLoginManager(instance, loginManagerProvider.get());
    injectDataManager(instance, dataManagerProvider.get());
    injectResources(instance, resourcesProvider.get());
    injectPreferences(instance, preferencesProvider.get());
    injectKeyboardUtils(instance, keyboardUtilsProvider.get());
    injectNotificationUtils(instance, notificationUtilsProvider.get());
    injectServerResources(instance, serverResourcesProvider.get());
  }

  /**
   * Each static inject method is a bare field assignment, so it can be called on its own with a
   * value obtained elsewhere, and passing null simply clears the field.
   */
  public static void injectLoginManager(LoginActivity instance, LoginManager loginManager) {  
    instance.loginManager = loginManager;
  }

  public static void injectDataManager(LoginActivity instance, DataManager dataManager) {  
    instance.dataManager = dataManager;
  }

  public static void injectResources(LoginActivity instance, Resources resources) {  
    instance.resources = resources;
  }

  public static void injectPreferences(LoginActivity instance, Preferences preferences) {  
    instance.preferences = preferences;
  }

  public static void injectKeyboardUtils(LoginActivity instance, KeyboardUtils keyboardUtils) {  
    instance.keyboardUtils = keyboardUtils;
  }

  public static void injectNotificationUtils(LoginActivity instance, NotificationUtils notificationUtils) {  
    instance.notificationUtils = notificationUtils;
  }

  public static void injectServerResources(LoginActivity instance, ServerResources serverResources) {  
    instance.serverResources = serverResources;
  }
}
