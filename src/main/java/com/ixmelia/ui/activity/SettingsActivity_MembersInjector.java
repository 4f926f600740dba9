/*
 * Dagger-generated injector that fills SettingsActivity's three @Inject fields, preferences,
 * serverResources and loginManager, from the providers it is built with.
 */
package com.ixmelia.ui.activity;

import com.ixmelia.managers.LoginManager;
import com.ixmelia.storage.Preferences;
import com.ixmelia.storage.ServerResources;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsActivity_MembersInjector implements MembersInjector<SettingsActivity> {
  private final Provider<Preferences> preferencesProvider;

  private final Provider<ServerResources> serverResourcesProvider;

  private final Provider<LoginManager> loginManagerProvider;

  public SettingsActivity_MembersInjector(Provider<Preferences> preferencesProvider,
      Provider<ServerResources> serverResourcesProvider,
      Provider<LoginManager> loginManagerProvider) {  
    this.preferencesProvider = preferencesProvider;
    this.serverResourcesProvider = serverResourcesProvider;
    this.loginManagerProvider = loginManagerProvider;
  }

  /**
   * Static factory that simply forwards the three providers to the constructor.
   */
  public static MembersInjector<SettingsActivity> create(Provider<Preferences> preferencesProvider,
      Provider<ServerResources> serverResourcesProvider,
      Provider<LoginManager> loginManagerProvider) {  
      return new SettingsActivity_MembersInjector(preferencesProvider, serverResourcesProvider, loginManagerProvider);
  }

  @Override
  public void injectMembers(SettingsActivity instance) {
    // Each provider is queried once per injection, in field order, so a provider that is not
    // scoped may hand each activity a new instance.
    injectPreferences(instance, preferencesProvider.get());
    injectServerResources(instance, serverResourcesProvider.get());
    injectLoginManager(instance, loginManagerProvider.get());
  }

  /**
   * The static setters write package-private fields directly, which is why this class sits in the
   * activity's package.
   */
  public static void injectPreferences(SettingsActivity instance, Preferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectServerResources(SettingsActivity instance, ServerResources serverResources) {
    instance.serverResources = serverResources;
  }

  public static void injectLoginManager(SettingsActivity instance, LoginManager loginManager) {
    instance.loginManager = loginManager;
  }
}
