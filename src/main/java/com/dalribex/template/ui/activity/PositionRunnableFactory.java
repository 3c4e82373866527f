package com.dalribex.template.ui.activity;

/**
 * Reports the amount input's screen position to the callback once the dialog has been laid out.
 */
final class PositionRunnableFactory implements Runnable {
  private final AccountActivity activity;
  private final AccountActivity.InputCallback callback;

  private PositionRunnableFactory(AccountActivity activity, AccountActivity.InputCallback callback) {
    this.activity = activity;
    this.callback = callback;
  }

  public static Runnable create(AccountActivity activity, AccountActivity.InputCallback callback) {
    return new PositionRunnableFactory(activity, callback);
  }

  @Override
  public void run() {
    // This runs whenever it is posted; the activity reads the input's position at that moment.
    activity.notifyInputPosition(callback);
  }
}
