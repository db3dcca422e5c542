/*
 * Identity row converter: readRow returns the same list it receives, unchanged and not copied.
 * Because it holds no state, one shared instance is exposed.
 */
package com._1c.dmf.internal.migrator;

import com._1c.dmf.migrator.IControlResultRowConverter;

import java.util.List;

/**
 * Реализация конвертера строк результатов выполнения запроса. Не производит никакого преобразования данных.
 *
 */
public class PassThroughControlResultRowConverter implements IControlResultRowConverter {

    public static final PassThroughControlResultRowConverter INSTANCE =
            new PassThroughControlResultRowConverter();

    private PassThroughControlResultRowConverter() {}

    @Override
    public List<Object> readRow(List<Object> row) {
        return row;
    }
}
