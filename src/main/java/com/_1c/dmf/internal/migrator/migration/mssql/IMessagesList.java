/*
 * Localizable message texts for the MS SQL migration steps, reached through the instance
 * LocalizableFactory creates from this interface.
 */
package com._1c.dmf.internal.migrator.migration.mssql;

import com._1c.dmf.internal.migrator.DbObjectName;
import com.e1c.g5.i18n.DefaultString;
import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;

@Localizable
interface IMessagesList {
    public static final IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

    /**
     * {0} receives the table-qualified index name that was not found.
     */
    @DefaultString("Database does not contain {0} index")
    String database_does_not_contain_index(DbObjectName indexName);
}
