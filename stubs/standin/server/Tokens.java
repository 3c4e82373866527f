/*
 * Part of the stand-in backend: checks the "token" a request carries, the way the app signs it:
 * MD5 hex of path?k=v&...&key=APP_KEY over the fields posted before "token", sorted by key.
 */
package standin.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Tokens {

    static final String APP_KEY = "9d4e1b7c2a5f4086b3e1c7d2f5a8e0b6";
    static final String CODE_TOKEN_ERROR = "10002";

    private Tokens() {
    }

    /** Whether the request's token is right; a request without one (an upload) passes. */
    static boolean valid(StandInServer.Request request) {
        String token = request.params.get("token");
        if (token == null) {
            return true;
        }
        TreeMap<String, String> signed = new TreeMap<String, String>();
        for (Map.Entry<String, String> e : request.params.entrySet()) {
            if ("token".equals(e.getKey())) {
                break;
            }
            signed.put(e.getKey(), e.getValue());
        }
        List<String> pairs = new ArrayList<String>();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            pairs.add(e.getKey() + "=" + e.getValue());
        }
        pairs.add("key=" + APP_KEY);
        return token.equals(md5(request.path + "?" + String.join("&", pairs)));
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
