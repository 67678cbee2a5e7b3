// Stand-in for org.aisen.android, written from this app's callers.
package org.aisen.android.component.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;

import org.aisen.android.component.orm.extra.Extra;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stores beans as JSON, one table per bean class (named after its simple name). Each row holds
 * the bean's id (its getId() or id field, as text), the Extra's owner and key, and the JSON.
 * (id, owner, key) is unique, so inserting a bean with an existing id replaces that row.
 * Rows are returned in insertion order.
 */
public class SqliteUtility {

    private static final Map<String, SqliteUtility> INSTANCES = new ConcurrentHashMap<String, SqliteUtility>();

    private static final String COL_ID = "entity_id";
    private static final String COL_OWNER = "extra_owner";
    private static final String COL_KEY = "extra_key";
    private static final String COL_JSON = "json";

    private final String dbName;

    private final SQLiteDatabase db;

    private final List<String> createdTables = new ArrayList<String>();

    SqliteUtility(String dbName, SQLiteDatabase db) {
        this.dbName = dbName;
        this.db = db;
    }

    static void register(String dbName, SqliteUtility utility) {
        INSTANCES.put(dbName, utility);
    }

    /** The utility last built with this name by SqliteUtilityBuilder, or null. */
    public static SqliteUtility getInstance(String dbName) {
        return INSTANCES.get(dbName);
    }

    public <T> List<T> select(Extra extra, Class<T> entityClass) {
        String table = ensureTable(entityClass);
        List<T> result = new ArrayList<T>();
        Cursor cursor = db.query(quote(table), new String[] { COL_JSON }, COL_OWNER + " = ? AND " + COL_KEY + " = ?",
                new String[] { owner(extra), key(extra) }, null, null, "_rowid_ ASC");
        try {
            while (cursor.moveToNext()) {
                T bean = JSON.parseObject(cursor.getString(0), entityClass);
                if (bean != null)
                    result.add(bean);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    public <T> void insert(Extra extra, T[] entities) {
        if (entities == null || entities.length == 0)
            return;
        db.beginTransaction();
        try {
            for (T entity : entities) {
                if (entity == null)
                    continue;
                String table = ensureTable(entity.getClass());
                db.insertWithOnConflict(quote(table), null, toValues(extra, entity), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Rewrites the stored rows of beans that are already stored; beans not stored are ignored. */
    public <T> void update(Extra extra, T[] entities) {
        if (entities == null || entities.length == 0)
            return;
        db.beginTransaction();
        try {
            for (T entity : entities) {
                if (entity == null)
                    continue;
                String id = idOf(entity);
                if (id == null)
                    continue;
                String table = ensureTable(entity.getClass());
                ContentValues values = new ContentValues();
                values.put(COL_JSON, JSON.toJSONString(entity));
                db.update(quote(table), values, COL_ID + " = ? AND " + COL_OWNER + " = ? AND " + COL_KEY + " = ?",
                        new String[] { id, owner(extra), key(extra) });
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Deletes the row with this id in the Extra's scope; returns the number of rows removed. */
    public <T> int deleteById(Extra extra, Class<T> entityClass, Object id) {
        if (id == null)
            return 0;
        String table = ensureTable(entityClass);
        return db.delete(quote(table), COL_ID + " = ? AND " + COL_OWNER + " = ? AND " + COL_KEY + " = ?",
                new String[] { String.valueOf(id), owner(extra), key(extra) });
    }

    private ContentValues toValues(Extra extra, Object entity) {
        ContentValues values = new ContentValues();
        values.put(COL_ID, idOf(entity));
        values.put(COL_OWNER, owner(extra));
        values.put(COL_KEY, key(extra));
        values.put(COL_JSON, JSON.toJSONString(entity));
        return values;
    }

    private synchronized String ensureTable(Class<?> entityClass) {
        String table = entityClass.getSimpleName();
        if (!createdTables.contains(table)) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + quote(table) + " ("
                    + COL_ID + " TEXT, "
                    + COL_OWNER + " TEXT NOT NULL DEFAULT '', "
                    + COL_KEY + " TEXT NOT NULL DEFAULT '', "
                    + COL_JSON + " TEXT, "
                    + "UNIQUE (" + COL_ID + ", " + COL_OWNER + ", " + COL_KEY + "))");
            createdTables.add(table);
        }
        return table;
    }

    private static String quote(String table) {
        return "\"" + table + "\"";
    }

    private static String owner(Extra extra) {
        return extra == null || extra.getOwner() == null ? "" : extra.getOwner();
    }

    private static String key(Extra extra) {
        return extra == null || extra.getKey() == null ? "" : extra.getKey();
    }

    /** The bean's id as text: from a getId() method, else from an id field; null if neither. */
    static String idOf(Object entity) {
        try {
            Method getter = entity.getClass().getMethod("getId");
            getter.setAccessible(true);
            Object value = getter.invoke(entity);
            return value == null ? null : String.valueOf(value);
        } catch (NoSuchMethodException e) {
            // fall through to the field
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        for (Class<?> c = entity.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField("id");
                field.setAccessible(true);
                Object value = field.get(entity);
                return value == null ? null : String.valueOf(value);
            } catch (NoSuchFieldException e) {
                // try the superclass
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return null;
    }

}
