/*
 * Declares the singleton-scoped application graph built from five modules. The object getters come
 * from AppComponentProvisions, and inject accepts the App instance.
 */
package com.ixmelia.di.component;

import com.ixmelia.App;
import com.ixmelia.di.module.AppModule;
import com.ixmelia.di.module.DataAccessModule;
import com.ixmelia.di.module.NetworkModule;
import com.ixmelia.di.module.StorageModule;
import com.ixmelia.di.module.UtilsModule;
import com.ixmelia.di.provisions.AppComponentProvisions;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {AppModule.class, StorageModule.class, NetworkModule.class, DataAccessModule.class, UtilsModule.class})
public interface AppComponent extends AppComponentProvisions{

    // class App will be our injector
    void inject(App app);

}
