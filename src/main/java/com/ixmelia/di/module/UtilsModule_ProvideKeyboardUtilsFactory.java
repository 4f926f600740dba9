/*
 * Adapts UtilsModule's provideKeyboardUtils method to Dagger's Factory interface, with no inputs
 * beyond the module itself. Both get and the static proxy call the module method and fail on a
 * null result.
 */
package com.ixmelia.di.module;

import com.ixmelia.utils.KeyboardUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UtilsModule_ProvideKeyboardUtilsFactory
    implements Factory<KeyboardUtils> {
  private final UtilsModule module;

  public UtilsModule_ProvideKeyboardUtilsFactory(UtilsModule module) {
    this.module = module;
  }

  @Override
  public KeyboardUtils get() {
    // No instance is cached here, so every get call builds a new KeyboardUtils.
    return Preconditions.checkNotNull(
        module.provideKeyboardUtils(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static UtilsModule_ProvideKeyboardUtilsFactory create(UtilsModule module) {
    return new UtilsModule_ProvideKeyboardUtilsFactory(module);
  }

  /** Proxies {@link UtilsModule#provideKeyboardUtils()}. */
  public static KeyboardUtils proxyProvideKeyboardUtils(UtilsModule instance) {
    return Preconditions.checkNotNull(
        instance.provideKeyboardUtils(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
