/*
 * Builds DbEng migration steps by reusing the base factory, but first removes every view-related
 * operator from DDL lists. Removed operators are create view, drop view, and a rename whose object
 * type is VIEW, so DbEng DDL steps never act on views. Clustered-index changes are not supported
 * here: an empty request yields an EmptyMigrationStep and a non-empty one throws.
 */
package com._1c.dmf.internal.migrator.migration.dbeng;

import com._1c.dmf.internal.migrator.migration.BaseMigrationStepFactory;
import com._1c.dmf.internal.migrator.migration.ClusteredIndexInfo;
import com._1c.dmf.internal.migrator.migration.EmptyMigrationStep;
import com._1c.dmf.internal.migrator.migration.IMigrationStep;
import com._1c.dmf.internal.migrator.migration.SqlOperatorWithConditions;
import com._1c.dmf.sql.DbObjectType;
import com._1c.dmf.sql.SqlOperator;
import com._1c.dmf.sql.operators.CreateViewOperator;
import com._1c.dmf.sql.operators.DropViewOperator;
import com._1c.dmf.sql.operators.RenameOperator;

import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

/**
 * Фабрика для создания шагов миграций для DbEng
 * Удаляет обработку представлений из DDL.
 */
public class DbEngMigrationStepFactory extends BaseMigrationStepFactory {
    @Override
    public IMigrationStep createDdlStepWithCondition(List<SqlOperatorWithConditions> operators) {
        // Each element is judged by its wrapped SqlOperator, and its conditions are dropped
        // together with a filtered operator.
        return super.createDdlStepWithCondition(StreamSupport.stream(operators)
                .filter(o -> !isViewOperator(o.getSqlOperator()))
                .collect(Collectors.toList()));
    }

    @Override
    public IMigrationStep createDdlStep(List<SqlOperator> operators) {
        return super.createDdlStep(StreamSupport.stream(operators)
                .filter(o -> !isViewOperator(o))
                .collect(Collectors.toList()));
    }

    /**
     * Renames pass the filter unless their object type is VIEW, so table and index renames still
     * reach the base factory.
     */
    private boolean isViewOperator(SqlOperator sqlOperator) {
        return sqlOperator instanceof CreateViewOperator
                || sqlOperator instanceof DropViewOperator
                || (sqlOperator instanceof RenameOperator
                && ((RenameOperator) sqlOperator).getObjectType().equals(DbObjectType.VIEW));
    }

    @Override
    public IMigrationStep createChangeClusteredIndexes(List<ClusteredIndexInfo> indexes) {
        // Any requested index fails with UnsupportedOperationException instead of being ignored.
        if (indexes.size() > 0) {
            throw new UnsupportedOperationException();
        }
        return new EmptyMigrationStep();
    }
}
