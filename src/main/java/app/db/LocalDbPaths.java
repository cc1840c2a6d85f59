/*
 * Holds one mutable static HTTP URL of a SQLite database file.
 */
package app.db;

public class LocalDbPaths {
    public static String dbUrl = "http://192.168.10.1:8082/tmp/data/.data/sqlite/sunxi.db";
}
