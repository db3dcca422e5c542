/*
 * Stand-in for the maker's interface of the same name.
 */
package com._1c.dmf.sourceframework;

import com._1c.dmf.sqlframework.ISqlConnection;

public interface ISourceProcessorFactory {

    /**
     * @return a processor that reads sources on the given connection
     */
    ISourceProcessor create(ISqlConnection sqlConnection);
}
