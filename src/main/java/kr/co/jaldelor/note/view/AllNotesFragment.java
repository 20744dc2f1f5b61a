/*
 * Shows the notes list, searches it, and opens a tapped note for editing. In onViewCreated it
 * takes the host MainActivity, loads notes from the NoteRepository singleton with a trash argument
 * of 0, and builds the RecyclerView around a NoteListAdapter over that list. Tapping a row starts
 * EditActivity through the host activity, so the result goes back to the activity. Each search
 * keystroke filters the adapter, and the floating button is hidden while the search action is
 * expanded. Collapsing the search shows the button again and reloads the full list through
 * refresh.
 */
package kr.co.jaldelor.note.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import kr.co.jaldelor.note.MainActivity;
import kr.co.jaldelor.note.R;
import kr.co.jaldelor.note.a.NoteListAdapter;
import kr.co.jaldelor.note.data.repository.NoteRepository;
import kr.co.jaldelor.note.model.NoteItem;

public class AllNotesFragment extends BaseNoteFragment {
    private static final String TAG = AllNotesFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private SearchView searchView;
    private MenuItem searchMenuItem;
    private MainActivity mainActivity;

    /**
     * Holds the last text typed into the search field. It is only passed on to the adapter's
     * filter.
     */
    private String query;

    /**
     * The parameter is ignored and no arguments are set, so every instance starts the same way.
     */
    public static AllNotesFragment newInstance(Object param) {
        AllNotesFragment fragment = new AllNotesFragment();
        Log.d(TAG, "newInstance");
        return fragment;
    }

    /**
     * Finds the list through the activity rather than through the fragment's own view, so
     * recycler_view must be reachable in the activity's hierarchy when onViewCreated runs.
     */
    private void setupRecyclerView() {
        recyclerView = getActivity().findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager
                = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(
                new DividerItemDecoration(getActivity(),
                        LinearLayoutManager.VERTICAL));

        // Must run after notes is loaded, because the adapter is built over that list.
        adapter = new NoteListAdapter(notes);
        adapter.setup(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Relies on the adapter having set each row's tag to its NoteItem. The cast fails
                // on any other tag.
                NoteItem item = (NoteItem) view.getTag();
                Intent intent = new Intent(getActivity(), EditActivity.class);
                intent.putExtra("note_item", item);
                // 10: edit
                intent.putExtra("edit_type", 10);
                // Started from the activity, so request code 100 is delivered to the activity's
                // onActivityResult and not to this fragment.
                getActivity().startActivityForResult(intent, 100);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_all_notes, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Runs only because onCreate calls setHasOptionsMenu(true).
        inflater.inflate(R.menu.search, menu);

        searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchMenuItem.getActionView();
        // Shows the field already expanded instead of as an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint(getString(R.string.search_title));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves the submit to SearchView's default handling. Filtering is
                // already done as the user types.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Filters on every change, and the empty query is passed through as well when the
                // field is cleared.
                query = s;
                adapter.filter(query);
                return false;
            }
        });

        searchMenuItem = menu.findItem(R.id.action_search);

        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                // Collapsing reloads all notes, which replaces the filtered list. Returning true
                // lets the collapse go ahead.
                mainActivity.showFab();
                refresh();
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Returning true lets the search action expand.
                mainActivity.hideFab();
                return true;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast requires the host to be MainActivity. showFab and hideFab are called through
        // this reference.
        mainActivity = (MainActivity) getActivity();
        repository = NoteRepository.getInstance();
        // Loaded before setupRecyclerView so the adapter receives this list.
        notes = repository.loadNotes(getContext(), 0);
        setupRecyclerView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void refresh() {
        Log.d(TAG, "refreshDataSet");
        loadNotes(0);
    }

    public void loadNotes(int trash) {
        // Before setupRecyclerView has run the adapter is null, so a refresh that comes early does
        // nothing. Afterwards the adapter's list is replaced and the whole list is redrawn.
        if (adapter != null) {
            notes = repository.loadNotes(getActivity(), trash);
            adapter.setNotes(notes);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }
}
