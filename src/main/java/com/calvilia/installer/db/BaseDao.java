/*
 * Opens the database through DatabaseManager, registering a new DatabaseHelper for the context on
 * every open, and closes it through the same manager.
 */
package com.calvilia.installer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

class BaseDao {
    public SQLiteDatabase openDB(Context context) {
        DatabaseManager.initializeInstance(new DatabaseHelper(context));
        return DatabaseManager.getInstance().openDatabase();
    }

    public void closeDB() {
        DatabaseManager.getInstance().closeDatabase();
    }
}
