/**
 * Method parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package com._1c.dmf.internal.migrator.preparation;

import com.e1c.annotations.ParametersAreNonnullByDefault;
