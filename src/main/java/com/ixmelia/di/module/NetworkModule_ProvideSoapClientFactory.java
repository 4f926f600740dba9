/*
 * Adapts NetworkModule.provideSoapClient to Dagger's Factory interface. It holds providers for
 * Preferences and SessionManager and resolves both on each get(). proxyProvideSoapClient takes
 * both objects ready-made instead. Either way, a null return from the module becomes a
 * NullPointerException.
 */
package com.ixmelia.di.module;

import com.ixmelia.managers.SessionManager;
import com.ixmelia.network.SoapClient;
import com.ixmelia.storage.Preferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideSoapClientFactory implements Factory<SoapClient> {
  private final NetworkModule module;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  public NetworkModule_ProvideSoapClientFactory(
      NetworkModule module,
      Provider<Preferences> preferencesProvider,
      Provider<SessionManager> sessionManagerProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public SoapClient get() {
    // Preferences is resolved before SessionManager, following Java's left-to-right argument
    // order. Each call gives a new SoapClient, because this class caches nothing.
    return Preconditions.checkNotNull(
        module.provideSoapClient(preferencesProvider.get(), sessionManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetworkModule_ProvideSoapClientFactory create(
      NetworkModule module,
      Provider<Preferences> preferencesProvider,
      Provider<SessionManager> sessionManagerProvider) {
    return new NetworkModule_ProvideSoapClientFactory(
        module, preferencesProvider, sessionManagerProvider);
  }

  /**
   * Passes the given Preferences and SessionManager straight to the module, skipping the
   * providers.
   */
  public static SoapClient proxyProvideSoapClient(
      NetworkModule instance, Preferences preferences, SessionManager sessionManager) {
    return Preconditions.checkNotNull(
        instance.provideSoapClient(preferences, sessionManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
