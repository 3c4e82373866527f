/*
 * Shows a full-screen PopupWindow with a progress animation while a command runs, then switches it
 * to a success, warning or failure state. showPopupWithTip inflates the views the first time and
 * reuses them while the window stays up. showWarning, showFailure and the two success methods act
 * only while it is showing. ParticleProgressBar drives the flow: its onStep asks the
 * PopupActionListener to act for the current action type, and its onFinish moves to the warning
 * state with retry and cancel buttons. The window, the views and the listener are shared fields,
 * so none of the state methods does anything until showPopupWithTip has built a window.
 */
package com.dalribex.template.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.widget.ParticleProgressBar;
import com.zalleria.library.util.AppLog;

/**
 * 展示操作动画的 Popup Window，包含操作动画，并提供「重试」与「取消」两个按钮
 */
public class UnlockPopup {

    private static final String   logTag = UnlockPopup.class.getSimpleName();
    /**
     * Stays null until the first showPopupWithTip call. Every state method checks it and isShowing
     * first, because the view fields below are only set in that same call.
     */
    private PopupWindow           popupWindow = null;
    /**
     * Set only when a new window is built, so a listener passed while a popup is already showing
     * is not stored.
     */
    private PopupActionListener   listener;
    private Context               context;
    /**
     * Root of the inflated layout, passed to every progressBar.start call.
     */
    private ViewGroup             rootView;
    private ParticleProgressBar   progressBar;
    private TextView              tipView;
    private ImageView             iconView;
    private ImageView             cancelButton;
    private ImageView             retryButton;
    private LinearLayout          buttonLayout;

    public UnlockPopup(Context ctx) {
        this.context = ctx;
    }

