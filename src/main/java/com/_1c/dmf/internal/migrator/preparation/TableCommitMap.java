/*
 * Immutable map from table names before a commit to their names after it; a name with no entry is
 * treated as unchanged.
 */
package com._1c.dmf.internal.migrator.preparation;

import static com.google.common.collect.ImmutableMap.copyOf;

import com._1c.dmf.sql.SqlIdentifier;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMap.Builder;

import java.util.Map;

import java8.util.Maps;

public class TableCommitMap {
    private final ImmutableMap<SqlIdentifier, SqlIdentifier> tableNamesMap;

    /**
     * Takes before and after names in turn: tableCommitMap(A, B, C, D) maps A to B and C to D. An
     * odd count fails the check, and a repeated before name makes build throw.
     */
    public static TableCommitMap tableCommitMap(SqlIdentifier... namesMap) {
        Preconditions.checkArgument(namesMap.length % 2 == 0);
        Builder<SqlIdentifier, SqlIdentifier> map = ImmutableMap.builder();
        for (int i = 0; i < namesMap.length; i += 2) {
            map.put(namesMap[i], namesMap[i + 1]);
        }
        return tableCommitMap(map.build());
    }

    public static TableCommitMap tableCommitMap(Map<SqlIdentifier, SqlIdentifier> tableNamesMap) {
        return new TableCommitMap(copyOf(tableNamesMap));
    }

    private TableCommitMap(ImmutableMap<SqlIdentifier, SqlIdentifier> tableNamesMap) {
        this.tableNamesMap = tableNamesMap;
    }

    public SqlIdentifier getAfterCommitName(SqlIdentifier beforeCommitName) {
        // An unmapped name maps to itself, so getAfterCommitName(E) returns E.
        return Maps.getOrDefault(tableNamesMap, beforeCommitName, beforeCommitName);
    }

}
