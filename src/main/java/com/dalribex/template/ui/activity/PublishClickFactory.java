/*
 * Binds an amount field and its confirm button to an AccountActivity and callback, and on a click
 * forwards all of them, with the clicked view, to onInputConfirm.
 */
package com.dalribex.template.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The confirm button of the amount input: hands the field and button to the activity.
 */
final class PublishClickFactory implements View.OnClickListener {
  private final AccountActivity activity;
  private final AccountActivity.InputCallback callback;
  private final EditText commentText;
  private final TextView publishView;

  /**
   * Private, so create is the only way to get one; the four references stay fixed for the
   * listener's life.
   */
  private PublishClickFactory(AccountActivity activity, AccountActivity.InputCallback callback,
      EditText commentText, TextView publishView) {
    this.activity = activity;
    this.callback = callback;
    this.commentText = commentText;
    this.publishView = publishView;
  }

  public static View.OnClickListener create(AccountActivity activity,
      AccountActivity.InputCallback callback, EditText commentText, TextView publishView) {
    return new PublishClickFactory(activity, callback, commentText, publishView);
  }

  @Override
  public void onClick(View arg0) {
    activity.onInputConfirm(callback, commentText, publishView, arg0);
  }
}