    /**
     * 显示警告状态
     */
    public void showWarning(String warnTip) {
        // Does nothing when no popup is up, so a warning that arrives after dismissal is dropped.
        // Otherwise it stops and hides the bar, then shows the warning icon and the retry and
        // cancel row.
        if (popupWindow != null && popupWindow.isShowing()) {
            progressBar.stop();
            tipView.setText(warnTip);
            tipView.setTextColor(context.getResources().getColor(AppResources.Color2.white));

            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(AppResources.DrawableRes.zhuyi1);
            progressBar.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示失败状态
     */
    public void showFailure(String failureTip) {
        // Same view switch as showWarning, differing only in the failure icon. The tip turns
        // white, where the running state used the progress color.
        if (popupWindow != null && popupWindow.isShowing()) {
            progressBar.stop();
            tipView.setText(failureTip);
            tipView.setTextColor(context.getResources().getColor(AppResources.Color2.white));

            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(AppResources.DrawableRes.icon_failure);
            progressBar.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 判断 popupWindow 是否正在显示。
     */
    public boolean isShowing() {
        // False before the first show as well as after dismissal.
        return popupWindow != null ? popupWindow.isShowing() : false;
    }

    public void dismiss() {
        // The bar is stopped even if the window has already closed. Dismissing also fires the
        // window's OnDismissListener set in showPopupWithTip.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (progressBar != null) {
            progressBar.stop();
        }
    }

    /**
     * 取消
     */
    public void cancel() {

        // Also releases the bar. A later showPopupWithTip with no popup showing inflates a fresh
        // bar, so this one is not reused.
        dismiss();

        if (progressBar != null) {
            progressBar.release();
        }
    }

    /**
     * 展示成功状态，延迟后 dismiss
     */
    public void showSuccess(final int cmd) {
        if (popupWindow != null && popupWindow.isShowing()) {
            // Passes no finish listener, so the popup simply closes about a second after the
            // success text appears.
            showSuccessThenDismiss(cmd, null);
        }
    }

    /**
     * 显示成功状态，并隐藏。
     */
    public void showSuccessThenDismiss(final int cmd, final OnFinishListener finishListener) {

        // Sequence: the bar first plays its finish run, with 2000 passed to it. In the bar's
        // onFinish the popup switches to the success icon and label, and a one-shot CountDownTimer
        // closes it 1000 ms later. Any cmd other than 1, 2, 3, 4 or 42 keeps the previous tip
        // text.
        if (popupWindow != null && popupWindow.isShowing()) {
            progressBar.finish(2000, new ParticleProgressBar.ProgressListener() {
                @Override
                public void onStep() { /* nothing */ }

                @Override
                public void onFinish() {
                    AppLog.debug(logTag, "delayDismiss.onAnimationEnd. ");
                    progressBar.stop();
                    progressBar.setVisibility(View.GONE);
                    buttonLayout.setVisibility(View.GONE);
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageResource(AppResources.DrawableRes.icon_successful);
                    tipView.setTextColor(context.getResources().getColor(AppResources.Color2.white));
                    switch (cmd) {
                        case 1:
                            tipView.setText("开锁成功");
                            break;

                        case 2:
                            tipView.setText("锁门成功");
                            break;

                        case 3:
                            tipView.setText("还车成功");
                            break;

                        case 4:
                            tipView.setText("鸣笛成功");
                            break;

                        case 42:
                            tipView.setText("双闪成功");
                            break;

                        default:
                            break;
                    }
                    // onTick is empty; only onFinish, 1000 ms after start, acts.
                    new CountDownTimer(1000, 500) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            AppLog.debug(logTag, "delayDismiss.onAnimationEnd.timer.onFinish. ");
                            // Checked again because the popup may have been closed during that
                            // second, in which case the finish listener is skipped too.
                            if (popupWindow != null && popupWindow.isShowing()) {
                                try {
                                    // finishListener runs before the popup is dismissed, so the
                                    // dismiss listener's onCancel comes after onFinish.
                                    if (finishListener != null) {
                                        finishListener.onFinish();
                                    }
                                    if (popupWindow != null && popupWindow.isShowing()) {
                                        popupWindow.dismiss();
                                    }
                                } catch (Exception e) {
                                    // If the finish listener throws, dismiss is skipped and the
                                    // popup stays up; the exception is only printed.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }.start();
                }
            });
        }
    }

    /**
     * 默认显示 “正在开锁/锁门/还车”
     */
    public void showPopup(View parent,  int cmd, PopupActionListener paramListener) {
        // Passes no message, so the default running text for cmd is shown.
        showPopupWithTip(parent, cmd, null, paramListener);
    }

    /**
     * 默认显示 “正在开锁/锁门/还车”
     */
    public void showPopupWithTip(final View parent,  final int cmd, final String warnMessage, final PopupActionListener paramListener) {

        // Without a context nothing can be inflated, so the call is silently dropped.
        if (context == null) {
            return;
        }

        // cmd 42 keeps its own tip text, but onProgressStep and onRetry receive 4, the same as cmd
        // 4.
        final int actionType = (cmd == 42) ? 4 : cmd;

        // Popup already up: the existing views are reused, the bar restarts with actionType and
        // the running look returns. The stored listener is not replaced.
        if (popupWindow != null && popupWindow.isShowing()) {
            startProgress(actionType);
            progressBar.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
            // A non-empty warnMessage replaces the per-cmd running label. An unknown cmd with no
            // message keeps whatever text the view last had.
            if (!TextUtils.isEmpty(warnMessage)) {
                tipView.setText(warnMessage);
            } else {
                switch (cmd) {
                    case 1:
                        tipView.setText("正在开锁...");
                        break;

                    case 2:
                        tipView.setText("正在锁门...");
                        break;

                    case 3:
                        tipView.setText("正在还车...");
                        break;

                    case 4:
                        tipView.setText("正在鸣笛...");// 正在鸣笛
                        break;

                    case 42:
                        tipView.setText("正在双闪...");// 正在双闪
                        break;

                    default:
                        break;
                }
            }
            tipView.setTextColor(context.getResources().getColor(AppResources.Color2.unlock_progressbar_progress));
        } else {

            // Window not showing: everything is built anew, replacing the views and listener of
            // any earlier popup.
            listener = paramListener;

            View contentView = LayoutInflater.from(context).inflate(AppResources.LayoutRes.pop_unlock, null);
            rootView = (ViewGroup) contentView.findViewById(AppResources.IdRes2.root);
            progressBar = (ParticleProgressBar) contentView.findViewById(AppResources.IdRes2.progress);
            progressBar.setVisibility(View.VISIBLE);
            cancelButton = (ImageView) contentView.findViewById(AppResources.IdRes2.cancel);
            retryButton = (ImageView) contentView.findViewById(AppResources.IdRes2.retry);
            tipView = (TextView) contentView.findViewById(AppResources.IdRes2.tip);
            tipView.setTextColor(context.getResources().getColor(AppResources.Color2.unlock_progressbar_progress));
            buttonLayout = (LinearLayout) contentView.findViewById(AppResources.IdRes2.ll_btn);
            iconView = (ImageView) contentView.findViewById(AppResources.IdRes2.icon);
            iconView.setVisibility(View.GONE);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes first, so the window and the bar are stopped before the listener
                    // reacts.
                    dismiss();
                    listener.onCancel();
                }
            });

            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only reports the action type. The popup keeps its warning or failure look
                    // until the caller shows another state, for example by calling
                    // showPopupWithTip while it is still showing.
                    listener.onRetry(actionType);
                }
            });


            if (!TextUtils.isEmpty(warnMessage)) {
                tipView.setText(warnMessage);
            } else {
                switch (cmd) {
                    case 1:
                        tipView.setText("正在开锁...");
                        break;

                    case 2:
                        tipView.setText("正在锁门...");
                        break;

                    case 3:
                        tipView.setText("正在还车...");
                        break;

                    case 4:
                        tipView.setText("正在鸣笛...");// 正在鸣笛
                        break;

                    case 42:
                        tipView.setText("正在双闪...");// 正在双闪
                        break;

                    default:
                        break;
                }
            }

            startProgress(cmd);

            // Full-screen and focusable (last argument true), so it takes input over the parent
            // window.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setTouchable(true);
            // Any dismissal, including a successful auto-dismiss or a back press, reaches
            // onCancel here, so the listener may get onCancel more than once per cancel-button
            // press.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    AppLog.debug(logTag, "showPopupWindow.onDismiss. ");
                    if (progressBar != null) {
                        progressBar.stop();
                    }
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
            // A plain ColorDrawable is set as the window background. With clipping off, the window
            // may extend past the screen bounds.
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setClippingEnabled(false);
            // Centered in the window that holds parent, so parent must be attached for the popup
            // to appear.
            popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
            startProgress(actionType);
        }
    }

    private void startProgress(final int actionType) {

        // onStep reaches the listener only while the popup is up, so no step is reported after
        // dismissal. onFinish, again only while showing, switches to the warning state with the
        // error_pop_tip string.
        progressBar.start(rootView, new ParticleProgressBar.ProgressListener() {
            @Override
            public void onStep() {
                AppLog.debug(logTag, "startProgress. onStep1");
                if (popupWindow != null && popupWindow.isShowing()) {
                    listener.onProgressStep(actionType);
                }
            }

            @Override
            public void onFinish() {
                AppLog.debug(logTag, "startProgress. onFinish");
                if (popupWindow != null && popupWindow.isShowing()) {
                    showWarning(context.getString(AppResources.StringRes.error_pop_tip));
                }
            }
        });
    }


    /**
     * Called once the success label has shown for about a second, before the popup is closed.
     */
    public interface OnFinishListener {
        void onFinish();
    }

    /**
     * The cmd received by onProgressStep and onRetry is the action type, so 42 arrives as 4.
     */
    public interface PopupActionListener {

        /**
         * 进度条到达第一阶段时调用
         *
         * @param cmd 当前正在执行的命令
         */
        void onProgressStep(int cmd);

        /**
         * Called from the retry button, which is visible in the warning and failure states.
         */
        void onRetry(int cmd);

        void onCancel();
    }
}
