package com.zalleria.library.view.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: a title on a background, with a fixed width in pixels.
 */
public class SwipeMenuItem {

    private String title;
    /**
     * Default title size is 14 sp.
     */
    private int titleSize = 14;
    private int titleColor = Color.WHITE;
    /**
     * Null leaves the item view without a background.
     */
    private Drawable background;
    /**
     * Defaults to 0. An item of width 0 takes no space, and a menu whose widths are all 0 cannot
     * be swiped open.
     */
    private int width;

    /**
     * The context is not kept; the list builds the item's view with its own.
     */
    public SwipeMenuItem(Context context) {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Title size in sp. */
    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    /** Width in pixels. */
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
