// Small stand-in for the unavailable com.github.nrudenko.orm library, written from this app's callers.
package com.github.nrudenko.orm;

import com.github.nrudenko.orm.annotation.DbColumn;
import com.github.nrudenko.orm.annotation.DbSkipField;
import com.github.nrudenko.orm.annotation.Table;
import com.github.nrudenko.orm.commons.DbType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Table layout of a @Table model class: the table is named after the class's simple name and has
 * one column per stored field of the class and its superclasses, named after the field.
 */
public class Scheme {

    static final String ID = "_id";

    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    private final Class<?> modelClass;

    public Scheme(Class<?> modelClass) {
        if (!modelClass.isAnnotationPresent(Table.class)) {
            throw new IllegalArgumentException(modelClass.getName() + " has no @Table annotation");
        }
        this.modelClass = modelClass;
    }

    public String getTableName() {
        return tableName(modelClass);
    }

    /**
     * Column definitions for CREATE TABLE. An _id key column is added unless a field declares it.
     */
    public List<String> getColumnDefinitions() {
        List<String> definitions = new ArrayList<>();
        boolean hasId = false;
        for (Field field : columnFields(modelClass)) {
            StringBuilder definition = new StringBuilder(field.getName()).append(' ')
                    .append(typeOf(field.getType()).getSqlName());
            DbColumn dbColumn = field.getAnnotation(DbColumn.class);
            if (dbColumn != null && !dbColumn.additional().isEmpty()) {
                definition.append(' ').append(dbColumn.additional());
            }
            definitions.add(definition.toString());
            hasId |= ID.equals(field.getName());
        }
        if (!hasId) {
            definitions.add(ID + " INTEGER PRIMARY KEY AUTOINCREMENT");
        }
        return definitions;
    }

    static String tableName(Class<?> modelClass) {
        Table table = modelClass.getAnnotation(Table.class);
        return table != null && !table.name().isEmpty() ? table.name() : modelClass.getSimpleName();
    }

    /**
     * Stored fields of the class and its superclasses, superclass fields first. Static, synthetic
     * and @DbSkipField fields, and fields of types with no column type, are left out.
     */
    static List<Field> columnFields(Class<?> modelClass) {
        List<Field> cached = FIELDS.get(modelClass);
        if (cached != null) {
            return cached;
        }
        List<Class<?>> hierarchy = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != Object.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        Map<String, Field> byName = new LinkedHashMap<>();
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
                        || field.isAnnotationPresent(DbSkipField.class) || typeOf(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                byName.put(field.getName(), field);
            }
        }
        List<Field> fields = Collections.unmodifiableList(new ArrayList<>(byName.values()));
        FIELDS.put(modelClass, fields);
        return fields;
    }

    static DbType typeOf(Class<?> type) {
        if (type == String.class) {
            return DbType.TEXT;
        }
        if (type == int.class || type == Integer.class || type == boolean.class || type == Boolean.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class) {
            return DbType.INT;
        }
        if (type == long.class || type == Long.class) {
            return DbType.NUMERIC;
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return DbType.REAL;
        }
        return null;
    }
}
