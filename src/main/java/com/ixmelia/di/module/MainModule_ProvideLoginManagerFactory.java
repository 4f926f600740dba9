/*
 * Adapts MainModule.provideLoginManager to Dagger's Factory interface. It is shaped like the
 * login-screen factory but holds a MainModule, and so the main activity, instead. The factory
 * stores one Provider for each of the six inputs and resolves them all on each get(). The static
 * create builds the factory, and proxyProvideLoginManager calls the module with objects already
 * resolved. Both paths throw a NullPointerException if the module returns null.
 */
package com.ixmelia.di.module;

import com.ixmelia.managers.LoginManager;
import com.ixmelia.managers.OfflineModeManager;
import com.ixmelia.managers.SessionManager;
import com.ixmelia.network.SoapApiWrapper;
import com.ixmelia.network.SoapClient;
import com.ixmelia.storage.Preferences;
import com.ixmelia.storage.db.DatabaseWrapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MainModule_ProvideLoginManagerFactory implements Factory<LoginManager> {
  /**
   * Tying the factory to this MainModule means the LoginManager it yields belongs to that module's
   * activity scope.
   */
  private final MainModule module;

  /**
   * The six providers are kept unresolved until get() needs them.
   */
  private final Provider<Preferences> preferencesProvider;

  private final Provider<SoapClient> soapClientProvider;

  private final Provider<SoapApiWrapper> soapApiWrapperProvider;

  private final Provider<OfflineModeManager> offlineModeManagerProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<DatabaseWrapper> databaseWrapperProvider;

  /**
   * Only stores its arguments; each provider maps to one parameter of provideLoginManager in the
   * same position.
   */
  public MainModule_ProvideLoginManagerFactory(
      MainModule module,
      Provider<Preferences> preferencesProvider,
      Provider<SoapClient> soapClientProvider,
      Provider<SoapApiWrapper> soapApiWrapperProvider,
      Provider<OfflineModeManager> offlineModeManagerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<DatabaseWrapper> databaseWrapperProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.soapClientProvider = soapClientProvider;
    this.soapApiWrapperProvider = soapApiWrapperProvider;
    this.offlineModeManagerProvider = offlineModeManagerProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.databaseWrapperProvider = databaseWrapperProvider;
  }

  /**
   * Arguments are evaluated left to right, so Preferences is resolved first and DatabaseWrapper
   * last. With no caching in this class, two calls produce two separate LoginManager objects.
   */
  @Override
  public LoginManager get() {
    return Preconditions.checkNotNull(
        module.provideLoginManager(
            preferencesProvider.get(),
            soapClientProvider.get(),
            soapApiWrapperProvider.get(),
            offlineModeManagerProvider.get(),
            sessionManagerProvider.get(),
            databaseWrapperProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Builds the factory without triggering any provider lookups.
   */
  public static MainModule_ProvideLoginManagerFactory create(
      MainModule module,
      Provider<Preferences> preferencesProvider,
      Provider<SoapClient> soapClientProvider,
      Provider<SoapApiWrapper> soapApiWrapperProvider,
      Provider<OfflineModeManager> offlineModeManagerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<DatabaseWrapper> databaseWrapperProvider) {
    return new MainModule_ProvideLoginManagerFactory(
        module,
        preferencesProvider,
        soapClientProvider,
        soapApiWrapperProvider,
        offlineModeManagerProvider,
        sessionManagerProvider,
        databaseWrapperProvider);
  }

  /**
   * Takes already-built dependencies, skipping the providers, and applies the same null check as
   * get().
   */
  public static LoginManager proxyProvideLoginManager(
      MainModule instance,
      Preferences preferences,
      SoapClient soapClient,
      SoapApiWrapper soapApiWrapper,
      OfflineModeManager offlineModeManager,
      SessionManager sessionManager,
      DatabaseWrapper databaseWrapper) {
    return Preconditions.checkNotNull(
        instance.provideLoginManager(
            preferences,
            soapClient,
            soapApiWrapper,
            offlineModeManager,
            sessionManager,
            databaseWrapper),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
