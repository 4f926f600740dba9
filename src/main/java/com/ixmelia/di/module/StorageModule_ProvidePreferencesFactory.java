/*
 * Adapts StorageModule's providePreferences method to Dagger's Factory interface. Each get call
 * asks the App provider for an instance, passes it to the module method and rejects a null result.
 * The static create and proxy methods let a component build the factory, or call the module method
 * directly with the same null check.
 */
package com.ixmelia.di.module;

import com.ixmelia.App;
import com.ixmelia.storage.Preferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageModule_ProvidePreferencesFactory implements Factory<Preferences> {
  private final StorageModule module;
  private final Provider<App> appProvider;

  public StorageModule_ProvidePreferencesFactory(
      StorageModule module, Provider<App> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public Preferences get() {
    // No instance is cached here, so every get call runs the module method again.
    return Preconditions.checkNotNull(
        module.providePreferences(appProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static StorageModule_ProvidePreferencesFactory create(StorageModule module, Provider<App> appProvider) {
    return new StorageModule_ProvidePreferencesFactory(module, appProvider);
  }

  /** Proxies {@link StorageModule#providePreferences(App)}. */
  public static Preferences proxyProvidePreferences(StorageModule instance, App app) {
    return Preconditions.checkNotNull(
        instance.providePreferences(app),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
