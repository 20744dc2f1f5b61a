/*
 * Lists the notes whose trash flag is 1, reusing the all-notes layout. Once the view exists, it
 * loads those notes through the shared repository into an adapter whose row click opens the editor
 * in trash mode, and refresh runs the same query into that adapter again. The repository, notes
 * and adapter fields come from the base fragment and are set only in onViewCreated.
 */
package kr.co.jaldelor.note.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kr.co.jaldelor.note.R;
import kr.co.jaldelor.note.a.NoteListAdapter;
import kr.co.jaldelor.note.data.repository.NoteRepository;
import kr.co.jaldelor.note.model.NoteItem;

/**
 * Lists the trashed notes (trash=1). A tap opens EditActivity in trash mode (20) with request code
 * 100, where the trash button deletes the note for good.
 */
public class TrashFragment extends BaseNoteFragment {

    /**
     * The argument is ignored, and every call gives a fresh fragment with no arguments.
     */
    public static TrashFragment newInstance(Object param) {
        return new TrashFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_notes, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        repository = NoteRepository.getInstance();
        notes = repository.loadNotes(getContext(), 1);
        adapter = new NoteListAdapter(notes);
        adapter.setup(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View row) {
                Intent intent = new Intent(getActivity(), EditActivity.class);
                intent.putExtra("note_item", (NoteItem) row.getTag());
                // 20: trash
                intent.putExtra("edit_type", 20);
                // Started from the host activity rather than the fragment, so the result for code
                // 100 goes to the activity's onActivityResult.
                getActivity().startActivityForResult(intent, 100);
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void refresh() {
        // Before onViewCreated the adapter and repository are unset, so a refresh that early does
        // nothing.
        if (adapter != null) {
            notes = repository.loadNotes(getContext(), 1);
            adapter.setNotes(notes);
            adapter.notifyDataSetChanged();
        }
    }
}
