// Stand-in for org.aisen.android, written from this app's callers.
package org.aisen.android.component.orm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens (creating if needed) a named database and registers the resulting SqliteUtility under
 * that name. A version change drops every bean table; tables are created on first use.
 */
public class SqliteUtilityBuilder {

    private String dbName = "aisen_db";

    private int version = 1;

    public SqliteUtilityBuilder configDBName(String dbName) {
        this.dbName = dbName;
        return this;
    }

    public SqliteUtilityBuilder configVersion(int version) {
        this.version = version;
        return this;
    }

    public SqliteUtility build(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SQLiteOpenHelper helper = new SQLiteOpenHelper(appContext, dbName, null, version) {

            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                dropAll(db);
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                dropAll(db);
            }

        };
        SqliteUtility utility = new SqliteUtility(dbName, helper.getWritableDatabase());
        SqliteUtility.register(dbName, utility);
        return utility;
    }

    private static void dropAll(SQLiteDatabase db) {
        List<String> tables = new ArrayList<String>();
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'", null);
        try {
            while (cursor.moveToNext())
                tables.add(cursor.getString(0));
        } finally {
            cursor.close();
        }
        for (String table : tables)
            db.execSQL("DROP TABLE IF EXISTS \"" + table + "\"");
    }

}
