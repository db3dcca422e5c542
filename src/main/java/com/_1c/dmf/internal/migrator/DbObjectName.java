/*
 * Immutable value that identifies a database object by its type, an optional parent name and its
 * own name. For columns, indexes and constraints the parent is the table name. The static
 * factories fix the type and decide whether a parent is given, and all of them go through
 * objectName to one private constructor that rejects a null type or name. equals and hashCode
 * compare all three fields and treat two null parents as equal, so instances can be used as map
 * keys or set members. toString prints the factory call that would rebuild the value.
 */
package com._1c.dmf.internal.migrator;

import static com.google.common.base.Preconditions.checkNotNull;

import com._1c.dmf.sql.DbObjectType;
import com._1c.dmf.sql.SqlIdentifier;
import com.e1c.annotations.Nullable;

import java.io.Serializable;

/**
 * Идентификатор объекта базы данных
 *
 */
public class DbObjectName implements Serializable {
    private final DbObjectType type;
    /**
     * Null for tables and views; the column, index and constraint factories set it to the owning
     * table's name.
     */
    @Nullable private final SqlIdentifier parentName;
    private final SqlIdentifier name;

    /**
     * Получить экзепляр для идентификации таблицы
     *
     * @param name - имя таблицы, не {@code null}
     * @return экзепляр целевого класса, не {@code null}
     */
    public static DbObjectName tableName(SqlIdentifier name) {
        return objectName(DbObjectType.TABLE, null, name);
    }

    /**
     * Получить экзепляр для идентификации ограничения
     *
     * @param tableName - имя таблицы, не {@code null}
     * @param constraintName - имя ограничения, не {@code null}
     * @return экзепляр целевого класса, не {@code null}
     */
    public static DbObjectName constraintName(SqlIdentifier tableName, SqlIdentifier constraintName) {
        return objectName(DbObjectType.CONSTRAINT, tableName, constraintName);
    }

    /**
     * Получить экзепляр для идентификации колонки
     *
     * @param tableName - имя таблицы, не {@code null}
     * @param name - имя колонки, не {@code null}
     * @return экзепляр целевого класса, не {@code null}
     */
    public static DbObjectName columnName(SqlIdentifier tableName, SqlIdentifier name) {
        return objectName(DbObjectType.COLUMN, tableName, name);
    }

    /**
     * Получить экзепляр для идентификации индекса
     *
     * @param tableName - имя таблицы, не {@code null}
     * @param name - имя индекса, не {@code null}
     * @return экзепляр целевого класса, не {@code null}
     */
    public static DbObjectName indexName(SqlIdentifier tableName, SqlIdentifier name) {
        return objectName(DbObjectType.INDEX, tableName, name);
    }

    /**
     * Получить экзепляр для идентификации представления
     *
     * @param viewName - имя представления, не {@code null}
     * @return экзепляр целевого класса, не {@code null}
     */
    public static DbObjectName viewName(SqlIdentifier viewName) {
        return objectName(DbObjectType.VIEW, null, viewName);
    }

    /**
     * Получить экзепляр для идентификации объекта БД
     *
     * @param type - тип объекта БД, не {@code null}
     * @param parentName - имя таблицы, если применимо
     * @param name - имя объекта БД, не {@code null}
     * @return экзепляр целевого класса, не {@code null}
     */
    public static DbObjectName objectName(DbObjectType type, @Nullable SqlIdentifier parentName, SqlIdentifier name) {
        return new DbObjectName(type, parentName, name);
    }

    /**
     * Private so every instance is created through objectName; parentName is not checked because
     * tables and views legitimately pass null.
     */
    private DbObjectName(DbObjectType type, @Nullable SqlIdentifier parentName, SqlIdentifier name) {
        checkNotNull(type, "type must not be null");
        checkNotNull(name, "name must not be null");
        this.type = type;
        this.parentName = parentName;
        this.name = name;
    }

    /**
     * Получить тип объекта БД
     *
     * @return тип объекта БД, не {@code null}
     */
    public DbObjectType getType() {
        return type;
    }

    /**
     * Получить имя родительского объекта объекта БД.
     *
     * @return имя родительского объекта объекта БД, {@code null} если применимо
     */
    @Nullable
    public SqlIdentifier getParentName() {
        return parentName;
    }

    /**
     * Получить имя объекта БД
     *
     * @return имя объекта БД, не {@code null}
     */
    public SqlIdentifier getName() {
        return name;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Each known type prints as the factory call that built it. For example, a COLUMN with
        // parent T and name C prints as columnName(T, C). The parent is printed only for types
        // whose factory takes one.
        switch (type) {
            case TABLE:
                sb.append("tableName(");
                break;
            case COLUMN:
                sb.append("columnName(").append(parentName).append(", ");
                break;
            case INDEX:
                sb.append("indexName(").append(parentName).append(", ");
                break;
            case VIEW:
                sb.append("viewName(");
                break;
            case CONSTRAINT:
                sb.append("constraintName(").append(parentName).append(", ");
                break;
            // Any other DbObjectType has no dedicated factory, so it prints as objectName(type,
            // parent, name), leaving out the parent and its separator when the parent is null.
            default:
                sb.append("objectName(").append(type).append(", ");
                if (parentName != null) {
                    sb.append(parentName).append(", ");
                }
                break;
        }
        return sb.append(name)
                .append(")")
                .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DbObjectName)) {
            return false;
        }

        DbObjectName that = (DbObjectName) o;

        if (type != that.type) {
            return false;
        }
        // Null-safe parent comparison: two null parents match, but a null parent never matches a
        // set one.
        if (parentName != null ? !parentName.equals(that.parentName) : that.parentName != null) {
            return false;
        }
        return name.equals(that.name);
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, using the usual multiplier 31; a
        // null parent contributes 0, so equal objects always get equal hashes.
        int result = type.hashCode();
        result = 31 * result + (parentName != null ? parentName.hashCode() : 0);
        result = 31 * result + name.hashCode();
        return result;
    }
}
