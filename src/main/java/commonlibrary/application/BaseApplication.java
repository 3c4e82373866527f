package commonlibrary.application;

import android.app.Application;

/**
 * The app's Application base: the one instance, and the signed-in user's data that a
 * sign-out (code 70000) clears.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    public Object userInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this has run, so nothing that runs before onCreate may
        // use it.
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }
}
