package com.zalleria.library.view.swipemenulistview;

/**
 * Fills the menu of one row; called once for each row view the list makes.
 */
public interface SwipeMenuCreator {
    /**
     * Called with a new, empty menu each time. Leaving the menu empty makes the row not swipeable.
     */
    void create(SwipeMenu menu);
}
