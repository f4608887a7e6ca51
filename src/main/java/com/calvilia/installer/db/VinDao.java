/*
 * Keeps VIN strings with a long date in table t_vin. Callers first call openDB, which stores the
 * connection in the db field; every insert, query and delete then runs on that field. The
 * single-row add, hasData and deleteAll leave the connection open, so they can run one after
 * another before a method that closes it.
 */
package com.calvilia.installer.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getVins, getDates, getLatestDate, delete and a bulk add close the database. Call
 * openDB again before the next call.
 */
public class VinDao extends BaseDao {
    private Context context;
    /**
     * Null until openDB runs, and no method checks it, so calling anything else first fails with a
     * NullPointerException.
     */
    private SQLiteDatabase db;

    public VinDao(Context context) {
        this.context = context;
    }

    public void openDB() {
        db = openDB(context);
    }

    public void add(String vin, long date) {
        String sql = "insert into t_vin (vin,date) values (?,?)";
        db.execSQL(sql, new Object[]{vin, date});
    }

    public void closedDB() {
        closeDB();
    }

    /**
     * Inserts every entry in one transaction. Each element needs a "vin" string and a "timestamp"
     * long, which is stored as date. Returns false on an SQL or JSON error, and then adds none.
     */
    public boolean add(JSONArray vins){
        boolean isSuccess = true;
        SQLiteStatement stmt = null;
        try {
            String sql = "insert into t_vin (vin,date) values (?,?)";
            db.beginTransaction();
            stmt = db.compileStatement(sql);
            for (int i = 0; i < vins.length(); i++) {
                JSONObject vinJSONObject = vins.getJSONObject(i);
                stmt.bindString(1, vinJSONObject.getString("vin"));
                stmt.bindLong(2, vinJSONObject.getLong("timestamp"));
                stmt.executeInsert();
            }
            // Reached only after every row has been inserted; if an exception skips it,
            // endTransaction in the finally block rolls back the rows already inserted.
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            isSuccess = false;
        } catch (JSONException e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            // Still null when beginTransaction or compileStatement threw, so only a compiled
            // statement is closed.
            if (stmt != null) {
                stmt.close();
            }
            db.endTransaction();
            closeDB();
        }

        return isSuccess;
    }

    public List<String> getVins(String query) {
        List<String> vins = new ArrayList<String>();
        // The query is wrapped as a substring pattern, e.g. "AB1" becomes "%AB1%"; an empty query
        // matches every row, and % or _ inside it act as LIKE wildcards. Column index 1 of each
        // select * row is returned.
        Cursor cursor = db.rawQuery("select * from t_vin where vin like ?", new String[]{"%" + query + "%"});
        while (cursor.moveToNext()) {
            vins.add(cursor.getString(1));
        }
        cursor.close();
        closeDB();
        return vins;
    }

    public List<Long> getDates() {
        List<Long> dates = new ArrayList<Long>();
        Cursor cursor = db.rawQuery("select distinct date from t_vin", null);
        while (cursor.moveToNext()) {
            dates.add(cursor.getLong(0));
        }
        cursor.close();
        closeDB();
        return dates;
    }

    public List<String> getLatestDate() {
        List<String> dates = new ArrayList<String>();
        // An aggregate with no GROUP BY always returns one row, so an empty table yields a list
        // holding a single null rather than an empty list.
        Cursor cursor = db.rawQuery("  SELECT max(date) as date FROM t_vin",null);
        while (cursor.moveToNext()) {
            dates.add(cursor.getString(0));
        }
        cursor.close();
        closeDB();
        return dates;
    }


    public boolean hasData(){
        boolean isSuccess = false;
        Cursor cursor = db.rawQuery("select * from t_vin", null);
        // True when at least one row exists; the connection stays open afterwards.
        isSuccess = cursor.moveToNext();
        cursor.close();
        return isSuccess;
    }

    public void deleteAll(){
        db.execSQL("delete from t_vin");
    }

    public void delete(long date){
        // Removes every row whose date equals the given value, e.g. all rows inserted from one
        // batch that shared a timestamp.
        db.execSQL("delete from t_vin where date=" + date);
        closeDB();
    }
}
