/*
 * Sets up process-wide state when the Android process starts. onCreate stores the instance and
 * application context in statics, builds the dependency graph through setupGraph, creates a shared
 * EventBus, then registers a connectivity receiver. Other code reads that state through static
 * accessors, so these return null or fail until onCreate has run.
 */
package com.ixmelia;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.ixmelia.di.component.AppComponent;
import com.ixmelia.di.component.DaggerAppComponent;
import com.ixmelia.di.interfaces.HasComponent;
import com.ixmelia.di.module.AppModule;
import com.ixmelia.service.ConnectivityChangeReceiver;

import de.greenrobot.event.EventBus;

public class App extends Application implements HasComponent<AppComponent>{

    public static final String TAG = App.class.getSimpleName();
    public static boolean debug = false;
    private AppComponent component;
    public static App instance;
    public static EventBus eventBus;
    //context of Application
    private static Context mcontext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before setupGraph so that anything reached while the graph is built can already
        // use getInstance and getContext.
        instance = this;
        mcontext = getApplicationContext();
        setupGraph();
        eventBus = new EventBus();
        // targetSdk 24+ delivers CONNECTIVITY_CHANGE only to receivers registered at runtime.
        registerReceiver(new ConnectivityChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
    public static Context getContext() {
        return mcontext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so secondary dex files are available to all later class loading.
        MultiDex.install(this);
    }

    public static App getInstance() {
        return instance;
    }

    private void setupGraph(){
        this.component = DaggerAppComponent.builder().appModule(new AppModule(this)).build();
        component.inject(this);
    }

    @Override
    public AppComponent getComponent() {
        // Rebuilds lazily when called while component is still null, for example before onCreate
        // has reached setupGraph.
        if (this.component == null) {
            setupGraph();
        }
        return this.component;
    }

    public static App get(Context context){
        // Throws ClassCastException if the context's application is not an App.
        return (App)context.getApplicationContext();
    }

    public static String getVersion() {

        StringBuilder sb = new StringBuilder();
        try {
            // Reads instance, so calling this before onCreate throws NullPointerException.
            // Example: versionName "2.1" with versionCode 14 yields "2.1 (14)", and a missing
            // package yields "unknown".
            PackageInfo packageInfo = instance.getPackageManager()
                    .getPackageInfo(instance.getPackageName(), 0);
            sb.append(packageInfo.versionName).append(" (").append(packageInfo.versionCode).append(")");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Can't get app version and code", e);
            sb.append("unknown");
        }

        return sb.toString();
    }
}
