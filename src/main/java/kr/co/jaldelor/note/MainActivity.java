/*
 * Hosts the note list and trash fragments behind a navigation drawer with a floating add button.
 * onCreate reads the launch-mode and fingerprint settings and shows All Notes. It then either
 * starts the fingerprint screen or handles the launching intent, which may open the editor with
 * shared text or a blank note. Request codes tie each startActivityForResult call to its
 * onActivityResult branch: 100 for the editor, 101 for settings and 102 for the fingerprint check.
 * Editor and settings results refresh a note fragment.
 */
package kr.co.jaldelor.note;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import kr.co.jaldelor.note.data.repository.NoteRepository;
import kr.co.jaldelor.note.model.NoteItem;
import kr.co.jaldelor.note.util.AppSettings;
import kr.co.jaldelor.note.util.TextSplitter;
import kr.co.jaldelor.note.view.AllNotesFragment;
import kr.co.jaldelor.note.view.BaseNoteFragment;
import kr.co.jaldelor.note.view.EditActivity;
import kr.co.jaldelor.note.view.FingerprintActivity;
import kr.co.jaldelor.note.view.SettingsActivity;
import kr.co.jaldelor.note.view.TrashFragment;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private static final String TAG = MainActivity.class.getSimpleName();

    private FloatingActionButton fab;
    private AllNotesFragment allNotesFragment;
    private TrashFragment trashFragment;
    private FirebaseAnalytics analytics;
    /**
     * Both flags hold their default false until onCreate reads them from AppSettings.
     */
    private boolean launchModeEnabled = false;
    private boolean fingerprintEnabled = false;

    /**
     * The replace drops whatever fragment is in the container, and the section name doubles as the
     * fragment tag.
     */
    private void showFragment(Fragment fragment, String tag, String title) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, tag).commit();

        getSupportActionBar().setTitle(title);
    }

    /**
     * Returns the first non-null fragment for which isVisible() holds, cast to BaseNoteFragment, so such a
     * fragment of another type throws ClassCastException. Returns null when none match.
     */
    private BaseNoteFragment findActiveNoteFragment() {
        List<Fragment> fm = getSupportFragmentManager().getFragments();
        if (fm != null) {
            for (Fragment f : fm) {
                if (f != null && f.isVisible()) {
                    return (BaseNoteFragment) f;
                }
            }
        }

        return null;
    }

    /**
     * Only the exact strings "All Notes" and "Trash" are handled; any other section returns before
     * showFragment, leaving the screen and both fields unchanged.
     */
    public void selectSection(String section, Object extra, String title) {
        BaseNoteFragment fragment;
        switch (section) {
            case "All Notes":
                fragment = AllNotesFragment.newInstance(extra);
                // Kept so onActivityResult can refresh this list even when another fragment is on
                // screen.
                this.allNotesFragment = (AllNotesFragment) fragment;
                break;
            case "Trash":
                fragment = TrashFragment.newInstance(extra);
                this.trashFragment = (TrashFragment) fragment;
                break;
            default:
                return;
        }

        showFragment(fragment, section, title);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_all) {
            selectSection("All Notes", null, getString(R.string.all_notes));
        } else if (id == R.id.nav_trash) {
            selectSection("Trash", null, getString(R.string.trash));
        } else if (id == R.id.nav_manage) { // manage
            Intent i = new Intent(this, SettingsActivity.class);
            // Request code 101 routes the settings result to the branch in onActivityResult that
            // refreshes allNotesFragment.
            startActivityForResult(i, 101);
        }

        // The drawer is closed and true returned for every item, including ids not matched above.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * A null intent does nothing. Intents of type "text/plain" with non-empty EXTRA_TEXT open the
     * editor prefilled. The text is split with TextSplitter into the title and content given to
     * NoteItem, and "sending_intent" is set.
     */
    public void handleIncomingIntent(Intent intent) {
        Intent i = new Intent(MainActivity.this, EditActivity.class);
        i.putExtra("edit_type", 10);
        if (intent != null) {
            String type = intent.getType();
            if (type != null) {
                // Any other type, such as image/png, returns without opening the editor.
                if (!type.equals("text/plain")) {
                    return;
                }
                String msg = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (TextUtils.isEmpty(msg)) {
                    return;
                }
                String title = TextSplitter.firstLine(msg);
                String content = TextSplitter.restLines(msg);
                NoteItem note = new NoteItem(title, content);
                i.putExtra("note_item", note);
                i.putExtra("sending_intent", true);
            } else {
                // With no type, the blank editor opens only in launch mode.
                if (!launchModeEnabled) {
                    return;
                }
            }

            // Request code 100 makes onActivityResult refresh the visible note fragment when the
            // editor closes.
            startActivityForResult(i, 100);
        }

    }

    public void showFab() {
        fab.show();
    }

    public void hideFab() {
        fab.hide();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: requestCode: " + requestCode);
        // Any result other than 102 from the fingerprint screen finishes this activity. On 102,
        // the intent that onCreate deferred is handled now.
        if (requestCode == 102) {
            if (resultCode != 102) {
                finish();
                return;
            }
            // fingerprint success
            handleIncomingIntent(getIntent());
            return;
        }

        // Traces: 100 with a visible note fragment refreshes that fragment. 100 with none falls
        // through to allNotesFragment.refresh(). 101 also reaches allNotesFragment.refresh(). Any
        // other code returns.
        if (requestCode == 100) {
            BaseNoteFragment fragment = findActiveNoteFragment();
            if (fragment != null) {
                fragment.refresh();
                return;
            }
        } else if (requestCode != 101) {
            return;
        }

        // allNotesFragment was assigned by the selectSection call in onCreate.
        allNotesFragment.refresh();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.all_notes);

        analytics = FirebaseAnalytics.getInstance(this);

        // Both flags are read before handleIncomingIntent can run below, since it depends on
        // launchModeEnabled.
        launchModeEnabled = AppSettings.isLaunchMode(this);
        fingerprintEnabled = AppSettings.isFingerprintEnabled(this);

        fab = findViewById(R.id.fab);
        // Opens a blank editor with the same edit_type 10 and request code 100 as
        // handleIncomingIntent.
        fab.setOnClickListener(view -> {
            Intent i = new Intent(MainActivity.this, EditActivity.class);
            i.putExtra("edit_type", 10);
            startActivityForResult(i, 100);
        });

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Runs before the fingerprint or intent step, so allNotesFragment is assigned before any
        // result can reach onActivityResult.
        selectSection("All Notes", null, getString(R.string.all_notes));

        // With fingerprint enabled, the incoming intent waits until onActivityResult receives
        // result 102.
        if (fingerprintEnabled) {
            Intent i = new Intent(this, FingerprintActivity.class);
            startActivityForResult(i, 102);
        } else {
            handleIncomingIntent(getIntent());
        }
    }

    /**
     * After the superclass teardown, this clears the repository's dirty flag.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        NoteRepository repository = NoteRepository.getInstance();
        // The dirty flag is cleared only when it is set.
        if (!repository.isDirty()) {
            return;
        }
        repository.setDirty(false);
    }
}
