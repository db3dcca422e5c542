/*
 * Factory that ignores the result mapping and always returns the shared pass-through converter, so
 * every control result row is kept exactly as read. Like the converter, it is a stateless
 * singleton reachable only through INSTANCE.
 */
package com._1c.dmf.internal.migrator;

import com._1c.dmf.migrator.IControlResultRowConverter;
import com._1c.dmf.migrator.IControlResultRowConverterFactory;
import com._1c.dmf.model.migration.ResultMapping;

/**
 * Реализация фабрики конвертера строк результатов выполнения запроса {@link PassThroughControlResultRowConverter}
 *
 */
public class PassThroughControlResultRowConverterFactory implements
        IControlResultRowConverterFactory {

    public static final PassThroughControlResultRowConverterFactory INSTANCE =
            new PassThroughControlResultRowConverterFactory();

    private PassThroughControlResultRowConverterFactory() {}

    @Override
    public IControlResultRowConverter create(ResultMapping resultMapping) {
        return PassThroughControlResultRowConverter.INSTANCE;
    }
}
