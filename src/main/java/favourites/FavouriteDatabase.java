/*
 * Stores favourite items as rows of URI and type in the SQLite table Favourite. open() must run
 * before any other method, because the add, remove and query calls use the database handles it
 * fills in; close() releases them. Lookups match on the exact URI string.
 */
package favourites;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class FavouriteDatabase extends SQLiteOpenHelper {
    Context context;
    private SQLiteDatabase readableDb;
    private SQLiteDatabase writableDb;

    public FavouriteDatabase(Context context) {
        super(context, "FavouriteDB", null, 1);
        this.context = context;
    }

    public void open() {
        this.writableDb = getWritableDatabase();
        this.readableDb = getReadableDatabase();
    }

    public void removeFavourite(String uri) {
        // Deletes every row with this URI, so duplicates left by repeated adds are all removed at
        // once.
        this.writableDb.execSQL("DELETE FROM Favourite WHERE URI = ? ;", new Object[]{uri});
    }

    public void addFavourite(String URI, String type) {
        ContentValues cv = new ContentValues();
        cv.put("URI", URI);
        cv.put("type", type);
        // There is no duplicate check: adding the same URI twice stores two rows with distinct
        // ids.
        this.writableDb.insert("Favourite", null, cv);
    }

    public ArrayList<Favourite> getFavourites() {
        ArrayList<Favourite> favourites = new ArrayList();
        // Any failure while reading returns whatever was collected so far, and an empty table
        // gives an empty list.
        Cursor cursor = this.readableDb.query("Favourite", null, null, null, null, null, null);
        try {
            // The first pass runs before the cursor is on a row; its read fails and is skipped.
            do {
                try {
                    Favourite favourite = new Favourite(cursor.getInt(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("URI")), cursor.getString(cursor.getColumnIndex("type")));
                    favourites.add(favourite);
                } catch (Exception e) {
                }
            } while (cursor.moveToNext());
        } catch (Exception e) {
        }
        cursor.close();
        return favourites;
    }

    public boolean isFavourite(String uri) {
        // Returns true when at least one row has the URI; a query failure is treated as not a
        // favourite.
        try (Cursor cursor = this.writableDb.rawQuery("SELECT * FROM Favourite WHERE URI = ? ;", new String[]{uri})) {
            if (cursor.getCount() <= 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void close() {
        this.writableDb.close();
        this.readableDb.close();
    }

    public void onCreate(SQLiteDatabase db) {
        // SQLite autoincrements id, so addFavourite leaves it out.
        db.execSQL("CREATE TABLE  IF NOT EXISTS Favourite ( id INTEGER PRIMARY KEY AUTOINCREMENT,  URI TEXT , type TEXT )");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
