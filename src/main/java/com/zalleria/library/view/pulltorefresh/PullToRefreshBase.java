/*
 * Wraps a scrollable child with a pull header and a footer label, and turns vertical drags at
 * either end into refresh calls. onInterceptTouchEvent watches a drag until it passes the touch
 * slop at an edge the child cannot scroll past. onTouchEvent then sizes the header or footer
 * through showPull, and a release past mRefreshDistance calls startRefreshing, which fires the
 * listener. mPulling records the active edge and is shared by both touch methods and pullDistance.
 * mRefreshing turns off all pulling until onRefreshComplete.
 */
package com.zalleria.library.view.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A vertical layout around a scrollable view T. Pulling down at the top of T shows a header and,
 * once pulled far enough and released, calls onPullDownToRefresh; pulling up at the bottom does
 * the same with a footer and onPullUpToRefresh. The refresh state lasts until onRefreshComplete.
 * <p>
 * For a ListView the header is the list's first header row, so list positions start at 1 for
 * the first data row.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /** No pulling. */
        DISABLED,
        /** Pull down at the top and pull up at the bottom. */
        BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface ILoadingLayout {
        void setLastUpdatedLabel(CharSequence label);
    }

    /**
     * Values of mPulling: no edge yet, the top edge (header) or the bottom edge (footer).
     */
    private static final int PULL_NONE = 0;
    private static final int PULL_START = 1;
    private static final int PULL_END = 2;
    /** A pull moves the header by half the finger distance. */
    private static final float FRICTION = 2.0f;

    private final T mRefreshableView;
    private final LinearLayout mHeaderContent;
    private final TextView mHeaderText;
    private final TextView mHeaderLabel;
    private final TextView mFooterText;
    private final int mTouchSlop;
    /**
     * The header or footer height at which a release starts a refresh: 56dp. With FRICTION 2 the
     * finger must travel 112dp.
     */
    private final int mRefreshDistance;

    private Mode mMode = Mode.BOTH;
    private OnRefreshListener2<T> mOnRefreshListener;
    private boolean mRefreshing;
    private int mPulling = PULL_NONE;
    /**
     * The down position, set by whichever touch method sees ACTION_DOWN; every pull distance is
     * measured from here.
     */
    private float mInitialX;
    private float mInitialY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshDistance = dp(56);

        // The header content sits in a FrameLayout, and its height is changed through the layout
        // params that addView gives it. showPull and startRefreshing rely on those params being
        // non-null.
        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setOrientation(VERTICAL);
        mHeaderContent.setGravity(Gravity.CENTER);
        mHeaderText = newLabel(context, 14);
        mHeaderLabel = newLabel(context, 12);
        mHeaderLabel.setVisibility(GONE);
        mHeaderContent.addView(mHeaderText);
        mHeaderContent.addView(mHeaderLabel);
        mHeaderContent.setVisibility(GONE);
        FrameLayout headerFrame = new FrameLayout(context);
        headerFrame.addView(mHeaderContent, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // This runs inside the base constructor, so field initialisers of a subclass have not run
        // yet when createRefreshableView is called.
        mRefreshableView = createRefreshableView(context, attrs);
        if (mRefreshableView instanceof ListView) {
            ((ListView) mRefreshableView).addHeaderView(headerFrame, null, false);
        } else {
            addView(headerFrame, new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Height 0 with weight 1 gives the child all the height the header frame and footer leave.
        addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));

        mFooterText = newLabel(context, 14);
        mFooterText.setVisibility(GONE);
        addView(mFooterText, new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The view that scrolls inside this layout; made once, in the constructor.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mHeaderLabel.setText(label);
        // A null or empty label hides the second header line.
        mHeaderLabel.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        // Each call makes a new proxy; all of them forward to this view.
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                PullToRefreshBase.this.setLastUpdatedLabel(label);
            }
        };
    }

    /**
     * Starts a pull-down refresh as if the user had pulled the header far enough and let go:
     * the header shows the refreshing text and onPullDownToRefresh is called. Nothing happens
     * while the mode is DISABLED or a refresh is already running.
     */
    public final void setRefreshing() {
        startRefreshing(PULL_START);
    }

    /**
     * The same as setRefreshing for the bottom edge: the footer shows the loading text and
     * onPullUpToRefresh is called.
     */
    public final void setRefreshingFromEnd() {
        startRefreshing(PULL_END);
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Ends the running refresh and hides the header and footer.
     */
    public final void onRefreshComplete() {
        mRefreshing = false;
        mPulling = PULL_NONE;
        mHeaderContent.setVisibility(GONE);
        mFooterText.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing, nothing is intercepted, so the child gets every touch.
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                mPulling = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mInitialY;
                float dx = ev.getX() - mInitialX;
                // Only a mostly vertical drag beyond the slop counts. For example, with a slop of
                // 16px, dy 20 and dx 25 is not intercepted.
                if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                    // canScrollVertically(-1) is false only when the child is already at its top,
                    // so a downward drag there pulls the header.
                    if (dy > 0 && !mRefreshableView.canScrollVertically(-1)) {
                        mPulling = PULL_START;
                    } else if (dy < 0 && !mRefreshableView.canScrollVertically(1)) {
                        mPulling = PULL_END;
                    }
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture, so the later MOVE and UP events reach
        // onTouchEvent. Their dy still starts from the intercepted down point.
        return mPulling != PULL_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                mPulling = PULL_NONE;
                // Claiming DOWN keeps the events coming when no child consumed the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mInitialY;
                // When events arrive without an intercept, the first move beyond the slop picks
                // the edge from its sign alone, without checking the child's scroll position.
                if (mPulling == PULL_NONE && Math.abs(dy) > mTouchSlop) {
                    mPulling = dy > 0 ? PULL_START : PULL_END;
                }
                showPull(pullDistance(dy));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The final distance is taken from the release point, not from the last MOVE.
                int distance = pullDistance(ev.getY() - mInitialY);
                int pulling = mPulling;
                // Only an UP past the threshold refreshes. A CANCEL, or a shorter pull, collapses
                // everything through onRefreshComplete.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulling != PULL_NONE
                        && distance >= mRefreshDistance) {
                    startRefreshing(pulling);
                } else {
                    onRefreshComplete();
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * How far the header or footer is pulled out for a finger move of dy.
     */
    private int pullDistance(float dy) {
        // Pulled distance along the active edge at half speed. For example, PULL_START with dy 150
        // gives 75, and PULL_END with dy -150 also gives 75; moving back past the start gives 0.
        float pulled = mPulling == PULL_START ? dy : -dy;
        return Math.round(Math.max(0, pulled) / FRICTION);
    }

    private void showPull(int distance) {
        boolean ready = distance >= mRefreshDistance;
        if (mPulling == PULL_START) {
            mHeaderText.setText(ready ? "松开刷新" : "下拉刷新");
            // A distance of 0 still leaves a height of 1 pixel.
            mHeaderContent.getLayoutParams().height = Math.max(1, distance);
            mHeaderContent.setVisibility(VISIBLE);
            mHeaderContent.requestLayout();
        } else if (mPulling == PULL_END) {
            mFooterText.setText(ready ? "松开加载更多" : "上拉加载更多");
            mFooterText.getLayoutParams().height = Math.max(1, distance);
            mFooterText.setVisibility(VISIBLE);
            mFooterText.requestLayout();
        }
    }

    private void startRefreshing(int from) {
        // This guard serves both setRefreshing calls and a release, so a second trigger during a
        // refresh is dropped.
        if (mMode == Mode.DISABLED || mRefreshing) {
            return;
        }
        mRefreshing = true;
        // Clearing mPulling means the next gesture starts fresh once the refresh ends.
        mPulling = PULL_NONE;
        if (from == PULL_START) {
            mHeaderText.setText("正在刷新...");
            // WRAP_CONTENT replaces the pulled height, so the header settles at its label's
            // natural size.
            mHeaderContent.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mHeaderContent.setVisibility(VISIBLE);
            mHeaderContent.requestLayout();
            // Without a listener the layout still stays in the refreshing state until
            // onRefreshComplete is called.
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onPullDownToRefresh(this);
            }
        } else {
            // Any value other than PULL_START lands here; the callers shown pass only PULL_START
            // or PULL_END.
            mFooterText.setText("正在加载...");
            mFooterText.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mFooterText.setVisibility(VISIBLE);
            mFooterText.requestLayout();
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onPullUpToRefresh(this);
            }
        }
    }

    private TextView newLabel(Context context, int sizeSp) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        tv.setTextColor(Color.GRAY);
        // 8dp of padding above and below each label.
        tv.setPadding(0, dp(8), 0, dp(8));
        return tv;
    }

    /**
     * Converts dp to whole pixels: 56dp is 168px at density 3.0 and 84px at density 1.5.
     */
    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
