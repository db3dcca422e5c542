/*
 * Stand-in for the maker's class of the same name: names a control, and says whether the rows it
 * finds fail the migration.
 */
package com._1c.dmf.model;

import java.io.Serializable;
import java.util.Objects;

public final class ControlStaticInfo implements Serializable {
    private final String name;
    private final boolean critical;

    public ControlStaticInfo(String name, boolean critical) {
        this.name = Objects.requireNonNull(name, "name must not be null");
        this.critical = critical;
    }

    public String getName() {
        return name;
    }

    public boolean isCritical() {
        return critical;
    }
}
