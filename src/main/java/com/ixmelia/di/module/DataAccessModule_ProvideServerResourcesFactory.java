/*
 * Adapts DataAccessModule.provideServerResources to Dagger's Factory interface. Its only input is
 * a Provider of the App. get() resolves the App and has the module build a ServerResources from
 * it, while proxyProvideServerResources does the same with an App already in hand. Both paths
 * throw a NullPointerException if the module returns null.
 */
package com.ixmelia.di.module;

import com.ixmelia.App;
import com.ixmelia.storage.ServerResources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataAccessModule_ProvideServerResourcesFactory
    implements Factory<ServerResources> {
  private final DataAccessModule module;

  private final Provider<App> appProvider;

  public DataAccessModule_ProvideServerResourcesFactory(
      DataAccessModule module, Provider<App> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public ServerResources get() {
    // Because the module method uses new, each call here yields a separate ServerResources; any
    // sharing depends on scoping applied outside this factory.
    return Preconditions.checkNotNull(
        module.provideServerResources(appProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static DataAccessModule_ProvideServerResourcesFactory create(
      DataAccessModule module, Provider<App> appProvider) {
    return new DataAccessModule_ProvideServerResourcesFactory(module, appProvider);
  }

  /**
   * Takes the App directly, skipping the provider, with the same null rejection as get().
   */
  public static ServerResources proxyProvideServerResources(DataAccessModule instance, App app) {
    return Preconditions.checkNotNull(
        instance.provideServerResources(app),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
