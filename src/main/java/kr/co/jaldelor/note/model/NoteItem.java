/*
 * Carries one note's fields between the database layer and Android components, and flattens them
 * into a Parcel so a note can be passed between components. The two-argument constructor makes a
 * new note with defaults, the ten-argument one rebuilds a stored note with its id, and the
 * nine-argument one carries stored values without an id. writeToParcel and the Parcel constructor
 * must handle the same fields in the same order, since a Parcel keeps no field names.
 */
package kr.co.jaldelor.note.model;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.jaldelor.note.util.DateUtil;

public class NoteItem implements Parcelable {

    private long noteId; //database id
    private String title;
    private String content;
    private int trash;
    private int status;
    private int favorite;
    private long createdDate;
    private long modifiedDate;
    private String tags;
    private String remark;

    /**
     * Only this constructor and the Parcel one set noteId; the others leave it at 0, and that
     * value is what the repository's update and delete match against _id.
     */
    public NoteItem(long noteId, final String title, final String content, final int trash,
                     final int status, final int favorite, final long createdDate, final long modifiedDate,
                     final String tags, final String remark) {
        this.noteId = noteId;
        this.title = title;
        this.content = content;
        this.trash = trash;
        this.status = status;
        this.favorite = favorite;
        this.createdDate = createdDate;
        this.modifiedDate = modifiedDate;
        this.tags = tags;
        this.remark = remark;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: a long, two strings, three
     * ints, two longs, two strings; adding a field means changing both places together.
     */
    protected NoteItem(Parcel in) {
        noteId = in.readLong();
        title = in.readString();
        content = in.readString();
        trash = in.readInt();
        status = in.readInt();
        favorite = in.readInt();
        createdDate = in.readLong();
        modifiedDate = in.readLong();
        tags = in.readString();
        remark = in.readString();
    }

    /**
     * New-note defaults: not trashed (0), status 1, not a favorite, and empty tags and remark.
     */
    public NoteItem(final String title, final String content) {
        this.title = title;
        this.content = content;
        this.trash = 0;
        this.status = 1;
        this.favorite = 0;
        // The two currentTime calls are separate, so created and modified can differ by a
        // millisecond on a fresh note.
        this.createdDate = DateUtil.currentTime();
        this.modifiedDate = DateUtil.currentTime();
        this.tags = "";
        this.remark = "";
    }

    public NoteItem(final String title, final String content, final int trash,
                    final int status, final int favorite, final long createdDate, final long modifiedDate,
                    final String tags, final String remark) {
        this.title = title;
        this.content = content;
        this.trash = trash;
        this.status = status;
        this.favorite = favorite;
        this.createdDate = createdDate;
        this.modifiedDate = modifiedDate;
        this.tags = tags;
        this.remark = remark;
    }

    public long getId() {
        return noteId;
    }

    /**
     * The repository uses 1 for trashed and 0 for restored. Only setModifiedDate touches modifiedDate.
     */
    public void setTrash(int trash) {
        this.trash = trash;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public void setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public String getContent() {
        return content;
    }

    public int getTrash() {
        return trash;
    }

    public int getStatus() {
        return status;
    }

    public int getFavorite() {
        return favorite;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public String getTags() {
        return tags;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Returns 0 because the Parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(noteId);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(trash);
        dest.writeInt(status);
        dest.writeInt(favorite);
        dest.writeLong(createdDate);
        dest.writeLong(modifiedDate);
        dest.writeString(tags);
        dest.writeString(remark);
    }

    /**
     * Parcelable requires this static CREATOR field; the framework uses it to rebuild notes
     * through the Parcel constructor and to allocate typed arrays.
     */
    public static final Creator<NoteItem> CREATOR = new Creator<NoteItem>() {
        @Override
        public NoteItem createFromParcel(Parcel in) {
            return new NoteItem(in);
        }

        @Override
        public NoteItem[] newArray(int size) {
            return new NoteItem[size];
        }
    };
}
