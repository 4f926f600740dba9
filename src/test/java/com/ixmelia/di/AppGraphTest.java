/*
 * Checks under Robolectric that the Application builds its dependency graph: the component hands
 * back the same data manager, offline mode manager and notification utils on repeated calls, and
 * the graph's ServerResources writes into the store that ServerResources.getInstance reads.
 */
package com.ixmelia.di;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixmelia.App;
import com.ixmelia.di.component.AppComponent;
import com.ixmelia.storage.ServerResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppGraphTest {

    /** App.onCreate builds the graph from AppModule; the managers and utils come out of it once each. */
    @Test
    public void appBuildsItsGraph() {
        App app = (App) RuntimeEnvironment.getApplication();
        AppComponent component = app.getComponent();

        // The static accessor must return the very application Robolectric created.
        assertSame(app, App.getInstance());
        assertNotNull(App.eventBus);
        assertNotNull(component.provideDataManager());
        assertSame(component.provideDataManager(), component.provideDataManager());
        assertSame(component.getOfflineModeManager(), component.getOfflineModeManager());
        assertSame(component.getNotificationUtils(), component.getNotificationUtils());
        assertNotNull(component.getKeyboardUtils());

        // the shared server strings are the graph's ServerResources' store
        component.getServerResources().putString("Login_title", "Sign in");
        // A key put through the component is visible through the static accessor, so both reach
        // one store.
        assertTrue(ServerResources.getInstance(app).availableKeys().contains("Login_title"));
    }
}
