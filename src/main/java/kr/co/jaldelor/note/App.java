/*
 * Keeps the Application object created at startup in a static field; getInstance returns null
 * until onCreate has run.
 */
package kr.co.jaldelor.note;

import android.app.Application;

public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
