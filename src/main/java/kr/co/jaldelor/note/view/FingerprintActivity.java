/*
 * Asks for a fingerprint scan each time the screen resumes and reports the outcome through result
 * codes: 100 error, 101 failed, 102 success, 103 help. Only success finishes the activity. The
 * other outcomes leave it open with a coloured message. onResume checks the permission and the
 * enrolled fingerprints, then starts authentication, and onPause cancels it.
 * FingerprintAuthenticator drives the scan, and the four callbacks report each outcome here.
 */
package kr.co.jaldelor.note.view;

import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import kr.co.jaldelor.note.R;
import kr.co.jaldelor.note.b.FingerprintAuthenticator;
import kr.co.jaldelor.note.b.FingerprintHandler;
import kr.co.jaldelor.note.util.FingerprintUtil;

public class FingerprintActivity extends AppCompatActivity implements FingerprintHandler.FingerprintCallback {
    private static final String TAG = FingerprintActivity.class.getSimpleName();

    private TextView messageView;
    /**
     * The FingerprintAuthenticator instance that runs the scan for this activity.
     */
    private FingerprintAuthenticator fingerprintHelper;

    @Override
    public void onError(int errMsgId, CharSequence errString) {
        Log.d(TAG, "onAuthenticationError errMsgId: " + errMsgId
                + ", errString: " + errString);
        // Context.getColor(int) requires API 23, the same level at which FingerprintManager
        // appeared.
        messageView.setTextColor(getColor(R.color.colorFingerprintAuthFail));
        messageView.setText(errString);
        setResult(100); // error
    }

    @Override
    public void onSuccess(FingerprintManager.AuthenticationResult result) {
        messageView.setTextColor(getColor(R.color.colorFingerprintAuthSuccess));
        messageView.setText(R.string.success);
        setResult(102); // success
        // Finishing here hands result 102 back to the caller.
        finish();
    }

    @Override
    public void onHelp(int helpMsgId, CharSequence helpString) {
        Log.d(TAG, "onAuthenticationHelp helpMsgId: " + helpMsgId
                + ", helpString: " + helpString);
        messageView.setTextColor(getColor(R.color.colorFingerprintAuthHelp));
        messageView.setText(helpString);
        // Help messages update the text and the result, but the scan keeps running.
        setResult(103); // help
    }

    @Override
    public void onFailure() {
        messageView.setTextColor(getColor(R.color.colorFingerprintAuthFail));
        messageView.setText(R.string.authentication_failed);
        setResult(101); // failed
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fingerprint);

        getSupportActionBar().hide();

        messageView = findViewById(R.id.textMessage);
        fingerprintHelper = FingerprintAuthenticator.getInstance(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every resume starts with the instruction text. The checks below may overwrite it.
        messageView.setText(R.string.instructions);

        // This check only sets a message and result 100. It does not return, so authenticate below
        // is still called.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            messageView.setText("Please enable the fingerprint permission");
            setResult(100);
        }

        if (!fingerprintHelper.hasEnrolledFingerprints()) {
            messageView.setText("No fingerprint configured. Please register at least one fingerprint in your device's Settings");
            setResult(100);
            // Shows a dialog about registering a fingerprint. authenticate is still called
            // afterwards.
            FingerprintUtil.showRegisterFingerprintDialog(this);
        }

        fingerprintHelper.authenticate(this);
    }

    /**
     * The scan that onResume started ends here, and onResume starts a new one.
     */
    @Override
    protected void onPause() {
        super.onPause();
        fingerprintHelper.cancel();
    }
}
