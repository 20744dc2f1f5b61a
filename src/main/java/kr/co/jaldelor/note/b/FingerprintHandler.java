/*
 * Bridges one fingerprint scan to the app's FingerprintCallback. authenticate() starts the scan
 * with a fresh CancellationSignal and registers itself as the service callback. Each result from
 * the service is then forwarded, one to one, to the stored callback.
 */
package kr.co.jaldelor.note.b;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.support.v4.content.ContextCompat;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

    private Context context;
    private CancellationSignal cancellationSignal;

    private FingerprintCallback callback;

    public FingerprintHandler(Context c) {
        this.context = c;
    }

    public void authenticate(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject, FingerprintCallback fpCallback) {
        this.callback = fpCallback;

        // Created before the permission check, so cancel() still has a signal to cancel even when
        // no scan was started.
        cancellationSignal = new CancellationSignal();

        // Without USE_FINGERPRINT the method returns quietly, and the callback is never called.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    public void cancel() {
        cancellationSignal.cancel();
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        this.callback.onError(errorCode, errString);
    }

    @Override
    public void onAuthenticationFailed() {
        callback.onFailure();
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        this.callback.onHelp(helpCode, helpString);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        this.callback.onSuccess(result);
    }

    public interface FingerprintCallback {
        void onError(int errorCode, CharSequence errString);

        void onSuccess(FingerprintManager.AuthenticationResult result);

        void onHelp(int helpCode, CharSequence helpString);

        void onFailure();
    }
}
