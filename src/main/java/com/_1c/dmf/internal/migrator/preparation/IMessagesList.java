/*
 * Localizable message texts for the preparation of migration steps, reached through the instance
 * LocalizableFactory creates from this interface.
 */
package com._1c.dmf.internal.migrator.preparation;

import com._1c.dmf.sql.SqlIdentifier;
import com.e1c.g5.i18n.DefaultString;
import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;

@Localizable
interface IMessagesList {
    IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

    /**
     * {0} receives the old names of the renamed columns, {1} the table's old name.
     */
    @DefaultString("Columns {0} was renamed before table {1}")
    String columns_was_renamed_before_table(String columnNames, SqlIdentifier tableName);

    /**
     * {0} receives the old names of the renamed indexes, {1} the table's old name.
     */
    @DefaultString("Indexes {0} was renamed before table {1}")
    String indexes_was_renamed_before_table(String indexNames, SqlIdentifier tableName);

    @DefaultString("Table transfer type {0} of table {1} is not supported")
    String table_transfer_type_is_not_supported(Class<?> transferType, SqlIdentifier tableName);
}
