package app.feed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * The local language database: one table, languages(id INTEGER, name TEXT), holding the languages
 * the user chose. It starts empty, which stands for every language.
 */
public class VideoDatabaseHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "languages.db";
    public VideoDatabaseHelper(Context context) {
        // Version 1. Raising it runs onUpgrade, which does nothing, so any table change has to be
        // written there.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no key or unique constraint, so inserting a language id twice keeps both
        // rows.
        db.execSQL("CREATE TABLE languages(id INTEGER, name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Creates the database on first use; an existing one is kept as it is.
     */
    public void createOrUpdateDatabase() throws IOException {
        // Opening for writing runs onCreate when the file does not exist yet. Closing right after
        // keeps no handle open.
        getWritableDatabase();
        close();
    }

    public void openDatabase() {
        getReadableDatabase();
    }
}
