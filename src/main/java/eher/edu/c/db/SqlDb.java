/*
 * Wraps reads and writes to the videoinfo and loginnum tables. Each SqlDb opens its own writable
 * database through a new DbHelper, and every query method closes that database before returning,
 * so one instance serves a single call and callers obtain a fresh one from get() for the next.
 */
package eher.edu.c.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class SqlDb {
    private Context c;
    private SQLiteDatabase db;
    private DbHelper dbHelper;

    private SqlDb(Context cx) {
        this.c = cx;
        dbHelper = new DbHelper(c);
        db = dbHelper.getWritableDatabase();
    }

    public static SqlDb get(Context cx) {
        return new SqlDb(cx);
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    public synchronized void closeDb() {
        if (db.isOpen())
            db.close();
    }

    /**
     * Inserts a path-to-local-file row only when no row has that path yet; returns the new row id,
     * 0 when the path already existed, or -1 if the insert fails.
     */
    public long setvideo(String noid, String localpath) {
        SQLiteDatabase db = this.getDb();
        long id = 0;
        Cursor c = db.query("videoinfo", new String[]{"path"}, "path=?", new String[]{noid}, null, null, null);
        ContentValues map = new ContentValues();
        if (c.getCount() <= 0) {
            map.put("path", noid);
            map.put("localpath", localpath);
            id = db.insert("videoinfo", null, map);
        }
        c.close();
        db.close();
        return id;
    }

    public String getlocalpath(String noid) {
        SQLiteDatabase db = this.getDb();
        String localpaths = "";
        Cursor c = db.query("videoinfo", new String[]{"localpath"}, "path=?", new String[]{noid}, null, null, null);
        if (c.getCount() > 0) {
            // With several rows for the path the last one read wins; with none, empty text is
            // returned.
            while (c.moveToNext()) {
                localpaths = c.getString(c.getColumnIndex("localpath"));
            }

        }
        c.close();
        db.close();
        return localpaths;
    }

    /**
     * Returns -1 when no row matches, otherwise the number of rows deleted.
     */
    public long delete(String noid) {
        SQLiteDatabase db = this.getDb();
        long deleted = -1;
        Cursor c = db.query("videoinfo", new String[]{"localpath"}, "path=?", new String[]{noid}, null, null, null);
        if (c.getCount() > 0) {
            deleted = db.delete("videoinfo", "path=?", new String[]{noid});
        }
        c.close();
        db.close();
        return deleted;
    }
    /**
     * Collects only the number column of every saved row; pasd is read from the table but not
     * returned.
     */
    public ArrayList<String> getLoginnum() {
        SQLiteDatabase db = this.getDb();
        Cursor c = db.query("loginnum", new String[]{"number","pasd"}, null, null, null, null, null);
        ArrayList<String> numbers= new ArrayList<String>();
                if (c.getCount() > 0) {
                    while (c.moveToNext()) {
                        String number = c.getString(c.getColumnIndex("number"));
                        numbers.add(number);
                    }
                }
                c.close();
                db.close();
        return numbers;
    }
    public long savephone(String number,String pasd) {
        SQLiteDatabase db = this.getDb();
        long id = 0;
        // Duplicates are checked on the number and pasd pair, so one number saved with two
        // different pasd values yields two rows and appears twice in getLoginnum.
        Cursor c = db.query("loginnum", new String[]{"number","pasd"}, "number=? and pasd=?", new String[]{number,pasd}, null, null, null);
        ContentValues map = new ContentValues();
        if (c.getCount() <= 0) {
            map.put("number", number);
            map.put("pasd", pasd);
            id = db.insert("loginnum", null, map);
        }
        c.close();
        db.close();
        return id;
    }
}
