/**
 * Parameters in this package are treated as non-null unless marked otherwise.
 */
@ParametersAreNonnullByDefault
package com._1c.dmf.internal.migrator.migration.h2;

import com.e1c.annotations.ParametersAreNonnullByDefault;
