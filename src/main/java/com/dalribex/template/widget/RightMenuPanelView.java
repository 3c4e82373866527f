/*
 * A drop-down menu panel that hides by shifting up by its own height, using a negative top margin
 * and a positive bottom margin. It slides into view by animating those margins to zero over 500
 * ms. onLayout records the height after each attach, and openDrawer and the two close methods move
 * between the hidden and shown margins. isOpen and isAnimating block overlapping calls. Item taps
 * close the panel and report a number to the OnMenuItemSelectedListener, and setSpeakType chooses
 * which of two items fills slot 2.
 */
package com.dalribex.template.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.zalleria.library.util.AppLog;

/**
 * 可展开收起的菜单面板
 */

public class RightMenuPanelView extends LinearLayout implements View.OnClickListener {

    private static final String     logTag         = RightMenuPanelView.class.getSimpleName();

    /**
     * Set in onLayout and 0 until then, so opening before the first layout animates over zero
     * pixels.
     */
    private int drawerHeight = 0;
    /**
     * isOpen flips as soon as an open or close starts. isAnimating is true only between the
     * animator's start and its end or cancel.
     */
    private boolean isAnimating = false, isOpen = false;

    private RelativeLayout  xuncheContainer;
    private TextView        guzhangItem, xuncheItem, shuangshanItem, huancheItem, yijianItem, quxiaoItem;
    private LinearLayout quxiaoContainer;
    /**
     * Reused for every move: margins (0, -h, 0, h) mean hidden, and all zero means shown.
     */
    private RelativeLayout.LayoutParams drawerParams;

    public interface OnMenuItemSelectedListener {

        public void onMenuItemSelected(int which);
    }

    public RightMenuPanelView(Context context) {
        this(context, null);
    }

    public RightMenuPanelView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RightMenuPanelView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int            w  = dm.widthPixels;
        int h = dm.heightPixels;
        AppLog.debug(logTag, "RightMenuPanelView. " + w + ", " + h);

