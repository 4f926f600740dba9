/*
 * Adapts UtilsModule's provideNotificationUtils method to Dagger's Factory interface. Each get
 * call pulls a ServerResources from its provider, hands it to the module method and fails on a
 * null result. The static proxy does the same with a ServerResources passed in by the caller.
 */
package com.ixmelia.di.module;

import com.ixmelia.storage.ServerResources;
import com.ixmelia.utils.NotificationUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UtilsModule_ProvideNotificationUtilsFactory implements Factory<NotificationUtils> {
  private final UtilsModule module;
  private final Provider<ServerResources> serverResourcesProvider;

  public UtilsModule_ProvideNotificationUtilsFactory(
      UtilsModule module, Provider<ServerResources> serverResourcesProvider) {
    this.module = module;
    this.serverResourcesProvider = serverResourcesProvider;
  }

  @Override
  public NotificationUtils get() {
    // The provider is asked for a value on every call, and no instance is cached here, so any
    // reuse depends on the provider and the scope it is wrapped in.
    return Preconditions.checkNotNull(
        module.provideNotificationUtils(serverResourcesProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static UtilsModule_ProvideNotificationUtilsFactory create(
      UtilsModule module, Provider<ServerResources> serverResourcesProvider) {
    return new UtilsModule_ProvideNotificationUtilsFactory(module, serverResourcesProvider);
  }

  /** Proxies {@link UtilsModule#provideNotificationUtils(ServerResources)}. */
  public static NotificationUtils proxyProvideNotificationUtils(
      UtilsModule instance, ServerResources serverResources) {
    return Preconditions.checkNotNull(
        instance.provideNotificationUtils(serverResources),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
