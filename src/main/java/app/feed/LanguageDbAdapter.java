/*
 * Wraps the SQLite database built by VideoDatabaseHelper and reads its language ids as one
 * comma-separated string. Callers run createDatabase, then open, then getLanguageIds.
 * createDatabase has the helper build or update the database file. open stores a readable handle
 * in the shared database field, and getLanguageIds queries that handle. Both setup methods return
 * this, so the calls can be chained.
 */
package app.feed;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

public class LanguageDbAdapter {

    public final Context context;
    public VideoDatabaseHelper helper;
    public SQLiteDatabase database;

    public LanguageDbAdapter(Context context) {
        this.context = context;
        this.helper = new VideoDatabaseHelper(this.context);
    }

    public LanguageDbAdapter createDatabase() throws SQLException {
        try {
            helper.createOrUpdateDatabase();
        } catch (IOException e) {
            Log.e("DataAdapter", e.toString() + "  UnableToCreateDatabase");
            // An IOException is turned into an unchecked Error, so callers that catch SQLException
            // do not catch a failure to create the database.
            throw new Error("UnableToCreateDatabase");
        }
        return this;
    }

    public LanguageDbAdapter open() throws SQLException {
        try {
            helper.openDatabase();
            // The helper is closed after openDatabase, so the handle kept in database is the one
            // that getReadableDatabase returns.
            helper.close();
            database = helper.getReadableDatabase();
        } catch (SQLException mSQLException) {
            Log.e("DataAdapter", "open >>" + mSQLException.toString());
            throw mSQLException;
        }
        return this;
    }
    
    public String getLanguageIds() {

        try {
            //get a list of stuff from database
            ArrayList<String> languages = new ArrayList<>();

            String sql ="SELECT id FROM languages";
            Log.d("", "sql="+sql);

            // database is null until open has run, so open must be called first.
            Cursor cursor = database.rawQuery(sql, null);
            Log.d("", "cursor size="+cursor.getCount());

            while (cursor.moveToNext()) {
                languages.add(cursor.getString(0));
            }

            cursor.close();

            // Example: rows 1, 3 and 7 give "1,3,7". An empty table gives an empty string, the
            // same value returned on SQLException.
            return TextUtils.join(",", languages);

        } catch (SQLException mSQLException) {
            Log.e("DataAdapter", "getTestData >>" + mSQLException.toString());
            return "";
        }
    }
}
