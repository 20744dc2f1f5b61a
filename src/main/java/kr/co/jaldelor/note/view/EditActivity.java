/*
 * Edits one note, shown in an EditFragment, under a custom action bar chosen by the edit type (10
 * edit, 20 trash). onCreate reads the intent, opens the fragment, inflates the action bar, binds
 * its buttons and then sets their listeners, in that order, because each step uses what the one
 * before it created. A save splits the editor text into a first-line title and the remaining
 * content, then updates the held note or inserts a new row. The encrypt and decrypt dialog
 * replaces the body with CryptoUtil output keyed by a code the user types, flips encryptState, and
 * saves straight away.
 */
package kr.co.jaldelor.note.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.security.GeneralSecurityException;
import java.util.List;

import kr.co.jaldelor.note.R;
import kr.co.jaldelor.note.data.repository.NoteRepository;
import kr.co.jaldelor.note.model.NoteItem;
import kr.co.jaldelor.note.model.NoteText;
import kr.co.jaldelor.note.util.CryptoUtil;
import kr.co.jaldelor.note.util.DateUtil;
import kr.co.jaldelor.note.util.SnackbarUtil;
import kr.co.jaldelor.note.util.TextSplitter;

public class EditActivity extends AppCompatActivity {
    private static final String TAG = EditActivity.class.getSimpleName();

    private RelativeLayout rootLayout;
    protected View actionBarView;

    /**
     * sendButton, encryptButton and decryptButton are bound only when editType is 10 and stay null
     * otherwise. backButton and trashButton are bound for both types.
     */
    protected ImageButton sendButton, encryptButton, decryptButton, backButton,
            trashButton;

    /**
     * Null when the intent carries no note. It is replaced with a copy holding the row id after an
     * insert.
     */
    private NoteItem note;
    private NoteRepository repository;

    // 10: edit, 20: trash.
    private int editType;
    /**
     * Read from the intent's sending_intent extra. It is also passed to EditFragment as isNewNote.
     */
    private boolean sendingIntent = false;
    /**
     * Stored in the note's favorite field on save, and read back from it in readIntent.
     */
    private int encryptState = 0; // 0: none, 1: encrypted.

    private EditFragment editFragment;

