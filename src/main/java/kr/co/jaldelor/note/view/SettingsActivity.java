/*
 * Settings screen with one handled switch, fingerprint_authentication, shown through a platform
 * PreferenceFragment. The switch is enabled only on API 23 and above, and only when the
 * authenticator reports the hardware. Turning it on is refused, with a dialog, until a fingerprint
 * is enrolled and the device is secure. Turning it off is always accepted.
 */
package kr.co.jaldelor.note.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;

import kr.co.jaldelor.note.R;
import kr.co.jaldelor.note.b.FingerprintAuthenticator;
import kr.co.jaldelor.note.util.FingerprintUtil;

/**
 * Hosts the settings fragment.
 */
public class SettingsActivity extends AppCompatActivity {
    private static final String TAG = SettingsActivity.class.getSimpleName();

    /**
     * Public so other code can reach it. It is bound in onCreate.
     */
    public ProgressBar progressBar;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        progressBar = findViewById(R.id.progress);

        // Uses the platform fragment manager, because PreferenceFragment is a platform fragment
        // and not a support one.
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, new SettingsFragment()).commit();
    }

    public static class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {
        private SwitchPreference fingerprintPreference;
        private FingerprintAuthenticator fingerprintHelper;

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            addPreferencesFromResource(R.xml.pref_general);

            fingerprintPreference = (SwitchPreference) findPreference("fingerprint_authentication");
            fingerprintPreference.setOnPreferenceChangeListener(this);

            // fingerprintHelper is created only on API 23 and above. onPreferenceChange applies
            // the same check before it uses the helper.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                fingerprintHelper = FingerprintAuthenticator.getInstance(getActivity());
                fingerprintPreference.setEnabled(fingerprintHelper.isHardwareAvailable());
            } else {
                fingerprintPreference.setEnabled(false);
            }
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Any key other than fingerprint_authentication is rejected by the final return false.
            switch (preference.getKey()) {
                case "fingerprint_authentication" :
                    // Only turning the lock on needs a fingerprint and a secure lock screen.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (Boolean) newValue) {
                        if (!fingerprintHelper.hasEnrolledFingerprints()) {
                            FingerprintUtil.showRegisterFingerprintDialog(getActivity());
                            // Returning false rejects the change, so the switch stays off.
                            return false;
                        }

                        if (!fingerprintHelper.isDeviceSecure()) {
                            FingerprintUtil.showEnableLockScreenDialog(getActivity());
                            return false;
                        }
                    }
                    // Switching off, or any change below API 23, is accepted without checks.
                    return true;
            }

            return false;
        }
    }
}
