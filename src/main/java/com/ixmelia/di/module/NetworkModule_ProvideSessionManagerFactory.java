/*
 * Adapts NetworkModule.provideSessionManager to Dagger's Factory interface, with a Preferences
 * provider as its only input. get() resolves Preferences and has the module build a
 * SessionManager. proxyProvideSessionManager does the same with a Preferences object already in
 * hand. Both paths throw a NullPointerException on a null result.
 */
package com.ixmelia.di.module;

import com.ixmelia.managers.SessionManager;
import com.ixmelia.storage.Preferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideSessionManagerFactory implements Factory<SessionManager> {
  private final NetworkModule module;

  private final Provider<Preferences> preferencesProvider;

  public NetworkModule_ProvideSessionManagerFactory(
      NetworkModule module, Provider<Preferences> preferencesProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public SessionManager get() {
    // No state is kept, so each call yields a new SessionManager; sharing it between the
    // SoapClient and other users depends on scoping outside this class.
    return Preconditions.checkNotNull(
        module.provideSessionManager(preferencesProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetworkModule_ProvideSessionManagerFactory create(
      NetworkModule module, Provider<Preferences> preferencesProvider) {
    return new NetworkModule_ProvideSessionManagerFactory(module, preferencesProvider);
  }

  /**
   * Skips the provider but keeps the null check.
   */
  public static SessionManager proxyProvideSessionManager(
      NetworkModule instance, Preferences preferences) {
    return Preconditions.checkNotNull(
        instance.provideSessionManager(preferences),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
