/*
 * Tests the fingerprint lock and the settings switch that turns it on, on a Robolectric device
 * whose sensor, lock screen, permission and key store are set up in device(). Lock tests turn the
 * preference on before launch and let MainActivity start FingerprintActivity for a result. They
 * then build that activity from its intent and feed the result back, so MainActivity's reaction
 * can be checked. Each test changes one piece of that baseline, such as the permission, the
 * enrolled count, the key store provider or the hardware, to reach one branch.
 */
package kr.co.jaldelor.note;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.security.Security;

import keystore.AndroidKeyStoreProvider;
import kr.co.jaldelor.note.view.EditActivity;
import kr.co.jaldelor.note.view.FingerprintActivity;
import kr.co.jaldelor.note.view.SettingsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, and the fingerprint lock in front of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintSettingsTest extends AppTestBase {
    private ShadowFingerprintManager sensor;

    /**
     * This is the baseline where a lock can succeed: hardware present, one enrolled fingerprint, a
     * secure keyguard and the permission granted. The test key store provider replaces any
     * existing one, because Security.addProvider ignores a provider whose name is already
     * registered.
     */
    @Before
    public void device() {
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new AndroidKeyStoreProvider());
        sensor = Shadow.extract(context.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf(context.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
    }

    /**
     * commit writes synchronously, so the flag is in place before the activity is built.
     */
    private MainActivity launchLocked(Intent intent) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("fingerprint_authentication", true).commit();
        return launch(intent);
    }

    private static SwitchPreference fingerprintSwitch(SettingsActivity settings) {
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.fragment_container);
        return (SwitchPreference) fragment.findPreference("fingerprint_authentication");
    }

    /** Taps the switch's row, as a user turns it on. */
    private static void tapFingerprintSwitch(SettingsActivity settings) {
        ListView list = settings.findViewById(android.R.id.list);
        // Position 1 is taken to be the switch's row in the preference list.
        list.performItemClick(null, 1, 0);
        idle();
    }

    @Test
    public void aSuccessfulScanLetsMainActivityHandleItsLaunchingIntent() {
        MainActivity main = launchLocked(share("text/plain", "Locked\nnote"));
        // Built from the intent MainActivity asked to start; that intent is peeked rather than
        // taken, so returnTo can still pop the request.
        ActivityController<FingerprintActivity> controller = Robolectric.buildActivity(FingerprintActivity.class,
                shadowOf(main).peekNextStartedActivityForResult().intent).setup();
        FingerprintActivity lock = controller.get();
        assertEquals("Touch the fingerprint sensor", text(lock.getWindow().getDecorView(), R.id.textMessage));
        controller.pause(); // leaving the screen ends the scan, and coming back starts a new one
        // With the scan stopped, the shadow has no pending authentication, so reporting success
        // throws.
        assertThrows(IllegalStateException.class, sensor::authenticationSucceeds);
        controller.resume();

        sensor.authenticationSucceeds();
        idle();
        assertTrue(lock.isFinishing());
        // 102 is the code this activity sets on success, while the key store failure test below
        // sees 100.
        assertEquals(102, shadowOf(lock).getResultCode());
        returnTo(main, lock);
        // Only after unlocking does MainActivity go on to the shared text, opening the editor with
        // its sending_intent extra set.
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), editor.getComponent().getClassName());
        assertTrue(editor.getBooleanExtra("sending_intent", false));
    }

    @Test
    public void aFailedScanShowsItsMessageAndLeavingWithoutSuccessClosesTheApp() {
        MainActivity main = launchLocked(launcherIntent());
        FingerprintActivity lock = started(main, FingerprintActivity.class);
        sensor.authenticationFails();
        idle();
        assertEquals("Authentication failed", text(lock.getWindow().getDecorView(), R.id.textMessage));
        // A failed scan keeps the lock screen up for another try.
        assertFalse(lock.isFinishing());

        lock.onBackPressed();
        returnTo(main, lock);
        // Backing out of the lock without success makes MainActivity finish as well.
        assertTrue(main.isFinishing());
    }

    @Test
    public void aKeyStoreThatFailsShowsAnErrorAndKeepsTheLock() {
        // Without the AndroidKeyStore provider, the lock must show the failure message at once and
        // keep result code 100.
        Security.removeProvider("AndroidKeyStore");
        MainActivity main = launchLocked(launcherIntent());
        FingerprintActivity lock = started(main, FingerprintActivity.class);
        assertEquals("Authentication failed", text(lock.getWindow().getDecorView(), R.id.textMessage));
        assertEquals(100, shadowOf(lock).getResultCode());
    }

    @Test
    public void noPermissionOrNoEnrolledFingerprintShowsItsMessage() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.USE_FINGERPRINT);
        MainActivity main = launchLocked(launcherIntent());
        FingerprintActivity lock = started(main, FingerprintActivity.class);
        assertEquals("Please enable the fingerprint permission", text(lock.getWindow().getDecorView(), R.id.textMessage));

        // A fresh FingerprintActivity, built without an intent, now finds no enrolled fingerprint
        // and also shows a dialog.
        sensor.setDefaultFingerprints(0);
        lock = Robolectric.buildActivity(FingerprintActivity.class).setup().get();
        assertTrue(text(lock.getWindow().getDecorView(), R.id.textMessage).startsWith("No fingerprint configured"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theSwitchNeedsHardwareAnEnrolledFingerprintAndASecureLockScreen() {
        sensor.setIsHardwareDetected(false);
        MainActivity main = launch(launcherIntent());
        SettingsActivity settings = openSettings(main);
        // Without hardware the switch is disabled outright.
        assertFalse(fingerprintSwitch(settings).isEnabled());

        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(0);
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // With hardware but no fingerprint the switch is still enabled; the missing enrollment is
        // reported only when the user tries to turn it on.
        assertTrue(fingerprintSwitch(settings).isEnabled());
        tapFingerprintSwitch(settings);
        assertFalse(fingerprintSwitch(settings).isChecked());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog.getWindow().getDecorView(), "Register at least one fingerprint in the security settings."));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The dialog's positive button sends the user to the system security settings.
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());

        sensor.setDefaultFingerprints(1);
        shadowOf(context.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(false);
        // With a fingerprint enrolled but an insecure lock screen, turning the switch on is
        // refused with a dialog of its own.
        tapFingerprintSwitch(settings);
        assertFalse(fingerprintSwitch(settings).isChecked());
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog.getWindow().getDecorView(), "Set a secure lock screen in the security settings."));

        shadowOf(context.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        tapFingerprintSwitch(settings);
        // With all three conditions met, the tap stores true under the preference key.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("fingerprint_authentication", false));

        sensor.setDefaultFingerprints(0); // turning it off needs neither
        tapFingerprintSwitch(settings);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("fingerprint_authentication", true));

        // Removing the service models a device with no FingerprintManager at all, which must also
        // disable the switch.
        Shadow.<ShadowContextImpl>extract(RuntimeEnvironment.getApplication().getBaseContext())
                .removeSystemService(Context.FINGERPRINT_SERVICE); // a phone with no sensor at all
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(fingerprintSwitch(settings).isEnabled());
    }

    @Test
    public void returningFromSettingsRefreshesTheList() {
        MainActivity main = launch(launcherIntent());
        SettingsActivity settings = openSettings(main);
        // The note is stored while settings covers the list, so only the refresh on return can
        // show it.
        store("Added meanwhile", "body\n", 0, 2000);
        settings.onBackPressed();
        returnTo(main, settings);
        assertTrue(rows(main).get(0).startsWith("Added meanwhile|"));
    }
}
