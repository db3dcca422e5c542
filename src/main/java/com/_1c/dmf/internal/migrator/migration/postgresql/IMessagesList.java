/*
 * Localizable message texts for the PostgreSQL migration steps, reached through the instance
 * LocalizableFactory creates from this interface.
 */
package com._1c.dmf.internal.migrator.migration.postgresql;

import com._1c.dmf.sql.SqlIdentifier;
import com.e1c.g5.i18n.DefaultString;
import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;

@Localizable
interface IMessagesList {
    IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

    /**
     * {0} receives the bare index name that was not found.
     */
    @DefaultString("Database does not contain {0} index")
    String database_does_not_contain_index(SqlIdentifier indexName);
}
