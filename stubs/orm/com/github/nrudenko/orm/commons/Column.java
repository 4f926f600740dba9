// Small stand-in for the unavailable com.github.nrudenko.orm library, written from this app's callers.
package com.github.nrudenko.orm.commons;

/**
 * A column reference, used as written ("Table.field") in WHERE and ORDER BY clauses.
 */
public class Column {

    private final String name;
    private final DbType type;

    public Column(String name, DbType type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public DbType getType() {
        return type;
    }
}
