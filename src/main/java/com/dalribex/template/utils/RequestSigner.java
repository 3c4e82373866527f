package com.dalribex.template.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import commonlibrary.volley.RequestMap;

/**
 * The "token" parameter every request carries: a signature of the request that the server
 * recomputes and compares, refusing the request with code {@link #CODE_TOKEN_ERROR} when it
 * differs.
 * <p>
 * The rule, exactly:
 * <ol>
 * <li>Take the parameters in the map at the time of signing, leaving out "token". The screens
 * put the token right after the parameters it covers, so on the server these are the form fields
 * that come before "token" in the posted body; fields posted after it are not signed.</li>
 * <li>Write each as key=value (the raw value, not URL-encoded; a null value as the empty string)
 * and sort these by key (String order).</li>
 * <li>Append key=APP_KEY as the last pair, join all pairs with "&amp;" and put the path and "?"
 * in front: path?k1=v1&amp;k2=v2&amp;key=APP_KEY. The path is the endpoint the request posts to,
 * e.g. "/customer/findUser".</li>
 * <li>The token is the MD5 of that string's UTF-8 bytes, as 32 lower-case hex digits.</li>
 * </ol>
 * Example: sign("/coupon/historyCoupon", {customerId=7}) is the MD5 of
 * "/coupon/historyCoupon?customerId=7&amp;key=" + APP_KEY.
 */
public class RequestSigner {

    /** The key this app shares with the server. */
    public static final String APP_KEY = "9d59f4f9f316315395b923050c67a7ef";

    /** The reply code with which the server refuses a request whose token is wrong. */
    public static final String CODE_TOKEN_ERROR = "10002";

    public static String sign(String path, RequestMap params) {
        List<String> pairs = new ArrayList<String>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Leaving out "token" means a map that already holds one signs the same as before.
            if ("token".equals(entry.getKey())) {
                continue;
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            pairs.add(entry.getKey() + "=" + value);
        }
        Collections.sort(pairs, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Pairs are compared on the key alone. With keys "a" and "a-x", the whole strings
                // would put "a-x=..." first, but the keys put "a=..." first.
                return a.substring(0, a.indexOf('=')).compareTo(b.substring(0, b.indexOf('=')));
            }
        });
        StringBuilder text = new StringBuilder(path).append('?');
        for (String pair : pairs) {
            // Every pair ends in "&", so key=APP_KEY joins on cleanly. Empty params give
            // "path?key=...".
            text.append(pair).append('&');
        }
        text.append("key=").append(APP_KEY);
        return md5Hex(text.toString());
    }

    private static String md5Hex(String text) {
        try {
            // UTF-8 bytes, so values in Chinese hash the same as on the server.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Always two lower-case hex digits per byte, keeping the leading zero: byte 0x0a
                // gives "0a".
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 and UTF-8 are required on every Java platform, so these exceptions do not occur
            // in practice.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
