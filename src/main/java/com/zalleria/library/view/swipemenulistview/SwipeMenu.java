package com.zalleria.library.view.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items shown behind one row, left to right, once the row is swiped open.
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        // This is the live list, not a copy.
        return mItems;
    }
}
