// Small stand-in for the unavailable com.github.nrudenko.orm library, written from this app's callers.
package com.github.nrudenko.orm.commons;

/**
 * SQLite column types.
 */
public enum DbType {
    INT("INTEGER"),
    TEXT("TEXT"),
    NUMERIC("NUMERIC"),
    REAL("REAL");

    private final String sqlName;

    DbType(String sqlName) {
        this.sqlName = sqlName;
    }

    public String getSqlName() {
        return sqlName;
    }
}
