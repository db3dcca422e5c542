/*
 * Stand-in for the maker's exception of the same name: a switch met an enum value it does not handle.
 */
package com._1c.dmf.common;

public class UnexpectedEnumValueException extends RuntimeException {

    public UnexpectedEnumValueException(Enum<?> value) {
        super("Unexpected value " + value + " of " + value.getDeclaringClass().getName());
    }
}
