/**
 * Stand-in for the maker's module of the same name. The migrator requires it but uses none of it,
 * so it holds nothing.
 */
module com._1c.dmf.model.changes {
}
