/*
 * Base fragment that holds the adapter, note list and repository its subclasses fill in, plus a
 * refresh hook that does nothing unless a subclass overrides it.
 */
package kr.co.jaldelor.note.view;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

import kr.co.jaldelor.note.a.NoteListAdapter;
import kr.co.jaldelor.note.data.repository.NoteRepository;
import kr.co.jaldelor.note.model.NoteItem;

public class BaseNoteFragment extends Fragment {
    protected NoteListAdapter adapter;

    protected ArrayList<NoteItem> notes;

    protected NoteRepository repository;

    public void refresh() {

    }
}
