package com.zalleria.library.view.slidepanel;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout of two children: the main content filling the layout, and a panel (the second child)
 * over its bottom edge. The panel is HIDDEN (below the layout), COLLAPSED (its top 68dp showing),
 * ANCHORED (slid up to the anchor point, 0..1 of its slide range) or EXPANDED (fully shown).
 * setPanelState moves it at once; the user can also drag it by the touch view (the whole panel
 * when none is set), and on release it settles at the nearest of collapsed, anchored and
 * expanded. While expanded, a drag on the scrollable view scrolls that view until it is back at
 * its top.
 */
public class SlidingUpPanelLayout extends FrameLayout {

    public enum PanelState {
        EXPANDED,
        COLLAPSED,
        ANCHORED,
        HIDDEN,
        DRAGGING
    }

    public interface PanelSlideListener {
        /**
         * slideOffset: 0 collapsed, 1 expanded.
         */
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    private final List<PanelSlideListener> listeners = new ArrayList<PanelSlideListener>();
    private final int panelHeight;
    private final int touchSlop;

    private PanelState panelState = PanelState.COLLAPSED;
    private float anchorPoint = 1.0f;
    private float slideOffset;
    private View touchView;
    private View scrollableView;

    private float downX;
    private float downY;
    private float downOffset;
    private boolean downInTouchView;
    private boolean dragging;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Height in pixels of the part shown when collapsed. At density 2.0 this is 136 px.
        panelHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 68,
                context.getResources().getDisplayMetrics()));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public PanelState getPanelState() {
        return panelState;
    }

    public void setPanelState(PanelState state) {
        // DRAGGING is set only by a drag. HIDDEN keeps slideOffset unchanged, and panelTop ignores
        // slideOffset while hidden.
        if (state == null || state == PanelState.DRAGGING || state == panelState) {
            return;
        }
        switch (state) {
            case EXPANDED:
                slideOffset = 1.0f;
                break;
            case ANCHORED:
                slideOffset = anchorPoint;
                break;
            case COLLAPSED:
                slideOffset = 0f;
                break;
            default:
                break;
        }
        PanelState previous = panelState;
        panelState = state;
        requestLayout();
        // The list is copied so a listener can add listeners during the callback without breaking
        // the loop.
        for (PanelSlideListener listener : new ArrayList<PanelSlideListener>(listeners)) {
            // This is also reported for HIDDEN, with the offset left over from before.
            listener.onPanelSlide(getPanel(), slideOffset);
            listener.onPanelStateChanged(getPanel(), previous, state);
        }
    }

    public float getAnchorPoint() {
        return anchorPoint;
    }

    /**
     * The anchored position as a share (0..1) of the panel's slide range.
     */
    public void setAnchorPoint(float anchorPoint) {
        // Values outside (0, 1] are ignored, and so is NaN, which fails both comparisons.
        if (anchorPoint > 0 && anchorPoint <= 1) {
            this.anchorPoint = anchorPoint;
        }
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        listeners.add(listener);
    }

    /**
     * The view inside the panel that scrolls its content.
     */
    public void setScrollableView(View view) {
        scrollableView = view;
    }

    /**
     * The view by which the panel is dragged; null makes the whole panel the handle.
     */
    public void setTouchView(View view) {
        touchView = view;
    }

    private View getPanel() {
        // The panel is the second child. With fewer than two children there is no panel, and
        // layout and dragging leave it alone.
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int slideRange() {
        View panel = getPanel();
        // For example, a 600 px panel with a 136 px peek has a range of 464. A panel no taller
        // than the peek gets 0 and cannot be dragged.
        return panel == null ? 0 : Math.max(0, panel.getMeasuredHeight() - panelHeight);
    }

    private int panelTop() {
        if (panelState == PanelState.HIDDEN) {
            return getHeight();
        }
        // For example, height 1000, peek 136, range 464 and offset 0.5 give a top of 1000 - 136 -
        // 232 = 632.
        return getHeight() - panelHeight - Math.round(slideOffset * slideRange());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout places both children first. Only the panel's top and bottom are then
        // replaced; its left and right are kept.
        super.onLayout(changed, left, top, right, bottom);
        View panel = getPanel();
        if (panel != null) {
            int panelTop = panelTop();
            panel.layout(panel.getLeft(), panelTop, panel.getRight(), panelTop + panel.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                // The down is never intercepted, so children still receive it. Interception
                // happens only once a move starts a drag.
                return false;
            case MotionEvent.ACTION_MOVE:
                return startsDrag(ev);
            default:
                // Up and cancel are taken from the children only when a drag is in progress.
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                // Claiming a down on the handle keeps the following moves coming here when no
                // child consumed it.
                return downInTouchView;
            case MotionEvent.ACTION_MOVE:
                if (dragging || startsDrag(ev)) {
                    dragTo(ev.getY());
                    return true;
                }
                return downInTouchView;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    settle();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        downOffset = slideOffset;
        dragging = false;
        View handle = touchView != null ? touchView : getPanel();
        // A hidden panel cannot be dragged.
        downInTouchView = panelState != PanelState.HIDDEN && handle != null && handle.isShown()
                && contains(handle, (int) downX, (int) downY);
    }

    /**
     * Whether this move turns the touch into a drag of the panel; if so the drag starts.
     */
    private boolean startsDrag(MotionEvent ev) {
        if (dragging) {
            return true;
        }
        float dy = ev.getY() - downY;
        // The move must pass the touch slop and be more vertical than horizontal.
        if (!downInTouchView || Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(ev.getX() - downX)) {
            return false;
        }
        // While expanded, upward drags and drags where the scrollable view is not at its top
        // belong to that view.
        if (panelState == PanelState.EXPANDED && scrollableView != null
                && contains(scrollableView, (int) downX, (int) downY)
                && (dy < 0 || scrollableView.canScrollVertically(-1))) {
            return false;
        }
        dragging = true;
        // Measuring from the point where the drag starts keeps the panel from jumping by the slop
        // distance.
        downY = ev.getY();
        PanelState previous = panelState;
        panelState = PanelState.DRAGGING;
        for (PanelSlideListener listener : new ArrayList<PanelSlideListener>(listeners)) {
            listener.onPanelStateChanged(getPanel(), previous, PanelState.DRAGGING);
        }
        return true;
    }

    private void dragTo(float y) {
        int range = slideRange();
        if (range == 0) {
            return;
        }
        // For example, with range 464, a drag starting at offset 0 and a finger moving up 232 px
        // gives 0.5. The result is clamped to 0..1.
        slideOffset = Math.max(0f, Math.min(1f, downOffset + (downY - y) / range));
        requestLayout();
        for (PanelSlideListener listener : new ArrayList<PanelSlideListener>(listeners)) {
            listener.onPanelSlide(getPanel(), slideOffset);
        }
    }

    private void settle() {
        // With the anchor at 1, expanded wins the tie.
        float[] stops = {0f, 1f, anchorPoint};
        PanelState[] states = {PanelState.COLLAPSED, PanelState.EXPANDED, PanelState.ANCHORED};
        int nearest = 0;
        for (int i = 1; i < stops.length; i++) {
            if (Math.abs(slideOffset - stops[i]) < Math.abs(slideOffset - stops[nearest])) {
                nearest = i;
            }
        }
        // panelState is DRAGGING here, so setPanelState never skips this call as a repeat.
        setPanelState(states[nearest]);
    }

    /**
     * Whether (x, y) of this layout lies on the view, compared by screen position.
     */
    private boolean contains(View view, int x, int y) {
        int[] viewLocation = new int[2];
        int[] myLocation = new int[2];
        // Screen positions are compared, so views nested deep inside the panel are tested
        // correctly.
        view.getLocationOnScreen(viewLocation);
        getLocationOnScreen(myLocation);
        int left = viewLocation[0] - myLocation[0];
        int top = viewLocation[1] - myLocation[1];
        return x >= left && x < left + view.getWidth() && y >= top && y < top + view.getHeight();
    }
}
