package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * SQLite DataBase utils
 */
public class DbUtils {
    /**
     * 打开数据库
     * @param file 数据库文件路径
     */
    public static SQLiteDatabase openDatabase(final String file) {
        // These flags open the file read-write, do not create it, and skip localized collators. A
        // missing file throws.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        return db;
    }

    /**
     * 通过指定sql查询数据库游标
     * @param db 指定数据库
     * @param query sql
     * @return 数据库为空时返回null
     */
    public static Cursor rawQuery(final SQLiteDatabase db, final String query) {
        // The caller owns the returned cursor and must close it.
        return db != null ? db.rawQuery(query, null) : null;
    }

    /**
     * close cursor
     * @param cursor 需要关闭的数据库游标
     */
    public static void closeCursor(final Cursor cursor) {
        // A null cursor throws here, as does a null db below.
        cursor.close();
    }

    /**
     * close database
     * @param db 关闭指定数据库
     */
    public static void closeDatabase(final SQLiteDatabase db) {
        db.close();
    }
}
