// Stand-in for the Baidu map SDK's MapView: a plain FrameLayout holding a BaiduMap. It draws no
// tiles, logo, zoom controls or scale bar, so the calls that place or hide those change nothing.
// It gives the map its size for the projection and tells the map's OnMapLoadedCallback once it
// has been laid out.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap();
    private boolean loaded;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Custom map styles are not drawn here. */
    public static void setMapCustomEnable(boolean enable) {
    }

    public BaiduMap getMap() {
        return map;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        map.width = w;
        map.height = h;
        if (!loaded && w > 0 && h > 0) {
            loaded = true;
            post(new Runnable() {
                @Override
                public void run() {
                    map.onLoaded();
                }
            });
        }
    }

    /** Nothing to resume or pause: no tiles are loaded. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    public void showZoomControls(boolean show) {
    }

    public void setLogoPosition(LogoPosition position) {
    }

    /** No scale bar is drawn, so it has no height. */
    public int getScaleControlViewHeight() {
        return 0;
    }

    public void setScaleControlPosition(Point position) {
    }
}
