package com._1c.dmf.migrator;

import java.util.List;

/**
 * This interface is used as part of the enhanced check of the results of mig.
 * <p>
 * It simply converts rows to another representation.
 * Implementations MUST be thread-safe.
 *
 */
public interface IControlResultRowConverter {

    /**
     * Converts a row of values to another representation
     *
     * @param row row of values
     * @return converted row.
     */
    List<Object> readRow(List<Object> row);
}
