/*
 * Adapts NetworkModule.provideSoapApiWrapper to Dagger's Factory interface. The factory holds a
 * SoapClient provider and asks the module to wrap whatever client it yields.
 * proxyProvideSoapApiWrapper wraps a client already in hand. Both paths throw a
 * NullPointerException if the module returns null.
 */
package com.ixmelia.di.module;

import com.ixmelia.network.SoapApiWrapper;
import com.ixmelia.network.SoapClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideSoapApiWrapperFactory implements Factory<SoapApiWrapper> {
  private final NetworkModule module;

  private final Provider<SoapClient> soapClientProvider;

  public NetworkModule_ProvideSoapApiWrapperFactory(
      NetworkModule module, Provider<SoapClient> soapClientProvider) {
    this.module = module;
    this.soapClientProvider = soapClientProvider;
  }

  @Override
  public SoapApiWrapper get() {
    // Querying the SoapClient provider may first build the client, and through it the
    // SessionManager. Each call returns a new wrapper, since nothing is stored here.
    return Preconditions.checkNotNull(
        module.provideSoapApiWrapper(soapClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetworkModule_ProvideSoapApiWrapperFactory create(
      NetworkModule module, Provider<SoapClient> soapClientProvider) {
    return new NetworkModule_ProvideSoapApiWrapperFactory(module, soapClientProvider);
  }

  /**
   * Wraps the given client directly, with the same null rejection as get().
   */
  public static SoapApiWrapper proxyProvideSoapApiWrapper(
      NetworkModule instance, SoapClient soapClient) {
    return Preconditions.checkNotNull(
        instance.provideSoapApiWrapper(soapClient),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
