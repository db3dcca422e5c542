/*
 * Declares the migrator's localizable log and error texts. LocalizableFactory builds an
 * implementation from the interface, and each method returns its text with the arguments
 * substituted into the {0} and {1} placeholders. The timing messages take the elapsed milliseconds
 * measured in Migrator, and the others supply MigratorException messages.
 */
package com._1c.dmf.internal.migrator;

import com.e1c.g5.i18n.DefaultString;
import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;

@Localizable
interface IMessagesList {

    /**
     * Single shared instance through which the classes of this package obtain their messages.
     */
    IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

    @DefaultString("Migration was prepared in {0} millis")
    String migration_was_prepared(long millis);

    @DefaultString("Migration was executed in {0} millis. Control results has {1} items")
    String migration_was_executed(long millis, int controlResultsCount);

    @DefaultString("Migration was reverted in {0} millis")
    String migration_was_reverted(long millis);

    @DefaultString("Migration was committed in {0} millis")
    String migration_was_committed(long millis);

    @DefaultString("Migration was clear in {0} millis")
    String migration_was_clear(long millis);

    @DefaultString("Data source already contains migration")
    String data_source_already_contains_migration();

    @DefaultString("Migration table has no rows")
    String migration_table_has_no_rows();

    @DefaultString("Migration table has more than one row")
    String migration_table_has_more_than_one_row();

    @DefaultString("An error occurred during migration serialization")
    String migration_serialization_error();

    @DefaultString("An error occurred during migration deserialization")
    String migration_deserialization_error();
}
