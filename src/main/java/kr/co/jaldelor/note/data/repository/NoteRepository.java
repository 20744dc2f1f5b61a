/*
 * Serves as the single access point for note rows in "note_table". Each note operation becomes a
 * selection string and argument array handed to the NoteDatabase helper, and the helper's result
 * is returned unchanged. Every write path sets the dirty flag, and only setDirty clears it, so
 * callers can poll isDirty to decide whether to reload. Trashing and restoring update the trash
 * column through update; only deleteTrashed and delete remove rows.
 */
package kr.co.jaldelor.note.data.repository;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;

import kr.co.jaldelor.note.App;
import kr.co.jaldelor.note.b.NoteDatabase;
import kr.co.jaldelor.note.model.NoteItem;

public class NoteRepository {
    private static final String tag = NoteRepository.class.getSimpleName();
    private boolean dirty = false;
    private ArrayList<NoteItem> notes = new ArrayList<>();
    private ArrayList<Object> pending = new ArrayList<>();
    private ArrayList<Object> listeners = new ArrayList<>();
    private NoteDatabase helper;

    /**
     * The holder class is loaded only on the first getInstance call, so the repository and its
     * helper are created lazily, and JVM class initialization makes that creation happen once even
     * across threads.
     */
    private static class InstanceHolder {
        private static final NoteRepository instance = new NoteRepository();
    }

    public static NoteRepository getInstance() {
        return NoteRepository.InstanceHolder.instance;
    }

    /**
     * Builds the helper from App.getInstance() rather than from a caller's Context; none of the
     * methods pass their context argument on to the database.
     */
    private NoteRepository() {
        helper = new NoteDatabase(App.getInstance());
    }

    public ArrayList<NoteItem> loadNotes(Context context, final int trash) {
        // Replaces the cached list with a fresh query result; the write methods never touch this
        // cache, so it reflects only the last loadNotes call.
        this.notes = queryByTrash(context, trash);
        return this.notes;
    }

    public int deleteTrashed(Context context) {
        String whereClause = "trash=?";
        String[] whereArgs = new String[]{"1"};
        dirty = true;
        return helper.delete("note_table", whereClause, whereArgs);
    }

    public long insert(Context context, NoteItem item) {
        dirty = true;
        return helper.insert(item);
    }

    public int update(Context context, NoteItem item) {
        ContentValues values = NoteDatabase.toValues(item);
        String whereClause = "_id=?";
        String[] whereArgs = new String[]{String.valueOf(item.getId())};
        dirty = true;
        return helper.update("note_table", values, whereClause, whereArgs);
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public ArrayList<NoteItem> queryByTrash(Context context, int trash) {
        String selection = "trash=?";
        String[] selectionArgs = new String[]{String.valueOf(trash)};
        String sortOrder = "modified_date DESC";
        return helper.query("note_table", selection, selectionArgs, null, null, sortOrder);
    }

    public boolean isDirty() {
        return dirty;
    }

    public int delete(Context context, NoteItem item) {

        String selection = "_id=?";
        String[] selectionArgs = new String[]{String.valueOf(item.getId())};
        dirty = true;
        return helper.delete("note_table", selection, selectionArgs);
    }

    public int restore(Context context, NoteItem item) {
        if(item == null) return -1;
        dirty = true;
        item.setTrash(0);
        return update(context, item);
    }

    public int moveToTrash(Context context, NoteItem item) {
        if(item == null) return -1;
        dirty = true;
        item.setTrash(1);
        return update(context, item);
    }
}
