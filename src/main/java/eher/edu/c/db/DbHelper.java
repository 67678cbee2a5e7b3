/*
 * Creates and upgrades the local SQLite database eher.db with two tables, one mapping video paths
 * to local files and one holding saved login numbers with their pasd values. onCreate and
 * onUpgrade both route through initDb, which runs the two CREATE TABLE statements in a single
 * transaction.
 */
package eher.edu.c.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

    private static final String DBNAME = "eher.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, which calls
     * deleteDatabase on eher.db and then runs initDb on the open database.
     */
    private static final int VERSION = 1;
    private Context cx;
    private static DbHelper instance;

    /**
     * Lazily builds one shared helper on the application context so no Activity is held; the
     * public constructor still lets callers create separate helpers, as SqlDb does.
     */
    public static DbHelper getInstance(Context cx) {
        if (null == instance) {
            instance = new DbHelper(cx.getApplicationContext());
        }
        return instance;
    }

    private DbHelper(Context cx, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(cx, name, factory, version);
        this.cx = cx;
    }

    private DbHelper(Context cx, String name, int version) {
        this(cx, name, null, version);
    }

    public DbHelper(Context cx) {
        this(cx, DBNAME, VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        initDb(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        System.out.println("update Database");
        boolean deleted=cx.deleteDatabase(DBNAME);
        System.out.println("delete db:"+deleted);
        initDb(db);
        String sql = "db %s->%s====delete db and create table====";
        System.out.println(String.format(sql, oldVersion, newVersion));
    }
    private void initDb(SQLiteDatabase db) {
        // If either statement throws, the exception is printed and the transaction is never marked
        // successful, so endTransaction rolls back and neither table is created.
        db.beginTransaction();
        try {
            //如果会话成功，则事务被标记为成功.提交事务
            db.execSQL(vedio_info());
            db.execSQL(login_num());


            db.setTransactionSuccessful();
            System.out.println("create db ok.");
        } catch (Exception ex) {
            System.out.println(ex.toString());
        } finally {
            //结束事务
            db.endTransaction();
        }
    }
    private String vedio_info(){
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE [videoinfo](");
        sql.append("[_id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        sql.append("[path] NVARCHAR(50) NULL,");
        sql.append("[localpath] NVARCHAR(50) NULL,");
        sql.append("[name] NVARCHAR(30) NULL);");
        return sql.toString();
    }
    private String login_num(){
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE [loginnum](");
        sql.append("[_id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        sql.append("[number] NVARCHAR(20) NULL,");
        sql.append("[pasd] NVARCHAR(50) NULL);");
        return sql.toString();
    }
}
