/*
 * Holds one mutable static HTTP URL of a SQLite database file.
 */
package app.db;

public class RemoteDbPaths {
    public static String dbUrl = "http://192.168.100.1:80/data/sunxi.db";
}
