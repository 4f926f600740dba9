/*
 * Fills in the ServerResources field of an existing OfflineModeManager. injectMembers takes a
 * value from the provider on each call and assigns it straight to the instance's field. The static
 * injectServerResources does the same assignment with a caller-supplied value, and create wraps a
 * provider into an injector.
 */
package com.ixmelia.managers;

import com.ixmelia.storage.ServerResources;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OfflineModeManager_MembersInjector implements MembersInjector<OfflineModeManager> {
  private final Provider<ServerResources> serverResourcesProvider;

  public OfflineModeManager_MembersInjector(Provider<ServerResources> serverResourcesProvider) {
    this.serverResourcesProvider = serverResourcesProvider;
  }

  public static MembersInjector<OfflineModeManager> create(
      Provider<ServerResources> serverResourcesProvider) {
    return new OfflineModeManager_MembersInjector(serverResourcesProvider);
  }

  @Override
  public void injectMembers(OfflineModeManager instance) {
    injectServerResources(instance, serverResourcesProvider.get());
  }

  public static void injectServerResources(OfflineModeManager instance, ServerResources serverResources) {
    instance.serverResources = serverResources;
  }
}
