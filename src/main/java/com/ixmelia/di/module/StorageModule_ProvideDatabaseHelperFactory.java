/*
 * Adapts StorageModule's provideDatabaseHelper method to Dagger's Factory interface. Each get call
 * asks the App provider for an instance, passes it to the module method and rejects a null result.
 * The static create and proxy methods let a component build the factory, or call the module method
 * directly with the same null check.
 */
package com.ixmelia.di.module;

import com.ixmelia.App;
import com.ixmelia.storage.db.DatabaseHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageModule_ProvideDatabaseHelperFactory implements Factory<DatabaseHelper> {
  private final StorageModule module;
  private final Provider<App> appProvider;

  public StorageModule_ProvideDatabaseHelperFactory(
      StorageModule module, Provider<App> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public DatabaseHelper get() {
    // No instance is cached here, so every get call runs the module method again.
    return Preconditions.checkNotNull(
        module.provideDatabaseHelper(appProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static StorageModule_ProvideDatabaseHelperFactory create(StorageModule module, Provider<App> appProvider) {
    return new StorageModule_ProvideDatabaseHelperFactory(module, appProvider);
  }

  /** Proxies {@link StorageModule#provideDatabaseHelper(App)}. */
  public static DatabaseHelper proxyProvideDatabaseHelper(StorageModule instance, App app) {
    return Preconditions.checkNotNull(
        instance.provideDatabaseHelper(app),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
