/*
 * Drives the main screen and the editor through the host's intents. The tests cover the list's
 * order, row text and drawer, saving and discarding from the editor, the trash round trip, and
 * sending. Rows read as title|preview|date, and notes stored with store() get a created date 1000
 * ms before their modified date.
 */
package kr.co.jaldelor.note;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import kr.co.jaldelor.note.model.NoteItem;
import kr.co.jaldelor.note.util.DateUtil;
import kr.co.jaldelor.note.view.EditActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The note list, the editor, the trash and sharing, driven from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest extends AppTestBase {

    @Test
    public void startShowsTheUntrashedNotesNewestFirstAndBackClosesTheDrawer() {
        // The expected preview puts one space after each non-empty line, so the blank line leaves
        // no double space: "first line second ".
        store("Old", "first line\n\nsecond\n", 0, 2000);
        store("New", "body\n", 0, 5000);
        store("Trashed", "gone\n", 1, 9000);

        MainActivity main = launch(launcherIntent());
        // The newest modified note comes first, and the trashed note is left out even though it is
        // the newest of all.
        assertEquals(Arrays.asList("New|body |" + DateUtil.formatDate(5000),
                "Old|first line second |" + DateUtil.formatDate(2000)), rows(main));

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer opens without animation; the back press must close it, and the looper and
        // scroll calls let its close animation finish.
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aNewNoteSavedByTheBackButtonIsListedAndAnEmptyOneIsNot() {
        MainActivity main = launch(launcherIntent());
        click(main, R.id.fab);
        EditActivity edit = started(main, EditActivity.class);
        type(edit, "Title\nbody");
        // The editor's back button saves just as the system back does, splitting off the first
        // line as the title.
        click(edit, R.id.buttonBack);
        assertTrue(edit.isFinishing());
        returnTo(main, edit);
        List<String> rows = rows(main);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("Title|body |"));

        click(main, R.id.fab);
        edit = started(main, EditActivity.class);
        // An untouched new note is discarded, so the count stays at one.
        edit.onBackPressed();
        returnTo(main, edit);
        assertEquals(1, repository.queryByTrash(context, 0).size());
    }

    @Test
    public void anEditedNoteMovesToTheTopAnUnchangedOneIsNotWrittenABlankOneIsDeleted() {
        store("Old", "a\n", 0, 2000);
        store("Other", "b\n", 0, 3000);
        MainActivity main = launch(launcherIntent());

        // Row 1 is Old, since Other is newer; its editor shows the title and content joined by a
        // line break.
        EditActivity edit = openRow(main, 1);
        EditText text = edit.findViewById(R.id.editContent);
        assertEquals("Old\na\n", text.getText().toString());
        // The field takes focus only after a tap.
        assertFalse(text.isFocusable());
        text.performClick();
        assertTrue(text.isFocusable());
        type(edit, "Old edited\na\n");
        edit.onBackPressed();
        returnTo(main, edit);
        assertTrue(rows(main).get(0).startsWith("Old edited|a |"));
        NoteItem edited = repository.queryByTrash(context, 0).get(0);
        // An edit keeps the created date (2000 minus 1000) but stamps the current time as the
        // modified date, which moves the note to the top.
        assertEquals(1000, edited.getCreatedDate());
        assertTrue(edited.getModifiedDate() > 3000);
        assertEquals(DateUtil.formatDate(edited.getModifiedDate()), rows(main).get(0).split("\\|")[2]);

        // Row 1 is now Other; opening it and leaving it unchanged must not rewrite its modified
        // date.
        edit = openRow(main, 1);
        edit.onBackPressed();
        returnTo(main, edit);
        assertEquals(3000, repository.queryByTrash(context, 0).get(1).getModifiedDate());

        edit = openRow(main, 1);
        // Blank text deletes the note instead of saving it.
        type(edit, "\n\n");
        edit.onBackPressed();
        returnTo(main, edit);
        assertEquals(1, rows(main).size());
    }

    @Test
    public void theTrashButtonMovesANoteToTrashWhoseTrashButtonDeletesItForGood() {
        store("Keep", "k\n", 0, 2000);
        store("Drop", "d\n", 0, 3000);
        MainActivity main = launch(launcherIntent());

        // Row 0 is Drop, the newer of the two.
        EditActivity edit = openRow(main, 0);
        click(edit, R.id.buttonTrash);
        assertTrue(edit.isFinishing());
        returnTo(main, edit);
        assertEquals(1, rows(main).size());
        assertTrue(rows(main).get(0).startsWith("Keep|"));

        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_trash, 0);
        idle();
        assertEquals("Trash", main.getSupportActionBar().getTitle());
        assertTrue(rows(main).get(0).startsWith("Drop|d |"));

        edit = openRow(main, 0);
        // Opened from the trash, the editor gets mode 20 and has no send button. Its trash button
        // deletes the note for good and leaves Keep untouched.
        assertEquals(20, edit.getIntent().getIntExtra("edit_type", 0));
        assertEquals(null, edit.findViewById(R.id.buttonSend));
        click(edit, R.id.buttonTrash);
        returnTo(main, edit);
        assertEquals(0, rows(main).size());
        assertEquals(0, repository.queryByTrash(context, 1).size());
        assertEquals(1, repository.queryByTrash(context, 0).size());
    }

    @Test
    public void sendHandsTheEditorTextToActionSend() {
        store("Share me", "body\n", 0, 2000);
        MainActivity main = launch(launcherIntent());
        EditActivity edit = openRow(main, 0);
        click(edit, R.id.buttonSend);
        Intent sent = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        // The sent text is the editor's whole text: the title, a line break, then the content.
        assertEquals("Share me\nbody\n", sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
