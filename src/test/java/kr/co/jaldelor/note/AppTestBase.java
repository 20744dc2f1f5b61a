package kr.co.jaldelor.note;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import kr.co.jaldelor.note.data.repository.NoteRepository;
import kr.co.jaldelor.note.model.NoteItem;
import kr.co.jaldelor.note.view.EditActivity;
import kr.co.jaldelor.note.view.SettingsActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as the host does: MainActivity from the launcher intent, each activity it starts
 * built from the intent it started, and the result handed back to it. note.db starts empty.
 */
public abstract class AppTestBase {
    protected Context context;
    protected NoteRepository repository;

    @Before
    public void emptyDatabase() {
        context = RuntimeEnvironment.getApplication();
        repository = NoteRepository.getInstance();
        for (NoteItem note : repository.queryByTrash(context, 0)) {
            repository.delete(context, note);
        }
        repository.deleteTrashed(context);
    }

    protected Intent launcherIntent() {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /** Another app's share of this text, sent to MainActivity. */
    protected Intent share(String type, String text) {
        return new Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_TEXT, text)
                .setClassName(context, MainActivity.class.getName());
    }

    protected MainActivity launch(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    protected NoteItem store(String title, String content, int trash, long modified) {
        repository.insert(context, new NoteItem(title, content, trash, 1, 0, modified - 1000, modified, "", ""));
        return repository.queryByTrash(context, trash).get(0);
    }

    /** Builds the activity that the caller started last, by its own intent. */
    protected <T extends Activity> T started(Activity caller, Class<T> type) {
        ShadowActivity.IntentForResult next = shadowOf(caller).peekNextStartedActivityForResult();
        return Robolectric.buildActivity(type, next.intent).setup().get();
    }

    /** Drawer > Manage, and the settings screen it starts. */
    protected SettingsActivity openSettings(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_manage, 0);
        return started(main, SettingsActivity.class);
    }

    /** Hands the finished activity's result back to the caller, as the system does. */
    protected void returnTo(Activity caller, Activity finished) {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).getNextStartedActivity(); // the same start, in the host's list of all starts
        shadowOf(caller).receiveResult(request.intent, shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        idle();
    }

    /** Taps the row at this position and builds the editor it starts. */
    protected EditActivity openRow(MainActivity main, int position) {
        rows(main);
        ((RecyclerView) main.findViewById(R.id.recycler_view)).getChildAt(position).performClick();
        return started(main, EditActivity.class);
    }

    protected static void type(EditActivity edit, String text) {
        ((EditText) edit.findViewById(R.id.editContent)).setText(text);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The title, preview and date of each row the list shows. */
    protected static List<String> rows(Activity main) {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.textTitle) + "|" + text(row, R.id.textContent) + "|" + text(row, R.id.textDate));
        }
        return rows;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Whether any TextView under root shows exactly this text (a snackbar's, say). */
    protected static boolean shows(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.isShown();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
