/*
 * Stand-in for the maker's class of the same name: the name of a database object, compared by
 * value and case-sensitive.
 */
package com._1c.dmf.sql;

import java.io.Serializable;
import java.util.Objects;

public final class SqlIdentifier implements Serializable {
    private final String name;

    public static SqlIdentifier name(String name) {
        return new SqlIdentifier(name);
    }

    private SqlIdentifier(String name) {
        this.name = Objects.requireNonNull(name, "name must not be null");
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SqlIdentifier && name.equals(((SqlIdentifier) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
