/*
 * Adds nothing to UserSettingsRow; it inherits that class's XML mapping and accessors.
 */
package com.ixmelia.model;

public class UserSettings extends UserSettingsRow {

}
