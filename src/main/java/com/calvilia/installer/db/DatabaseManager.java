package com.calvilia.installer.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * One shared database for every dao: opened on the first open, closed when the last open is
 * closed.
 */
public class DatabaseManager {
    private static DatabaseManager instance;
    private final DatabaseHelper helper;
    private SQLiteDatabase database;
    private int openCounter;

    private DatabaseManager(DatabaseHelper helper) {
        this.helper = helper;
    }

    /**
     * Keeps the first helper it is handed; later ones are ignored.
     */
    public static synchronized void initializeInstance(DatabaseHelper helper) {
        if (instance == null) {
            instance = new DatabaseManager(helper);
        }
    }

    public static synchronized DatabaseManager getInstance() {
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        if (++openCounter == 1) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        if (--openCounter == 0) {
            database.close();
        }
    }
}
