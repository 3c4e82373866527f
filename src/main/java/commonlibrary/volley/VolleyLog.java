/*
 * Passes debug messages straight to Android's Log.d under the tag.
 */
package commonlibrary.volley;

import android.util.Log;

public class VolleyLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
