package com.ixmelia.model;

import com.github.nrudenko.orm.annotation.Table;

/**
 * Table row describing layout of UI rows: fields, labels, buttons, etc.
 */
@Table
public class DesignList extends ApiProgramRow {

}
