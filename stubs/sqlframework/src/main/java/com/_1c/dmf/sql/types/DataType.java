/*
 * Stand-in part of the maker's SQL types: a type given by its SQL name and, for character types,
 * its length (0 when none).
 */
package com._1c.dmf.sql.types;

import com._1c.dmf.sql.SqlType;

import java.util.Objects;

public final class DataType extends SqlType {
    private final String name;
    private final int length;

    public DataType(String name, int length) {
        this.name = Objects.requireNonNull(name, "name must not be null");
        this.length = length;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataType && name.equals(((DataType) o).name) && length == ((DataType) o).length;
    }

    @Override
    public int hashCode() {
        return 31 * name.hashCode() + length;
    }

    @Override
    public String toString() {
        return length == 0 ? name : name + "(" + length + ")";
    }
}
