/*
 * Drives the app's activities under Robolectric to check three entry paths: searching the note
 * list, receiving a shared text, and a setting that opens the editor on a launch. Each test seeds
 * notes or settings through helpers inherited from AppTestBase. It launches MainActivity, then
 * checks list rows, started intents and view state. Rows come back as strings whose title and body
 * are joined by "|", so most checks match a prefix.
 */
package kr.co.jaldelor.note;

import android.content.Intent;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import kr.co.jaldelor.note.view.EditActivity;
import kr.co.jaldelor.note.view.SettingsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search the list, receive a share, launch straight into the editor. */
@RunWith(RobolectricTestRunner.class)
public class SearchShareLaunchTest extends AppTestBase {

    @Test
    public void searchNarrowsTheListIgnoringCaseHighlightsAndCollapsingRestoresIt() {
        store("Apple pie", "sweet\n", 0, 2000);
        store("Shopping", "buy APPLES\n", 0, 3000);
        store("Other", "nothing\n", 0, 4000);
        MainActivity main = launch(launcherIntent());
        View fab = main.findViewById(R.id.fab);

        MenuItem search = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("apple", false);
        // Only the two notes containing "apple" in some case stay, and the note stored with 3000
        // is listed before the one stored with 2000.
        List<String> rows = rows(main);
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).startsWith("Shopping|buy APPLES |"));
        assertTrue(rows.get(1).startsWith("Apple pie|sweet |"));
        // Child 1 is the "Apple pie" row, and its title must carry exactly one highlight span
        // ending at 5, the length of the query "apple", even though the title is capitalised.
        TextView title = ((RecyclerView) main.findViewById(R.id.recycler_view)).getChildAt(1).findViewById(R.id.textTitle);
        ForegroundColorSpan[] spans = ((Spanned) title.getText()).getSpans(0, title.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(5, ((Spanned) title.getText()).getSpanEnd(spans[0]));
        assertEquals(main.getColor(R.color.colorLinkTextColor), spans[0].getForegroundColor());
        // The add button is hidden while a search is open.
        assertFalse(fab.isShown());

        search.collapseActionView();
        // Collapsing the search may post its list update, so the looper is idled before all three
        // rows are counted and the button is checked again.
        idle();
        assertEquals(3, rows(main).size());
        assertTrue(fab.isShown());
    }

    @Test
    public void sharedTextBecomesANewNoteAndOtherSharesOpenNothing() {
        Intent anyShare = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // The manifest must route any plain-text ACTION_SEND to MainActivity.
        assertEquals(MainActivity.class.getName(),
                context.getPackageManager().resolveActivity(anyShare, 0).activityInfo.name);
        MainActivity main = launch(share("text/plain", "\nShared title\nshared body"));
        EditActivity edit = started(main, EditActivity.class);
        // The leading newline of the shared text is gone and a trailing newline is added.
        assertEquals("Shared title\nshared body\n", text(edit.getWindow().getDecorView(), R.id.editContent));
        edit.onBackPressed();
        // Backing out of the editor and returning saves the shared text as a note, which the next
        // line finds as the first row.
        returnTo(main, edit);
        assertTrue(rows(main).get(0).startsWith("Shared title|shared body |"));

        // A non-text type and an empty text both start no activity.
        assertNull(shadowOf(launch(share("image/png", "not text"))).getNextStartedActivity());
        assertNull(shadowOf(launch(share("text/plain", ""))).getNextStartedActivity());
    }

    @Test
    public void withLaunchModeOnALaunchOpensABlankEditor() {
        MainActivity main = launch(launcherIntent());
        // With the setting at its default, a launch opens nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        SettingsActivity settings = openSettings(main);
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.fragment_container);
        ((SwitchPreference) fragment.findPreference("launch_mode")).setChecked(true);
        settings.finish();
        // Returns to the main activity so the launch below reads the changed preference.
        returnTo(main, settings);

        Intent next = shadowOf(launch(launcherIntent())).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(10, next.getIntExtra("edit_type", 0));
        // edit_type 10 and no note_item mean the editor opens blank rather than on an existing
        // note.
        assertFalse(next.hasExtra("note_item"));
    }
}
