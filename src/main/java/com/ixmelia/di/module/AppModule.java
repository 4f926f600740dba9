/*
 * Dagger module supplying the App instance passed to its constructor wherever App is injected.
 */
package com.ixmelia.di.module;

import com.ixmelia.App;

import dagger.Provides;

@dagger.Module
public class AppModule {

    private final App app;

    public AppModule(App app) {
        this.app = app;
    }

    @Provides
    public App provideApplication() {
        return app;
    }
}
