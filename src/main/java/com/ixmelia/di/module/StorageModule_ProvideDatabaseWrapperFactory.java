/*
 * Adapts StorageModule's provideDatabaseWrapper method to Dagger's Factory interface. Each get
 * call asks the App provider for an instance, passes it to the module method and rejects a null
 * result. The static create and proxy methods let a component build the factory, or call the
 * module method directly with the same null check.
 */
package com.ixmelia.di.module;

import com.ixmelia.App;
import com.ixmelia.storage.db.DatabaseWrapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageModule_ProvideDatabaseWrapperFactory implements Factory<DatabaseWrapper> {
  private final StorageModule module;
  private final Provider<App> appProvider;

  public StorageModule_ProvideDatabaseWrapperFactory(
      StorageModule module, Provider<App> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public DatabaseWrapper get() {
    // No instance is cached here, so every get call runs the module method again.
    return Preconditions.checkNotNull(
        module.provideDatabaseWrapper(appProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static StorageModule_ProvideDatabaseWrapperFactory create(StorageModule module, Provider<App> appProvider) {
    return new StorageModule_ProvideDatabaseWrapperFactory(module, appProvider);
  }

  /** Proxies {@link StorageModule#provideDatabaseWrapper(App)}. */
  public static DatabaseWrapper proxyProvideDatabaseWrapper(StorageModule instance, App app) {
    return Preconditions.checkNotNull(
        instance.provideDatabaseWrapper(app),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
