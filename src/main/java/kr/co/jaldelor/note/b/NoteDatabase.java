/*
 * Keeps notes in a SQLite database named note.db, which holds a note table plus tag and
 * note-to-tag tables. toValues() and fromCursor() convert a NoteItem to and from note_table rows,
 * and insert() writes one note. query(), update() and delete() pass their table and clauses
 * straight to SQLiteDatabase.
 */
package kr.co.jaldelor.note.b;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import kr.co.jaldelor.note.model.NoteItem;

public class NoteDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "note.db";
    private static final int DB_VERSION = 1;

    public NoteDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Looks up every column by name, so the cursor must include all ten note_table columns;
     * query() passes null columns, which selects them all.
     */
    public static NoteItem fromCursor(Cursor result) {
        return new NoteItem(
                result.getLong(result.getColumnIndex("_id")),
                result.getString(result.getColumnIndex("title")),
                result.getString(result.getColumnIndex("content")),
                result.getInt(result.getColumnIndex("trash")),
                result.getInt(result.getColumnIndex("used")),
                result.getInt(result.getColumnIndex("encrypt")),
                result.getLong(result.getColumnIndex("creation_date")),
                result.getLong(result.getColumnIndex("modified_date")),
                result.getString(result.getColumnIndex("ext1")),
                result.getString(result.getColumnIndex("ext2"))
        );
    }

    /**
     * _id is left out so that SQLite assigns a new row id on insert. Several columns hold fields
     * under other names: used stores the status, encrypt the favorite flag, ext1 the tags and ext2
     * the remark.
     */
    public static ContentValues toValues(NoteItem item) {
        ContentValues values = new ContentValues();

        values.put("title", item.getTitle());
        values.put("content", item.getContent());
        values.put("trash", item.getTrash());
        values.put("used", item.getStatus());
        values.put("encrypt", item.getFavorite());
        values.put("modified_date", item.getModifiedDate());
        values.put("creation_date", item.getCreatedDate());
        values.put("ext1", item.getTags());
        values.put("ext2", item.getRemark());

        return values;
    }

    /**
     * Returns the number of rows changed; whereArgs fill the ? placeholders in whereClause, in
     * order.
     */
    public int update(final String table, final ContentValues values, final String whereClause, final String[] whereArgs) {
        SQLiteDatabase database = getWritableDatabase();
        return database.update(table, values, whereClause, whereArgs);
    }

    public int delete(final String table, final String whereClause, final String[] whereArgs) {
        SQLiteDatabase database = getWritableDatabase();
        return database.delete(table, whereClause, whereArgs);
    }

    /**
     * Returns 0 for a null item; otherwise it returns the new row id, or -1 when SQLite rejects
     * the insert.
     */
    public long insert(NoteItem item) {
        SQLiteDatabase database = getWritableDatabase();

        if (item == null) {
            return 0;
        }

        ContentValues values = toValues(item);
        return database.insert("note_table", null, values);
    }

    public ArrayList<NoteItem> query(final String table,
                                     final String whereClause,
                                     final String[] whereArgs,
                                     final String groupBy,
                                     final String having,
                                     final String orderBy) {
        SQLiteDatabase database = getReadableDatabase();

        final String[] columns = null;

        Cursor result = database.query(table, columns, whereClause, whereArgs, groupBy, having, orderBy);
        if (result == null) {
            result.close();
            return null;
        }

        ArrayList<NoteItem> notes = new ArrayList<>();

        // The cursor starts before the first row, so this loop reads every row, and an empty
        // result gives an empty list.
        while (result.moveToNext()) {
            NoteItem item = fromCursor(result);
            notes.add(item);
        }

        result.close();
        return notes;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {

        database.execSQL("CREATE TABLE note_table (_id INTEGER PRIMARY KEY,title TEXT,content TEXT,trash INT,used INT,encrypt INT,modified_date INT,creation_date INT,ext1 TEXT,ext2 TEXT )");


        database.execSQL("CREATE TABLE tag_table (_id INTEGER PRIMARY KEY,title )");


        database.execSQL("CREATE TABLE note_tag_table (_id INTEGER PRIMARY KEY,note_id INT,tag_id INT)");

    }

    /**
     * Overriding this replaces the default downgrade handling of SQLiteOpenHelper, which throws.
     * onUpgrade() then changes nothing, because the version check fails: going from 2 to 1 tests 1
     * > 2.
     */
    @Override
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        onUpgrade(database, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

        // Runs on any version increase and adds a COLUMN1 text column to note_table.
        if (newVersion > oldVersion) {
            database.execSQL("ALTER TABLE note_table ADD COLUMN COLUMN1  TEXT");
        }
    }
}