    /**
     * Replaces whatever fragment sits in fragment_container. The title is set even when it is
     * null.
     */
    private void showFragment(Fragment fragment, String tag, String title) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, tag).commit();
        getSupportActionBar().setTitle(title);
    }

    private void setEncryptButtonVisibility(int encryptState) {
        // A negative state matches neither branch and leaves the button's visibility as it was.
        if (encryptState > 0) {
            // encrypted...
            encryptButton.setVisibility(View.INVISIBLE);
        } else if (encryptState == 0) {
            // not encrypted...
            encryptButton.setVisibility(View.VISIBLE);
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        // The note may be absent, and then encryptState keeps its default of 0.
        this.note = intent.getParcelableExtra("note_item");
        if (note != null) {
            encryptState = note.getFavorite();
        }
        // Defaults to edit mode (10) and to not sending when the extras are missing.
        editType = intent.getIntExtra("edit_type", 10);
        sendingIntent = intent.getBooleanExtra("sending_intent", false);
    }

    /**
     * Empty editor text saves nothing, so a blank new note never creates a row. An existing note,
     * or a shared text once it has a row id, is updated. Otherwise a new row is inserted, so the
     * first save of a shared text inserts it.
     */
    private void saveNote() {
        String content = editFragment.getContent();

        if (TextUtils.isEmpty(content)) {
            return;
        }

        // Splits the text into a title and a content part, which bindNote later rejoins with a
        // newline.
        String title = TextSplitter.firstLine(content);
        String cont = TextSplitter.restLines(content);

        // Existing note opened for editing: update. Shared text before its first save: id not
        // above 0, so insert. Shared text after that save: insertNote has set its id, so update.
        // No note: insert.
        if (note != null && (!sendingIntent || note.getId() > 0)) {
            updateNote(title, cont, encryptState);
        } else {
            insertNote(title, cont, encryptState);
        }
    }

    public void share(String text) {
        // Empty text sends nothing.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);

        PackageManager packageManager = getPackageManager();
        // Checks that some activity accepts a plain-text ACTION_SEND before starting one, since
        // startActivity throws ActivityNotFoundException when nothing can handle the intent.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        boolean isAvailable = activities.size() > 0;
        if (isAvailable) {
            startActivity(intent);
        }
    }

    public void openEditFragment(String fragment, Object noteObtained, String title) {
        // Only the "edit_type" name opens a fragment. Any other name does nothing and leaves
        // editFragment unset.
        switch (fragment) {
            case "edit_type":
                editFragment = EditFragment.newInstance(noteObtained, sendingIntent);
                showFragment(editFragment, "edit_type", title);
                break;
        }
    }

    /**
     * The time is read once, so both date fields of the new note hold the same value. A row id of
     * zero or less counts as a failed insert and is only logged. Because note is reassigned with the
     * new row id, later saves in this editor, a shared text's too, take the update path with it.
     */
    public void insertNote(String title, String content, int favorite) {
        // The time is read before the empty check, so it is read even when nothing is saved.
        long timeMillis = DateUtil.currentTime();

        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            return;
        }

        note = new NoteItem(title, content, 0, 1, favorite, timeMillis,
                timeMillis, "", "");

        // The note is inserted without an id and then rebuilt with the id the repository returns.
        // The other field values stay the same.
        long rowId = repository.insert(this, note);
        note = new NoteItem(rowId, title, content, 0, 1, favorite, timeMillis, timeMillis, "", "");

        if (rowId <= 0) {
            Log.d(TAG, "insert failed...");
        }
    }

    public void setActionBarLayout(int type) {
        // Type 10 uses the edit bar and type 20 the trash bar. Any other type returns without
        // inflating anything, so actionBarView stays null.
        int viewId;
        if (type == 10) {
            viewId = R.layout.action_bar_edit;
        } else if (type == 20) {
            viewId = R.layout.action_bar_trash;
        } else {
            return;
        }
        inflateActionBar(viewId);
    }

    public void updateNote(String title, String content, int favorite) {
        // The fragment's change flag gates every update. Its text watcher sets the flag, and so
        // does any setText, including the one the crypto dialog makes.
        if (!editFragment.hasTextChanged()) {
            // If no text changes, then no update...
            return;
        }

        long timeMillis = DateUtil.currentTime();
        // An existing note whose title and content both come out empty is deleted instead of
        // updated.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            deleteNote();
        } else {
            note.setTitle(title);
            note.setContent(content);
            note.setFavorite(favorite);
            note.setModifiedDate(timeMillis);

            repository.update(EditActivity.this, note);
        }
    }

    protected void inflateActionBar(int viewId) {
        ActionBar actionBar = getSupportActionBar();
        // Hides the title and the home or up affordances, so the custom view takes up the whole
        // bar.
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        LayoutInflater inflater;
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout's root layout parameters are not applied.
        actionBarView = inflater.inflate(viewId, null);
        actionBar.setCustomView(actionBarView);
    }

    // status 100: encrypt, 101: decrypt.
    public void showEncryptDialog(final int status) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_encrypt_layout, null);

        if (status == 100) {
            dialogBuilder.setTitle("Encrypt Text");
        } else if (status == 101) {
            dialogBuilder.setTitle("Decrypt Text");
        }

        dialogBuilder.setMessage("Input your secure code");
        dialogBuilder.setView(dialogView);

        final TextView warningView = dialogView.findViewById(R.id.text_encrypt_warning);
        final EditText secureCodeView = dialogView.findViewById(R.id.edit_secure_code);

        // Set in whichever branch runs and attached to the positive button.
        OnClickListener okClickListener = null;
        int viewString;
        if (status == 100) {
            viewString = R.string.encrypt;
            okClickListener = new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Read when OK is pressed, not when the dialog opens, so it covers any edits
                    // made up to that moment.
                    NoteText noteText = getNoteText();
                    String secureCode = secureCodeView.getText().toString();

                    // With an empty editor there is nothing to encrypt, so this returns without a
                    // message.
                    if (noteText == null) {
                        return;
                    }

                    if (TextUtils.isEmpty(noteText.getValue()) ||
                            TextUtils.isEmpty(secureCode)) {
                        SnackbarUtil.showSnackbar(rootLayout, getString(R.string.text_encryption_failed));
                        return;
                    }

                    try {
                        // Only the body is encrypted. The first line is kept as plain text and
                        // rejoined above it.
                        String encryptedText = CryptoUtil.encrypt(secureCode, noteText.getValue());
                        editFragment.setContentText(noteText.getKey(), encryptedText);
                    } catch (GeneralSecurityException e) {
                        e.printStackTrace();
                        SnackbarUtil.showSnackbar(rootLayout, getString(R.string.text_encryption_failed));
                        return;
                    }

                    // The state changes only after encryption succeeds, so a failure leaves both
                    // the view mode and the button as they were.
                    encryptState = 1; // encrypted...
                    editFragment.updateViewMode(encryptState);
                    setEncryptButtonVisibility(encryptState);

                    // Persists straight away. setContentText has already set the fragment's change
                    // flag, so an existing note goes down the update path.
                    saveNote();

                    dialog.dismiss();
                }
            };
        } else {
            viewString = R.string.decrypt;
            okClickListener = new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    NoteText noteText = getNoteText();
                    String secureCode = secureCodeView.getText().toString();

                    if (noteText == null) {
                        return;
                    }

                    if (TextUtils.isEmpty(noteText.getValue()) ||
                            TextUtils.isEmpty(secureCode)) {
                        SnackbarUtil.showSnackbar(rootLayout, getString(R.string.text_decryption_failed));
                        return;
                    }

                    try {
                        // A wrong code is expected to surface as GeneralSecurityException, which
                        // shows the failure snackbar and leaves the text as it was.
                        String decryptedText = CryptoUtil.decrypt(secureCode, noteText.getValue());
                        editFragment.setContentText(noteText.getKey(), decryptedText);
                    } catch (GeneralSecurityException e) {
                        e.printStackTrace();
                        SnackbarUtil.showSnackbar(rootLayout, getString(R.string.text_decryption_failed));
                        return;
                    }

                    // Decrypting resets the state, which makes the encrypt button visible again.
                    encryptState = 0; // not encrypted...
                    editFragment.updateViewMode(encryptState);
                    setEncryptButtonVisibility(encryptState);

                    saveNote();

                    dialog.dismiss();
                }
            };
        }

        // The positive button uses the encrypt or decrypt label, matching the branch chosen above.
        dialogBuilder.setPositiveButton(viewString, okClickListener);

        dialogBuilder.setNegativeButton(R.string.cencel, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dialogBuilder.show();
    }

    /**
     * Needs actionBarView from setActionBarLayout. The trash layout is only asked for the back and
     * trash buttons.
     */
    public void bindViews() {
        backButton = actionBarView.findViewById(R.id.buttonBack);
        trashButton = actionBarView.findViewById(R.id.buttonTrash);

        if (editType == 10) {
            sendButton = actionBarView.findViewById(R.id.buttonSend);
            encryptButton = actionBarView.findViewById(R.id.buttonEncrypt);
            decryptButton = actionBarView.findViewById(R.id.buttonDecrypt);
        }
    }

    public void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving with the back button saves first.
                saveNote();
                finish();
            }
        });

        trashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In edit mode (10) the note goes to the trash, and in trash mode (20) it is
                // deleted. Either way the activity closes without calling saveNote, and with no
                // note it just closes.
                if (editType == 10) {
                    if (note != null) {
                        moveToTrash();
                    }
                } else if (editType == 20) {
                    if (note != null) {
                        deletePermanently();
                    }
                }

                finish();
            }
        });

        if (editType == 10) {
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "onClick");
                    String sendText = editFragment.getContent();
                    share(sendText);
                }
            });

            encryptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showEncryptDialog(100);
                }
            });

            decryptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showEncryptDialog(101);
                }
            });

            // Sets the starting visibility from the state that readIntent took from the note.
            setEncryptButtonVisibility(encryptState);
        }
    }

    /**
     * Returns null for an empty editor. Otherwise it returns the first line as the key and the
     * remaining lines as the value.
     */
    public NoteText getNoteText() {
        String content = editFragment.getContent();

        if (TextUtils.isEmpty(content)) {
            return null;
        }

        String key = TextSplitter.firstLine(content);
        String value = TextSplitter.restLines(content);
        return new NoteText(key, value);
    }

    public void deleteNote() {
        // Runs from updateNote when an edited note becomes empty.
        repository.delete(this, note);
    }

    public void moveToTrash() {
        repository.moveToTrash(this, note);
    }

    public void deletePermanently() {
        // Makes the same repository call as deleteNote.
        repository.delete(this, note);
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity, but the save below still runs within this call.
        super.onBackPressed();
        saveNote();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: readIntent sets note and editType, which the fragment, the action bar
        // and the listeners all use.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit);
        rootLayout = findViewById(R.id.relativeLayout);
        repository = NoteRepository.getInstance();
        readIntent();
        openEditFragment("edit_type", note, null);
        setActionBarLayout(editType);
        bindViews();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
