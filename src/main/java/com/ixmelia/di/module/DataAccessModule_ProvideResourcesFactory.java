/*
 * Adapts DataAccessModule.provideResources to Dagger's Factory interface, using a Provider of the
 * App as its only input. get() resolves the App and asks the module for its Resources, while
 * proxyProvideResources does the same with an App already in hand. Both paths throw a
 * NullPointerException if the module returns null.
 */
package com.ixmelia.di.module;

import android.content.res.Resources;

import com.ixmelia.App;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataAccessModule_ProvideResourcesFactory implements Factory<Resources> {
  private final DataAccessModule module;

  private final Provider<App> appProvider;

  public DataAccessModule_ProvideResourcesFactory(
      DataAccessModule module, Provider<App> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public Resources get() {
    // The App provider is queried on every call and nothing is stored, so repeated calls simply
    // repeat the lookup through the module.
    return Preconditions.checkNotNull(
        module.provideResources(appProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static DataAccessModule_ProvideResourcesFactory create(
      DataAccessModule module, Provider<App> appProvider) {
    return new DataAccessModule_ProvideResourcesFactory(module, appProvider);
  }

  /**
   * Skips the App provider but keeps the same non-null check, so a null Resources fails here too.
   */
  public static Resources proxyProvideResources(DataAccessModule instance, App app) {
    return Preconditions.checkNotNull(
        instance.provideResources(app),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
