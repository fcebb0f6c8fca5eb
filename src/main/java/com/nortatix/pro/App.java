package com.nortatix.pro;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application. Sign-in is not part of this code: the uid of the signed-in user is the
 * value it left under "uid" in the "user" preferences.
 */
public class App extends Application {

    public static String getUid(Context context) {
        // Null when nothing was saved under "uid", as before any sign-in.
        return context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("uid", null);
    }
}
