/*
 * Base for main-screen activities. It builds a MainComponent, keeps the activity registered on
 * App.eventBus between onStart and onStop, and runs actions by name. executeAction looks a name up
 * in actions first, then in staticActions. It executes navigation actions itself and hands call
 * actions to the subclass's executeCallAction.
 */
package com.ixmelia.ui.activity.base;

import android.os.Bundle;

import com.ixmelia.App;
import com.ixmelia.di.component.AppComponent;
import com.ixmelia.di.component.DaggerMainComponent;
import com.ixmelia.di.component.MainComponent;
import com.ixmelia.di.interfaces.HasComponent;
import com.ixmelia.di.module.MainModule;
import com.ixmelia.model.event.Action;
import com.ixmelia.model.event.CallAction;
import com.ixmelia.model.event.NavigationAction;
import com.ixmelia.model.event.SessionTimeout;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseMainActivity extends ColoredActivity implements HasComponent<MainComponent> {
    private MainComponent component;
    /**
     * Supplied from outside through setActions. executeAction reads this map before staticActions,
     * so a name present in both resolves here.
     */
    private Map<String, Action> actions;
    /**
     * Starts as an empty map, so names not in actions are not found until setStaticActions
     * supplies entries.
     */
    private Map<String, Action> staticActions = new HashMap<String, Action>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupComponent();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registration is skipped when the activity is already subscribed, so the bus never holds
        // it twice.
        if (!App.eventBus.isRegistered(this)) {
            App.eventBus.register(this);
        }

    }

    @Override
    public void onStop() {
        // After this, a stopped activity receives no more bus events, including SessionTimeout.
        App.eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public MainComponent getComponent() {
        if (component == null) setupComponent();
        return component;
    }

    protected void setupComponent() {
        AppComponent appComponent = App.get(this).getComponent();
        component = DaggerMainComponent.builder()
                .appComponent(appComponent)
                .mainModule(new MainModule(this))
                .build();
    }

    /**
     * Try to execute action
     * @return false if action wasn't found or couldn't be executed
     */
    protected Boolean executeAction(String name){
        return executeAction(name, null, null, null);
    }

    protected Boolean executeAction(String name, Boolean userBack){
        return executeAction(name, null, null, userBack);
    }

    protected Boolean executeAction(String name, String rowId, String actionRowId){
        return executeAction(name, rowId, actionRowId, null);
    }

    /**
     * Example: executeAction("open", "12", "34") on a NavigationAction sets userBack to null, the
     * data request's rowId to "12" and the work order row id to "34", then executes it and returns
     * true. A null rowId or actionRowId leaves whatever value the action already held. userBack is
     * overwritten on every call, even with null.
     */
    protected Boolean executeAction(String name, String rowId, String actionRowId, Boolean userBack){
        Action action = null;
        if (actions.containsKey(name)) action = actions.get(name);
        else if (staticActions.containsKey(name)) action = staticActions.get(name);

        if (action != null){
            action.getAction().userBack = userBack;
            if (action instanceof NavigationAction){
                NavigationAction navigationAction = (NavigationAction) action;
                if (rowId != null) navigationAction.getDataRequest().rowId = rowId;
                if (actionRowId != null) navigationAction.setWorkOrderRowId(actionRowId);
                navigationAction.execute(this);
                return true;
            }

            // An action found under the name but of neither type still makes the method return
            // false.
            if (action instanceof CallAction) {
                executeCallAction((CallAction) action);
                return true;
            }
        }

        return false;
    }

    public Map<String, Action> getActions() {
        return actions;
    }

    public Map<String, Action> getStaticActions() {
        return staticActions;
    }

    public void setActions(Map<String, Action> actions) {
        this.actions = actions;
    }

    public void setStaticActions(Map<String, Action> staticActions) {
        this.staticActions = staticActions;
    }

    /**
     * Logs out when the session times out
     */
    public void onEventMainThread(SessionTimeout e){
        getComponent().getLoginManager().logout(this);
    }

    /**
     * Subclasses decide what a CallAction does. executeAction returns true once this returns,
     * whatever it did.
     */
    protected abstract void executeCallAction(CallAction action);
}
