/*
 * Feeds a RecyclerView with notes and supports a case-insensitive keyword search over each note's
 * title and content. filter() switches the displayed list between the full list and a reused
 * filtered list, and it remembers the keyword. bindNoteViewHolder() then runs the title and
 * content preview through highlight() to color every match. setup() has to run before rows are
 * created, and before any row is bound while a search is active: the click listener is attached
 * only at inflation, and highlight() reads its color through the stored context.
 */
package kr.co.jaldelor.note.a;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.jaldelor.note.R;
import kr.co.jaldelor.note.model.NoteItem;
import kr.co.jaldelor.note.util.TextSplitter;

public class NoteListAdapter extends RecyclerView.Adapter<NoteViewHolder> {

    private static final String TAG = NoteListAdapter.class.getSimpleName();

    private Context context;

    private String searchText = "";
    private View.OnClickListener clickListener;
    /**
     * Points at either allNotes or filteredNotes, never a copy, so getItemCount() and binding
     * follow whichever list filter() or setNotes() chose last.
     */
    private ArrayList<NoteItem> displayedNotes;
    private ArrayList<NoteItem> allNotes;
    private ArrayList<NoteItem> filteredNotes;

    public NoteListAdapter(ArrayList<NoteItem> notes) {

        this.allNotes = notes;

        displayedNotes = allNotes;

        if (filteredNotes == null) {
            filteredNotes = new ArrayList<>();
        }
    }

    /**
     * Colors each case-insensitive occurrence of searchText, using offsets found in the lowercased
     * copy on the original text. For example, "ab" on "Cab ABc" matches "cab abc" at 1..3 and
     * 4..6, which gives two spans.
     */
    private CharSequence highlight(String text) {
        if (TextUtils.isEmpty(searchText)) {
            return text;
        } else {
            int color = context.getResources().getColor(R.color.colorLinkTextColor);

            Spannable spannable = new SpannableString(text);
            // the search text is matched literally, as in filter()
            Pattern pattern = Pattern.compile(Pattern.quote(searchText.toLowerCase()));
            Matcher matcher = pattern.matcher(text.toLowerCase());

            while (matcher.find()) {
                spannable.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            return spannable;
        }
    }

    @Override
    public int getItemCount() {
        return displayedNotes.size();
    }

    @Override
    public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public NoteViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.note_list_item, parent, false);

        // The listener is set only here, so rows inflated before setup() have no click handling.
        if (clickListener != null) {
            view.setOnClickListener(clickListener);
        }

        return new NoteViewHolder(view);
    }

    public void setup(Context context, View.OnClickListener listener) {
        this.context = context;
        this.clickListener = listener;
    }

    @Override
    public void onBindViewHolder(NoteViewHolder holder, int position) {
        bindNoteViewHolder(holder, position);
    }

    /**
     * An empty or null keyword restores the full list and ends highlighting. Otherwise every note
     * whose title or content contains the keyword, ignoring case, is collected; for example,
     * "NOTE" keeps a note titled "My note".
     */
    public void filter(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            displayedNotes = allNotes;

            this.searchText = "";
        } else {
            if (filteredNotes != null) {
                // The same list object is refilled on every search, so the previous results must
                // be removed first.
                filteredNotes.clear();
            }

            if (allNotes == null || allNotes.isEmpty()) {
                return;
            }

            this.searchText = keyword;

            for (NoteItem noteItem : allNotes) {
                String title = noteItem.getTitle();
                String content = noteItem.getContent();

                if (title.toLowerCase().contains(keyword.toLowerCase()) || content.toLowerCase().contains(keyword.toLowerCase())) {
                    if (filteredNotes != null) {
                        filteredNotes.add(noteItem);
                    }
                }
            }

            displayedNotes = filteredNotes;
        }

        notifyDataSetChanged();
    }

    /**
     * Unlike filter(), this does not call notifyDataSetChanged(), and it leaves searchText as it
     * was, so later binds still highlight the old keyword.
     */
    public void setNotes(ArrayList<NoteItem> notes) {
        this.allNotes = notes;

        displayedNotes = allNotes;

        if (filteredNotes == null) {
            filteredNotes = new ArrayList<>();
        }
    }

    public void bindNoteViewHolder(NoteViewHolder holder, int position) {
        NoteItem note = displayedNotes.get(position);
        // bind() sets the date and the row tag; the title and content are set afterwards with
        // highlighting applied.
        holder.bind(note);

        String preview = TextSplitter.joinLines(note.getContent());
        holder.setTitle(highlight(note.getTitle()));
        holder.setContent(highlight(preview));
    }
}
