/*
 * Exposes the login component's LoginManager to the components that depend on it.
 */
package com.ixmelia.di.provisions;

import com.ixmelia.managers.LoginManager;

public interface LoginComponentProvisions {

    LoginManager getLoginManager();

}
