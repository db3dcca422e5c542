/*
 * Stand-in for the maker's interface of the same name: reads the rows of sources.
 */
package com._1c.dmf.sourceframework;

import com._1c.dmf.source.IRowSet;
import com._1c.dmf.source.Source;

public interface ISourceProcessor {

    IRowSet execute(Source source);
}
