/*
 * Tests the editor's encrypt and decrypt flow end to end. Each test stores or creates a note,
 * opens it in the editor, enters a secure code through the dialog, and then checks both the stored
 * row and the editor's view state. While a note is encrypted, its stored content is ciphertext,
 * its favorite column reads 1 and the editor shows read-only text; decrypting reverses all three.
 */
package kr.co.jaldelor.note;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import kr.co.jaldelor.note.model.NoteItem;
import kr.co.jaldelor.note.view.EditActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The editor's encrypt and decrypt buttons and their secure-code dialog. */
@RunWith(RobolectricTestRunner.class)
public class EncryptTest extends AppTestBase {

    /**
     * Opens the code dialog with the given button and confirms it; the latest dialog is assumed to
     * be the one that button opened.
     */
    private static void enterCode(EditActivity edit, int button, String code) {
        click(edit, button);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_secure_code)).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Read-only means the plain TextView is shown and the editable field is removed from layout,
     * not just hidden.
     */
    private static boolean readOnly(EditActivity edit) {
        return edit.findViewById(R.id.textContent).getVisibility() == View.VISIBLE
                && edit.findViewById(R.id.editContent).getVisibility() == View.GONE;
    }

    /**
     * Each test here keeps a single untrashed note, so index 0 is that note.
     */
    private NoteItem stored() {
        return repository.queryByTrash(context, 0).get(0);
    }

    @Test
    public void encryptStoresCiphertextReadOnlyAndDecryptBringsThePlainTextBack() {
        store("Secret", "line one\nline two\n", 0, 2000);
        MainActivity main = launch(launcherIntent());
        EditActivity edit = openRow(main, 0);

        enterCode(edit, R.id.buttonEncrypt, "1234");
        NoteItem encrypted = stored();
        assertEquals("Secret", encrypted.getTitle());
        assertNotEquals("line one\nline two\n", encrypted.getContent());
        assertFalse(encrypted.getContent().contains("line"));
        assertEquals(1, encrypted.getFavorite());
        assertTrue(readOnly(edit));
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.buttonEncrypt).getVisibility());
        // Leaving and reopening in a new editor shows that the encrypted, read-only state survives
        // leaving the screen.
        edit.onBackPressed();
        returnTo(main, edit);

        edit = openRow(main, 0);
        assertTrue(readOnly(edit));
        enterCode(edit, R.id.buttonDecrypt, "1234");
        assertEquals("line one\nline two\n", stored().getContent());
        assertEquals(0, stored().getFavorite());
        assertFalse(readOnly(edit));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.buttonEncrypt).getVisibility());
    }

    @Test
    public void aWrongCodeOrAnEmptyCodeFailsAndChangesNothing() {
        store("Secret", "body\n", 0, 2000);
        MainActivity main = launch(launcherIntent());
        EditActivity edit = openRow(main, 0);
        // An empty code must be rejected: the failure text appears, and neither the stored note
        // nor the view changes.
        enterCode(edit, R.id.buttonEncrypt, "");
        assertTrue(shows(edit.getWindow().getDecorView(), "Encryption failed"));
        assertEquals("body\n", stored().getContent());
        assertFalse(readOnly(edit));

        enterCode(edit, R.id.buttonEncrypt, "right");
        String ciphertext = stored().getContent();
        // A wrong code leaves the ciphertext, the favorite flag and the read-only view as they
        // were.
        enterCode(edit, R.id.buttonDecrypt, "wrong");
        assertTrue(shows(edit.getWindow().getDecorView(), "Decryption failed"));
        assertEquals(ciphertext, stored().getContent());
        assertEquals(1, stored().getFavorite());
        assertTrue(readOnly(edit));
    }

    @Test
    public void aNewNoteEncryptedThenDecryptedBeforeLeavingIsStoredPlain() {
        MainActivity main = launch(launcherIntent());
        click(main, R.id.fab);
        EditActivity edit = started(main, EditActivity.class);
        // The first line becomes the title, so the stored content is the rest with a trailing line
        // break, "plain body\n".
        type(edit, "New\nplain body");
        enterCode(edit, R.id.buttonEncrypt, "code");
        enterCode(edit, R.id.buttonDecrypt, "code");
        edit.onBackPressed();
        returnTo(main, edit);
        assertEquals(1, repository.queryByTrash(context, 0).size());
        assertEquals("plain body\n", stored().getContent());
        assertEquals(0, stored().getFavorite());
    }

    @Test
    public void aSharedTextEncryptedInTheEditorIsStoredAsOneNote() {
        // A share launch opens the editor directly; encrypting there and leaving must still store
        // exactly one note, not one for the share and another for the edit.
        MainActivity main = launch(share("text/plain", "Wifi\npassword tiger99"));
        EditActivity edit = started(main, EditActivity.class);
        enterCode(edit, R.id.buttonEncrypt, "k1");
        edit.onBackPressed();
        returnTo(main, edit);
        assertEquals(1, repository.queryByTrash(context, 0).size());
        assertEquals(1, stored().getFavorite());
    }
}
