package com._1c.dmf.migrator;

import com._1c.dmf.model.migration.ResultMapping;

/**
 * This interface is used as part of the enhanced check of the results of mig.
 * <p>
 * Creates instance of {@link IControlResultRowConverter} for the provided
 * {@link ResultMapping}. Each factory instance is used to create only one
 * converter.
 * <p>
 * Implementations MUST be thread-safe.
 *
 */
public interface IControlResultRowConverterFactory {

    /**
     * Creates an instance of {@link IControlResultRowConverter} for the
     * provided {@link ResultMapping}.
     *
     * @param resultMapping Control result mapping to be used during conversion of
     *              data read from {@code ResultSet}
     * @return the instance of {@link IControlResultRowConverter}
     */
    IControlResultRowConverter create(ResultMapping resultMapping);
}
