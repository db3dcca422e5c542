/**
 * Parameters in this package's classes are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package com._1c.dmf.internal.migrator.migration;

import com.e1c.annotations.ParametersAreNonnullByDefault;
