package commonlibrary.volley;

import android.app.Activity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The form parameters of a request, and the activity that shows its progress dialog.
 */
public class RequestMap extends LinkedHashMap<String, String> {

    /**
     * transient keeps the activity out of any serialized form of the map.
     */
    private transient Activity netActivity;

    public void setShowNetDialog(Activity activity) {
        this.netActivity = activity;
    }

    public Activity getNetActivity() {
        return netActivity;
    }

    /** A null value is kept (and posted, and signed) as the empty string. */
    @Override
    public String put(String key, String value) {
        return super.put(key, value == null ? "" : value);
    }

    public StringBuilder getUrlParams() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // For example, {"a":"1 2","b":""} gives "a=1+2&b=". URLEncoder writes a space as "+".
            // An empty map gives an empty builder.
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        return sb;
    }
}
