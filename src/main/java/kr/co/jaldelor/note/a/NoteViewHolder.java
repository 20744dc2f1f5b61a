/*
 * Holds the title, content and date views of one note row. bind() fills in the date and tags the
 * row with its note, while the adapter sets the title and content separately, possibly
 * highlighted.
 */
package kr.co.jaldelor.note.a;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import kr.co.jaldelor.note.R;
import kr.co.jaldelor.note.model.NoteItem;
import kr.co.jaldelor.note.util.DateUtil;

public class NoteViewHolder extends RecyclerView.ViewHolder {

    private View itemView;
    private TextView titleView;
    private TextView contentView;
    private TextView dateView;

    private NoteItem note;

    public NoteViewHolder(View itemView) {
        super(itemView);

        this.itemView = itemView;

        titleView = itemView.findViewById(R.id.textTitle);
        contentView = itemView.findViewById(R.id.textContent);
        dateView = itemView.findViewById(R.id.textDate);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void bind(NoteItem note) {
        this.note = note;

        // Storing the note as the view's tag lets a click listener on the row get the note back
        // with getTag().
        itemView.setTag(note);

        long creationDate = note.getCreatedDate();
        String creationDateString = DateUtil.formatDate(creationDate);

        long modifiedDate = note.getModifiedDate();
        // A modified date of 0 or less counts as never edited, so the creation date is shown
        // instead; for example, 0 falls back to getCreatedDate().
        String dateString = modifiedDate > 0 ? DateUtil.formatDate(modifiedDate) : creationDateString;
        dateView.setText(dateString);
    }

    public void setContent(CharSequence content) {
        contentView.setText(content);
    }
}
