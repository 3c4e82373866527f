/*
 * Stand-in for the device that hosts the app: it starts the stand-in backend and points the app's
 * server setting at it, and it reads a screen the way its user sees it: the texts it shows and the
 * markers on its map. AppStart (src/test) runs the app with it under Robolectric.
 */
package standin.host;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.dalribex.template.MyApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

public final class AppHost {

    private AppHost() {
    }

    /** Starts the backend on a free port and saves its address as the app's server, as SetUrlActivity does. */
    public static StandInServer startBackend(Context context) throws IOException {
        StandInServer server = new StandInServer().start(0);
        MyApplication.saveBaseUrl(context, server.getBaseUrl());
        return server;
    }

    /** The texts shown under the view, one a line, and the marker count of each map. */
    public static String describe(View root) {
        StringBuilder out = new StringBuilder();
        for (String line : read(root, new ArrayList<String>())) {
            out.append("  ").append(line).append('\n');
        }
        return out.toString();
    }

    private static List<String> read(View view, List<String> lines) {
        if (!view.isShown()) {
            return lines;
        }
        if (view instanceof MapView) {
            int markers = 0;
            for (Overlay overlay : ((MapView) view).getMap().getOverlays()) {
                if (overlay instanceof Marker) {
                    markers++;
                }
            }
            lines.add("[map: " + markers + " markers]");
        } else if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (text.length() > 0) {
                lines.add(text.replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                read(group.getChildAt(i), lines);
            }
        }
        return lines;
    }
}
