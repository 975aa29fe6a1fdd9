/*
 * Converts between listing entities and SQLite rows for every table the subclasses describe,
 * without per-column code. The constructor resolves, once per DAO, a boxed type, getter and setter
 * for each property ordinal, plus the entity constructor whose parameters are those types in
 * order. Reads take column offset plus ordinal through readValue, then pass the values to the
 * constructor for new objects or to the setters for existing ones. Writes pass each getter's value
 * to bindValues at index ordinal plus one. getSqlType is shared with DaoMaster.createAllTables, so
 * column types match what readValue expects.
 */
package by.dranerix.android;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Date;

/**
 * DAO shared by the listing tables. Each subclass declares TABLENAME and a Properties class with
 * one column per argument of its entity's full constructor, in that order. Rows are read through
 * that constructor, and columns are written from the getters named after the properties.
 */
public abstract class PropertyDetailsItemDao<T extends PropertyDetailsItem> extends AbstractDao<T, Long> {

    /**
     * Indexed by ordinal; it also serves as the parameter list for the constructor lookup.
     */
    private final Class<?>[] types;
    private final Method[] getters;
    private final Method[] setters;
    private final Constructor<T> constructor;

    public PropertyDetailsItemDao(DaoConfig config, DaoSession daoSession, Class<T> entityClass) {
        super(config, daoSession);
        Property[] properties = config.properties;
        types = new Class<?>[properties.length];
        getters = new Method[properties.length];
        setters = new Method[properties.length];
        try {
            // Each ordinal must fall in 0 to length minus 1, since it is used directly as an array
            // index.
            for (Property p : properties) {
                // The property "cityRegion" is read with getCityRegion and written with setCityRegion.
                String name = Character.toUpperCase(p.name.charAt(0)) + p.name.substring(1);
                types[p.ordinal] = p.type;
                getters[p.ordinal] = entityClass.getMethod("get" + name);
                // getMethod matches parameter types exactly, so a setter declared with a primitive
                // such as float would not be found for a Float property.
                setters[p.ordinal] = entityClass.getMethod("set" + name, p.type);
            }
            // Resolved after the loop, because the types array must be complete to describe the
            // full constructor.
            constructor = entityClass.getConstructor(types);
        } catch (NoSuchMethodException e) {
            throw new DaoException("Properties do not match " + entityClass.getName(), e);
        }
    }

    /**
     * SQL type of a property; the key column is INTEGER PRIMARY KEY.
     */
    static String getSqlType(Property property) {
        // Checked first, so the Long id becomes INTEGER PRIMARY KEY rather than plain INTEGER;
        // SQLite then uses it as the row id.
        if (property.primaryKey) {
            return "INTEGER PRIMARY KEY";
        }
        if (property.type == Float.class) {
            return "REAL";
        }
        // Every remaining type, including Boolean and Date, is stored as INTEGER.
        return property.type == String.class ? "TEXT" : "INTEGER";
    }

    /**
     * Booleans are stored as 1 or 0 and dates as milliseconds; a null column reads as null.
     */
    private Object readValue(Cursor cursor, int offset, int ordinal) {
        Class<?> type = types[ordinal];
        // Offset is where this entity's columns start in the cursor, so ordinal 3 at offset 0
        // reads the fourth column.
        int index = offset + ordinal;
        if (cursor.isNull(index)) {
            return null;
        } else if (type == Long.class) {
            return cursor.getLong(index);
        } else if (type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == Boolean.class) {
            // Any non-zero value counts as true, matching the 1 or 0 written by bindValues.
            return cursor.getShort(index) != 0;
        } else if (type == Date.class) {
            return new Date(cursor.getLong(index));
        }
        // Strings fall through to here, because no other type branch matches them.
        return cursor.getString(index);
    }

    private static Object invoke(Method method, Object target, Object... args) {
        try {
            // Reflection failures and exceptions thrown by an accessor are wrapped in the
            // unchecked DaoException.
            return method.invoke(target, args);
        } catch (Exception e) {
            throw new DaoException(e);
        }
    }

    @Override
    protected T readEntity(Cursor cursor, int offset) {
        // One slot per ordinal, so the array lines up with the parameters of the resolved
        // constructor.
        Object[] values = new Object[types.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = readValue(cursor, offset, i);
        }
        try {
            return constructor.newInstance(values);
        } catch (Exception e) {
            throw new DaoException(e);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key is read at the offset itself because the id property has ordinal 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected void readEntity(Cursor cursor, T entity, int offset) {
        // Used to reload an existing object in place, setting every field, including the id, from
        // the row.
        for (int i = 0; i < setters.length; i++) {
            invoke(setters[i], entity, readValue(cursor, offset, i));
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, T entity) {
        // The statement is reused between rows, so clearing ensures that values skipped below bind
        // as NULL instead of keeping the previous row's data.
        stmt.clearBindings();
        for (int i = 0; i < getters.length; i++) {
            Object value = invoke(getters[i], entity);
            if (value instanceof Boolean) {
                // SQLite bind indexes start at 1, so ordinal 0 binds at 1.
                stmt.bindLong(i + 1, ((Boolean) value) ? 1L : 0L);
            } else if (value instanceof Date) {
                stmt.bindLong(i + 1, ((Date) value).getTime());
            } else if (value instanceof Float) {
                // Float must be tested before Number, or longValue would drop the fraction,
                // turning 2.75 into 2.
                stmt.bindDouble(i + 1, (Float) value);
            } else if (value instanceof Number) {
                // Long and Integer values land here.
                stmt.bindLong(i + 1, ((Number) value).longValue());
            } else if (value != null) {
                // Only String properties remain after the checks above, so the cast holds for the
                // declared types.
                stmt.bindString(i + 1, (String) value);
            }
        }
    }

    @Override
    protected Long updateKeyAfterInsert(T entity, long rowId) {
        // Stores the SQLite row id in the entity, so an entity inserted with a null id gets its
        // key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(T entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
