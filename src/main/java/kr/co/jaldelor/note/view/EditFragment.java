/*
 * Shows a note's text in an EditText, or in a read-only selectable TextView while the note is
 * encrypted. newInstance stores the note and the isNewNote flag as arguments, and onCreate reads
 * them back. onViewCreated binds the views, adds the text watcher and the click listener, and only
 * then calls initNote. Because that order comes first, the setText in initNote already sets the
 * change flag. For an existing note, initNote clears the flag and locks the field until it is
 * tapped. A new note keeps the flag set, so EditActivity saves it even if the user never types.
 */
package kr.co.jaldelor.note.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import kr.co.jaldelor.note.R;
import kr.co.jaldelor.note.model.NoteItem;

public class EditFragment extends BaseNoteFragment {
    private TextView contentView;
    private EditText contentEdit;

    private InputMethodManager inputMethodManager;

    /**
     * Read by EditActivity through hasTextChanged to decide whether to update the note.
     */
    private boolean isTextChanged = false;
    /**
     * Read in onCreate from the arguments that newInstance sets, so each fragment keeps its own and
     * a recreated one gets them back.
     */
    private NoteItem noteItem;
    /**
     * Set from the sending-intent flag that EditActivity passes in.
     */
    private boolean isNewNote;

    public static EditFragment newInstance(Object noteObtained, boolean isNewNote) {
        EditFragment fragment = new EditFragment();
        Bundle args = new Bundle();
        // noteObtained must be a NoteItem or null, or the cast throws.
        args.putParcelable("note_item", (NoteItem) noteObtained);
        args.putBoolean("is_new_note", isNewNote);
        fragment.setArguments(args);
        Log.d("EditFragment", "newInstance");
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        bindViews(view);
        initTextWatcher();
        initClickListener();
        initNote();
    }

    public void showKeyboard(final EditText editText) {
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public void setContentText(String key, String value) {
        // Rejoins the title and body with a newline, the same joining that bindNote uses. The
        // setText fires the text watcher.
        String text = key + "\n" + value;
        contentEdit.setText(text);
    }

    public void bindNote(NoteItem note) {
        String text = note.getTitle() + "\n" + note.getContent();
        contentEdit.setText(text);
        // Takes the mode from the fragment's own noteItem, not from the note passed in. initNote
        // passes that same note.
        updateViewMode(this.noteItem.getFavorite());
    }

    public String getContent() {
        return contentEdit.getText().toString();
    }

    public boolean hasTextChanged() {
        return isTextChanged;
    }

    public void addLinks() {
        // Turns web URLs, email addresses and map addresses in the editable text into link spans.
        Linkify.addLinks(contentEdit.getEditableText(),
                Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.MAP_ADDRESSES);
    }

    public void initNote() {
        if (this.noteItem != null) {
            bindNote(this.noteItem);
            addLinks();
            // A new note stays editable and keeps the change flag that bindNote's setText just
            // set.
            if (isNewNote) {
                return;
            }

            // An existing note opens read-only. Tapping it calls setEditable(true).
            setEditable(false);
            // Clears the flag that bindNote's setText set, so opening a note without editing it
            // does not count as a change.
            isTextChanged = false;
        }
    }

    public void initClickListener() {
        contentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("EditFragment", "onClick");
                // Makes the field focusable, then focuses it and asks for the soft keyboard.
                setEditable(true);
                contentEdit.requestFocus();
                showKeyboard(contentEdit);
            }
        });
    }

    public void initTextWatcher() {
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any change sets the flag, programmatic ones included. Only initNote ever clears
                // it.
                isTextChanged = true;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    public void bindViews(View view) {
        contentEdit = view.findViewById(R.id.editContent);
        contentEdit.setLinkTextColor(getResources().getColor(R.color.colorLinkTextColor));
        contentView = view.findViewById(R.id.textContent);
    }

    public void updateViewMode(int encryptState) {
        // The text is copied when this is called. Edits made afterwards are not mirrored into
        // contentView.
        if (encryptState > 0) {
            // When encrypted, show read-only text...
            contentView.setText(contentEdit.getText().toString());
            contentView.setVisibility(View.VISIBLE);
            contentView.setTextIsSelectable(true);
            contentEdit.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.GONE);
            contentEdit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // getArguments is non-null only when the fragment was made through newInstance. The
        // arguments are kept when the fragment is recreated.
        noteItem = getArguments().getParcelable("note_item");
        isNewNote = getArguments().getBoolean("is_new_note");
    }

    public void setEditable(boolean editable) {
        // Turning off touch-mode focus keeps the keyboard from opening on a tap, while clicks
        // still reach the click listener.
        contentEdit.setFocusable(editable);
        contentEdit.setFocusableInTouchMode(editable);
    }
}
