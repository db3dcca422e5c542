/**
 * Parameters in this package are treated as non-null by default.
 */
@ParametersAreNonnullByDefault
package com._1c.dmf.migrator;

import com.e1c.annotations.ParametersAreNonnullByDefault;
