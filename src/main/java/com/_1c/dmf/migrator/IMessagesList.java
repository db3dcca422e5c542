/*
 * Supplies localized migrator messages; Messages is the instance LocalizableFactory creates for
 * this interface.
 */
package com._1c.dmf.migrator;

import com._1c.dmf.common.DatabaseType;
import com.e1c.g5.i18n.DefaultString;
import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;

@Localizable
interface IMessagesList {

    IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

    /**
     * The {0} placeholder is filled with the unsupported DatabaseType.
     */
    @DefaultString("Migrator does not support {0} database")
    String migrator_does_not_support_database(DatabaseType type);
}