        // Inflating with attachToRoot true returns this view. The click listener set here
        // therefore catches taps on the panel background, which onClick maps to no item and
        // ignores.
        View contentView = LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes.pop_right_menu_panel, this, true);
        contentView.setFocusableInTouchMode(true);
        contentView.setClickable(true);
        contentView.setOnClickListener(this);

        guzhangItem = (TextView) findViewById(AppResources.IdRes2.tvGuzhang);
        xuncheItem = (TextView) findViewById(AppResources.IdRes2.tvXunche);
        shuangshanItem = (TextView) findViewById(AppResources.IdRes2.tvShuangshan);
        xuncheContainer = (RelativeLayout) findViewById(AppResources.IdRes2.rlXunche);
        huancheItem = (TextView)  findViewById(AppResources.IdRes2.tvHuanche);
        yijianItem = (TextView) findViewById(AppResources.IdRes2.tvYijian);
        quxiaoItem = (TextView) findViewById(AppResources.IdRes2.tvQuxiao);
        quxiaoContainer = (LinearLayout) findViewById(AppResources.IdRes2.llQuxiao);

        guzhangItem.setOnClickListener(this);
        xuncheItem.setOnClickListener(this);
        shuangshanItem.setOnClickListener(this);
        huancheItem.setOnClickListener(this);
        yijianItem.setOnClickListener(this);
        quxiaoItem.setOnClickListener(this);

        drawerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setVisibility(View.INVISIBLE);
    }

    private OnMenuItemSelectedListener menuListener;

    public void setOnMenuItemSelectedListener(OnMenuItemSelectedListener listener) {
        menuListener = listener;
    }

    @Override
    public void onClick(View v) {

        AppLog.debug(logTag, "onClick. " + v.toString());

        // xuncheItem and shuangshanItem both give 2; setSpeakType shows only one of them at a
        // time.
        int which = -1;

        if (v == guzhangItem) {
            which = 1;
        } else if (v == xuncheItem || v == shuangshanItem) {
            which = 2;
        } else if (v == huancheItem) {
            which = 3;
        } else if (v == yijianItem) {
            which = 4;
        } else if (v == quxiaoItem) {
            which = 5;
        }

        if (which != -1) {

            // Item 3 jumps straight to hidden while the others slide. The listener is told after
            // the close starts, not after it finishes.
            if (which != 3) {
                closeDrawerAnimated();
            } else {
                // 不需要动画
                closeDrawer();
            }

            if (menuListener != null) {
                menuListener.onMenuItemSelected(which);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) { return false; }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private final Interpolator interpolator = new DecelerateInterpolator();
    private boolean layoutPending = true;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Only the first changed layout after an attach takes the height, so the layout caused by
        // setLayoutParams below does not repeat this.
        if (changed && layoutPending) {

            layoutPending = false;
            // E.g. a 600 px panel gets margins (0, -600, 0, 600), which places it fully above its
            // laid-out position.
            drawerHeight = getHeight();
            drawerParams.bottomMargin = drawerHeight;
            drawerParams.topMargin = -drawerHeight;
            drawerParams.setMargins(0, -drawerHeight, 0, drawerHeight);

            setLayoutParams(drawerParams);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Reset on both attach and detach, so a reattached panel measures its height again.
        layoutPending = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        layoutPending = true;
    }

    public void closeDrawer() {
        // Acts only when open and not animating. isAnimating is set false on every path that does
        // not return early.
        if(isOpen && !isAnimating) {
            isOpen = false;

            AppLog.debug(logTag, "closeDrawer. " + drawerParams.bottomMargin);
            // Already at the hidden margins, so there is nothing to apply.
            if(drawerParams.bottomMargin == drawerHeight) {
                return;
            } else {
                drawerParams.bottomMargin = drawerHeight;
                drawerParams.topMargin = -drawerHeight;
                drawerParams.setMargins(0, -drawerHeight, 0, drawerHeight);
                setLayoutParams(drawerParams);
            }
        }

        isAnimating = false;
    }

    public void closeDrawerAnimated() {

        if(isOpen && !isAnimating) {
            isOpen = false;

            AppLog.debug(logTag, "closeDrawer. " + drawerParams.bottomMargin);
            if (drawerParams.bottomMargin == drawerHeight) {
                return;
            } else {
                // Starts from the shown margins and animates from 0 to drawerHeight. With 600 px,
                // value 150 gives (0, -150, 0, 150), and 600 ends hidden.
                drawerParams.bottomMargin = 0;
                drawerParams.topMargin = 0;
                drawerParams.setMargins(0, 0, 0, 0);

                ValueAnimator drawerAnimator = ValueAnimator.ofInt(0, drawerHeight);
                drawerAnimator.setDuration(500);
                drawerAnimator.setInterpolator(interpolator);
                drawerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int value = (int) valueAnimator.getAnimatedValue();
                        drawerParams.bottomMargin = value;
                        drawerParams.topMargin = -value;
                        drawerParams.setMargins(0, -value, 0, value);
                        setLayoutParams(drawerParams);
                    }
                });

                drawerAnimator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) { isAnimating = true; }

                    @Override
                    public void onAnimationEnd(Animator animation) { isAnimating = false; }

                    @Override
                    public void onAnimationCancel(Animator animation) { isAnimating = false; }

                    @Override
                    public void onAnimationRepeat(Animator animation) {}
                });

                drawerAnimator.start();
            }

        }
    }

    public void openDrawer() {

        // Becomes visible on the first open and stays visible afterwards, because closing hides
        // the panel by margins, not by visibility.
        if(getVisibility() == View.INVISIBLE) {
            setVisibility(VISIBLE);
        }

        if (isOpen || isAnimating) {
            return;
        }

        isOpen = true;
        AppLog.debug(logTag, "openDrawer. " + drawerParams.bottomMargin);
        // bottomMargin 0 means the panel is already shown, so isOpen is set but nothing moves.
        if (drawerParams.bottomMargin == 0) {
            // 已经是展开状态了，不需要再有动画
        } else {
            // 默认是隐藏的
            drawerParams.bottomMargin = drawerHeight;
            drawerParams.topMargin = -drawerHeight;
            drawerParams.setMargins(0, -drawerHeight, 0, drawerHeight);

            ValueAnimator drawerAnimator = ValueAnimator.ofInt(0, drawerHeight);
            drawerAnimator.setDuration(500);
            drawerAnimator.setInterpolator(interpolator);
            drawerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // Reversed so the margin runs from drawerHeight down to 0. With 600 px, an
                    // animated value of 150 gives margin 450, i.e. (0, -450, 0, 450).
                    int value = drawerHeight - (int) valueAnimator.getAnimatedValue();
                    drawerParams.bottomMargin = value;
                    drawerParams.topMargin = -value;
                    drawerParams.setMargins(0, -value, 0, value);
                    setLayoutParams(drawerParams);
                }
            });

            drawerAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) { isAnimating = true; }

                @Override
                public void onAnimationEnd(Animator animation) { isAnimating = false; }

                @Override
                public void onAnimationCancel(Animator animation) { isAnimating = false; }

                @Override
                public void onAnimationRepeat(Animator animation) {}
            });

            drawerAnimator.start();
        }
    }

    public boolean isDrawerOpen() { return isOpen; }

    /**
     * Shows or hides the whole container around quxiaoItem, the item that reports 5.
     */
    public void setItemQuxiaoVisibility(int visibility) {
        quxiaoContainer.setVisibility(visibility);
    }

    public void setSpeakType(String type) {
        // Only the exact string "2" shows shuangshanItem; null or any other value shows
        // xuncheItem. Either way, a tap on the visible item reports 2.
        if("2".equals(type)) {
            shuangshanItem.setVisibility(VISIBLE);
            xuncheItem.setVisibility(GONE);
        } else {
            xuncheItem.setVisibility(VISIBLE);
            shuangshanItem.setVisibility(GONE);
        }
    }
}
