@ParametersAreNonnullByDefault
package com._1c.dmf.internal.migrator.migration.mssql;

import com.e1c.annotations.ParametersAreNonnullByDefault;
