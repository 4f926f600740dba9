/*
 * Adds nothing to ApiAction except the ORM @Table annotation, which gives the same fields their
 * own stored type.
 */
package com.ixmelia.model;

import com.github.nrudenko.orm.annotation.Table;

@Table
public class MonitorDesignApiAction extends ApiAction {

}
