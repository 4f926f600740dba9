/*
 * Fills TextEditActivity's three @Inject fields from providers held since construction. Each
 * injectMembers call calls get() once on each provider and passes the results to the static
 * setters, in the order preferences, notification utils, server resources. The static setters
 * write the package-private fields directly and can also be called on their own with a ready
 * instance.
 */
package com.ixmelia.ui.activity;

import com.ixmelia.storage.Preferences;
import com.ixmelia.storage.ServerResources;
import com.ixmelia.utils.NotificationUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TextEditActivity_MembersInjector implements MembersInjector<TextEditActivity> {
  private final Provider<Preferences> preferencesProvider;
  private final Provider<NotificationUtils> notificationUtilsProvider;
  private final Provider<ServerResources> serverResourcesProvider;

  public TextEditActivity_MembersInjector(Provider<Preferences> preferencesProvider,
      Provider<NotificationUtils> notificationUtilsProvider,
      Provider<ServerResources> serverResourcesProvider) {
    this.preferencesProvider = preferencesProvider;
    this.notificationUtilsProvider = notificationUtilsProvider;
    this.serverResourcesProvider = serverResourcesProvider;
  }

  /**
   * Does the same as the constructor but returns the result typed as the MembersInjector
   * interface.
   */
  public static MembersInjector<TextEditActivity> create(
      Provider<Preferences> preferencesProvider,
      Provider<NotificationUtils> notificationUtilsProvider,
      Provider<ServerResources> serverResourcesProvider) {
    return new TextEditActivity_MembersInjector(
        preferencesProvider, notificationUtilsProvider, serverResourcesProvider);
  }

  @Override
  public void injectMembers(TextEditActivity instance) {
    // The fields are filled only here, so a TextEditActivity must be injected before it reads
    // preferences, notificationUtils or serverResources.
    injectPreferences(instance, preferencesProvider.get());
    injectNotificationUtils(instance, notificationUtilsProvider.get());
    injectServerResources(instance, serverResourcesProvider.get());
  }

  public static void injectPreferences(
      TextEditActivity instance, Preferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectNotificationUtils(
      TextEditActivity instance, NotificationUtils notificationUtils) {
    instance.notificationUtils = notificationUtils;
  }

  public static void injectServerResources(
      TextEditActivity instance, ServerResources serverResources) {
    instance.serverResources = serverResources;
  }
}
