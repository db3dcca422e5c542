/**
 * Treats all parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package com._1c.dmf.internal.migrator;

import com.e1c.annotations.ParametersAreNonnullByDefault;
