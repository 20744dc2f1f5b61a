/*
 * Tests the note repository directly. It covers a round trip of every field through insert, load
 * and update, and the trash states through move, restore and delete. It also checks the
 * repository-wide dirty flag, which writes set and MainActivity's destruction clears.
 */
package kr.co.jaldelor.note;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.co.jaldelor.note.model.NoteItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The data layer that the list and the editor stand on. */
@RunWith(RobolectricTestRunner.class)
public class NoteRepositoryTest extends AppTestBase {

    /**
     * Compares every stored field but the id, which the callers check themselves where it matters.
     */
    private static void assertNote(NoteItem expected, NoteItem actual) {
        assertEquals(expected.getTitle(), actual.getTitle());
        assertEquals(expected.getContent(), actual.getContent());
        assertEquals(expected.getTrash(), actual.getTrash());
        assertEquals(expected.getStatus(), actual.getStatus());
        assertEquals(expected.getFavorite(), actual.getFavorite());
        assertEquals(expected.getCreatedDate(), actual.getCreatedDate());
        assertEquals(expected.getModifiedDate(), actual.getModifiedDate());
        assertEquals(expected.getTags(), actual.getTags());
        assertEquals(expected.getRemark(), actual.getRemark());
    }

    @Test
    public void insertAndUpdateKeepEveryFieldAndBothDates() {
        NoteItem written = new NoteItem("Title", "body\n", 0, 2, 1, 1000, 2000, "tags", "remark");
        // insert returns the new row id, which the loaded note must carry.
        long id = repository.insert(context, written);
        NoteItem read = repository.loadNotes(context, 0).get(0);
        assertEquals(id, read.getId());
        assertNote(written, read);

        read.setContent("changed\n");
        read.setModifiedDate(3000);
        // update returns the number of rows changed, which is one here.
        assertEquals(1, repository.update(context, read));
        assertNote(read, repository.queryByTrash(context, 0).get(0));
    }

    @Test
    public void trashMovesRestoresAndDeletes() {
        NoteItem first = store("First", "a\n", 0, 2000);
        NoteItem second = store("Second", "b\n", 0, 3000);

        repository.moveToTrash(context, first);
        assertEquals(1, repository.queryByTrash(context, 1).size());
        assertNote(first, repository.queryByTrash(context, 1).get(0));
        // Restoring puts the note back among the untrashed ones, beside the second note.
        repository.restore(context, first);
        assertEquals(2, repository.queryByTrash(context, 0).size());

        repository.moveToTrash(context, first);
        // deleteTrashed empties the whole trash and returns how many rows it removed.
        assertEquals(1, repository.deleteTrashed(context));
        assertEquals(0, repository.queryByTrash(context, 1).size());
        assertEquals(1, repository.delete(context, second));
        assertEquals(0, repository.queryByTrash(context, 0).size());
    }

    @Test
    public void everyWriteSetsTheDirtyFlagThatMainActivityClearsWhenDestroyed() {
        MainActivity main = launch(launcherIntent());
        // The flag is cleared first, so the assertion below sees only the write made by store.
        repository.setDirty(false);
        store("Note", "body\n", 0, 2000);
        assertTrue(repository.isDirty());
        // A second MainActivity is created and destroyed, and that destruction alone clears the
        // flag while the first instance stays alive. So the flag belongs to the shared repository,
        // not to one activity.
        Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup().destroy();
        assertFalse(repository.isDirty());
        assertFalse(main.isDestroyed());
    }
}
