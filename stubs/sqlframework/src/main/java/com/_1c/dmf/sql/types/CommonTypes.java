/*
 * Stand-in for the maker's class of the same name: the types that every supported database has.
 */
package com._1c.dmf.sql.types;

import com._1c.dmf.sql.SqlType;

public final class CommonTypes {
    private static final DataType BINARY_DATA = new DataType("BLOB", 0);
    private static final DataType INTEGER = new DataType("INTEGER", 0);

    private CommonTypes() {
    }

    /**
     * Binary data of any length; PostgreSQL names it BYTEA.
     */
    public static SqlType binaryData() {
        return BINARY_DATA;
    }

    public static SqlType integer() {
        return INTEGER;
    }

    public static SqlType string(int length) {
        return new DataType("VARCHAR", length);
    }
}
