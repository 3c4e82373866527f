package com.dalribex.template.ui.activity;

import android.view.View;

/**
 * A tap outside the amount input cancels the dialog; the callback and clicked view are passed on.
 */
final class OutsideClickFactory implements View.OnClickListener {
  private final AccountActivity activity;
  private final AccountActivity.InputCallback callback;

  private OutsideClickFactory(AccountActivity activity, AccountActivity.InputCallback callback) {
    this.activity = activity;
    this.callback = callback;
  }

  public static View.OnClickListener create(AccountActivity activity,
      AccountActivity.InputCallback callback) {
    return new OutsideClickFactory(activity, callback);
  }

  @Override
  public void onClick(View arg0) {
    // The callback and clicked view are passed unchanged; the activity decides what cancelling
    // does.
    activity.onInputCancel(callback, arg0);
  }
}
