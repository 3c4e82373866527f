/*
 * Turns a ListView into one whose rows swipe left to reveal a menu. setAdapter wraps the caller's
 * adapter in MenuAdapter, whose getView puts each content view in a SwipeMenuLayout with a menu
 * from createMenu; a row opens by scrolling that menu into view. A touch runs through startTouch
 * on down, which finds the row underneath and closes any other open row, then isHorizontalSwipe on
 * moves, then a release that opens or closes the row by how far it was swiped. mOpenRow is shared
 * by the touch code, openRow, onItemClicked and getView, which keep it naming the one open row or
 * null.
 */
package com.zalleria.library.view.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView whose rows open a menu when swiped to the left. The menu of each row is filled by
 * the SwipeMenuCreator; a tap on a menu item calls the OnMenuItemClickListener with the row's
 * adapter position (header rows not counted) and the item's index, then closes the row unless
 * the listener returns true. Only one row is open at a time.
 */
public class SwipeMenuListView extends ListView {

    /**
     * Returning true keeps the row open after the tap; position is the adapter position the row
     * was last bound to.
     */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Read only when a row is built, so a new creator affects rows made afterwards; with none,
     * menus are empty and rows never swipe, because menuWidth is 0.
     */
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private final int mTouchSlop;

    private float mDownX;
    private float mDownY;
    /**
     * The row's scroll at touch-down, so a swipe on an already open row continues from where it
     * was.
     */
    private int mDownScroll;
    private boolean mSwiping;
    /**
     * The row under the last down, or null over headers, footers or empty space; a swipe starts
     * only when it is non-null, so it is set whenever mSwiping is true.
     */
    private SwipeMenuLayout mTouchRow;
    private SwipeMenuLayout mOpenRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The list then holds the wrapper, not the caller's adapter; null is passed through to
        // clear the list.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /**
     * Opens the menu of the row at this adapter position and taps its item at index, as a user
     * would. When the row has no view on screen the listener is called with a freshly created
     * menu. Returns false when there is no such item.
     */
    public boolean performMenuItemClick(int position, int index) {
        // Adapter position plus header count gives the list position, and subtracting the first
        // visible position gives the child index; with 1 header, first visible 3 and position 5,
        // that is child 3.
        View child = getChildAt(position + getHeaderViewsCount() - getFirstVisiblePosition());
        // The position check rejects a child that is now bound to a different position.
        if (child instanceof SwipeMenuLayout && ((SwipeMenuLayout) child).position == position) {
            SwipeMenuLayout row = (SwipeMenuLayout) child;
            if (index < 0 || index >= row.itemViews.size()) {
                return false;
            }
            // The row is opened before the click, so onItemClicked may close it again when the
            // listener returns false.
            openRow(row);
            return row.itemViews.get(index).performClick();
        }
        // With no row on screen, the listener gets a new menu object from the creator, and no row
        // opens or closes.
        SwipeMenu menu = createMenu();
        if (index < 0 || index >= menu.getMenuItems().size()) {
            return false;
        }
        if (mOnMenuItemClickListener != null) {
            mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
        }
        // True whenever the index exists, whether or not a listener is set; the listener's result
        // is ignored here.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // Intercepting cancels the touch for the row's child views and sends later events
                // to onTouchEvent, where mSwiping keeps the swipe going.
                if (isHorizontalSwipe(ev)) {
                    mSwiping = true;
                    return true;
                }
                break;
            default:
                break;
        }
        // Other gestures are left to ListView's own interception, such as vertical scrolling.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the down; the second startTouch finds the same row
                // and no other open row, so it changes nothing.
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // Detects the swipe here when the list received the down itself rather than by
                // interception.
                if (!mSwiping && isHorizontalSwipe(ev)) {
                    mSwiping = true;
                    // The list stops tracking this gesture as a scroll or a row press.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    // Dragging left raises the scroll; with mDownScroll 0, a down at x 300 and a
                    // move to 220 give swipeTo(80), clamped to the menu width.
                    mTouchRow.swipeTo(mDownScroll + Math.round(mDownX - ev.getX()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    // Opens past half the menu: with a 200px menu, a scroll of 120 opens and 90
                    // closes.
                    if (mTouchRow.getScrollX() > mTouchRow.menuWidth() / 2) {
                        openRow(mTouchRow);
                    } else {
                        mTouchRow.swipeTo(0);
                        if (mOpenRow == mTouchRow) {
                            mOpenRow = null;
                        }
                    }
                    // Consuming the release keeps ListView from treating the swipe as a row click.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startTouch(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mSwiping = false;
        // pointToPosition counts headers, matching getFirstVisiblePosition, so the subtraction
        // gives the child index; header and footer views are not SwipeMenuLayout, so they give
        // null.
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        mTouchRow = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
        mDownScroll = mTouchRow == null ? 0 : mTouchRow.getScrollX();
        // Any down outside the open row closes it, including one on empty space or a header.
        if (mOpenRow != null && mOpenRow != mTouchRow) {
            mOpenRow.swipeTo(0);
            mOpenRow = null;
        }
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        // Only magnitudes are compared, so a rightward drag also counts; swipeTo clamps it at 0.
        // Rows with empty menus never swipe.
        return mTouchRow != null && mTouchRow.menuWidth() > 0 && dx > mTouchSlop && dx > dy;
    }

    private void openRow(SwipeMenuLayout row) {
        // Closing the previous row keeps at most one row open.
        if (mOpenRow != null && mOpenRow != row) {
            mOpenRow.swipeTo(0);
        }
        row.swipeTo(row.menuWidth());
        mOpenRow = row;
    }

    /**
     * Each call builds a fresh menu, so every row gets its own SwipeMenu object.
     */
    private SwipeMenu createMenu() {
        SwipeMenu menu = new SwipeMenu();
        if (mMenuCreator != null) {
            mMenuCreator.create(menu);
        }
        return menu;
    }

    private void onItemClicked(SwipeMenuLayout row, int index) {
        boolean keepOpen = false;
        if (mOnMenuItemClickListener != null) {
            keepOpen = mOnMenuItemClickListener.onMenuItemClick(row.position, row.menu, index);
        }
        if (!keepOpen) {
            row.swipeTo(0);
            if (mOpenRow == row) {
                mOpenRow = null;
            }
        }
    }

    /**
     * A row: the adapter's view filling the width, with the menu laid out just right of it. The
     * row opens by scrolling the menu into view.
     */
    private final class SwipeMenuLayout extends ViewGroup {
        final View content;
        final SwipeMenu menu;
        final LinearLayout menuView;
        final List<View> itemViews = new ArrayList<View>();
        /**
         * Rewritten on every bind in getView, so clicks report the current position of a recycled
         * row.
         */
        int position;

        SwipeMenuLayout(View content, SwipeMenu menu) {
            super(SwipeMenuListView.this.getContext());
            this.content = content;
            this.menu = menu;
            menuView = new LinearLayout(getContext());
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                TextView itemView = new TextView(getContext());
                itemView.setGravity(Gravity.CENTER);
                itemView.setText(item.getTitle());
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                itemView.setTextColor(item.getTitleColor());
                itemView.setBackgroundDrawable(item.getBackground());
                // Captured per item, so each click listener reports its own index.
                final int index = i;
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClicked(SwipeMenuLayout.this, index);
                    }
                });
                // Item width in pixels; the height fills the row.
                menuView.addView(itemView, new LinearLayout.LayoutParams(
                        item.getWidth(), LayoutParams.MATCH_PARENT));
                itemViews.add(itemView);
            }
            addView(content);
            addView(menuView);
        }

        /**
         * Recomputed on each call from the item widths; items of 120 and 80 give 200.
         */
        int menuWidth() {
            int width = 0;
            for (SwipeMenuItem item : menu.getMenuItems()) {
                width += item.getWidth();
            }
            return width;
        }

        void swipeTo(int x) {
            // Scrolling by x shifts the content left and brings x pixels of the menu in from the
            // right; values are clamped to 0..menuWidth.
            scrollTo(Math.max(0, Math.min(x, menuWidth())), 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams lp = content.getLayoutParams();
            // A fixed positive height from the content's layout params is used exactly; otherwise
            // the content picks its own height, which becomes the row's.
            int heightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
            int height = content.getMeasuredHeight();
            // The menu gets exactly the sum of item widths and the content's height, so its items
            // fill the row.
            menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            content.layout(0, 0, width, content.getMeasuredHeight());
            // The menu starts at the row's right edge, outside the visible area until the row
            // scrolls.
            menuView.layout(width, 0, width + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
        }
    }

    /**
     * Wraps each view of the caller's adapter in a SwipeMenuLayout; data changes of the caller's
     * adapter reach the list directly.
     */
    private final class MenuAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            // Forwarding the view types means recycling hands getView a row that wrapped content
            // of the same type.
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers are registered on the caller's adapter, so its change notifications reach
            // the list without passing through the wrapper.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout row = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
            View content = mAdapter.getView(position, row == null ? null : row.content, parent);
            // A recycled row is kept only when the adapter reuses its content view; a new content
            // view gets a new row and calls the creator again.
            if (row == null || row.content != content) {
                row = new SwipeMenuLayout(content, createMenu());
            }
            // A recycled row may be the open one now rebound elsewhere, so the marker is cleared
            // and every bound row starts closed.
            if (row == mOpenRow) {
                mOpenRow = null;
            }
            row.swipeTo(0);
            row.position = position;
            return row;
        }
    }
}
