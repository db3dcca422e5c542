/*
 * Stand-in for the maker's annotation of the same name: parameters of the annotated package are
 * non-null unless marked {@link Nullable}.
 */
package com.e1c.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.PACKAGE)
public @interface ParametersAreNonnullByDefault {
}
