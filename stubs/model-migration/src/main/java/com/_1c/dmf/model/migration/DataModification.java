/*
 * Stand-in for the maker's class of the same name. The migrator reads nothing of it.
 */
package com._1c.dmf.model.migration;

public final class DataModification {
}
