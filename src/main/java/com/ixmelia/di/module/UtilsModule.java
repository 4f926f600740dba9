/*
 * Declares two singleton-scoped Dagger bindings: a KeyboardUtils built with no arguments, and a
 * NotificationUtils built from the ServerResources that the graph supplies.
 */
package com.ixmelia.di.module;

import com.ixmelia.storage.ServerResources;
import com.ixmelia.utils.KeyboardUtils;
import com.ixmelia.utils.NotificationUtils;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class UtilsModule {

    @Provides
    @Singleton
    public KeyboardUtils provideKeyboardUtils() {
        return new KeyboardUtils();
    }

    @Provides
    @Singleton
    public NotificationUtils provideNotificationUtils(ServerResources serverResources) {
        return new NotificationUtils(serverResources);
    }
}
