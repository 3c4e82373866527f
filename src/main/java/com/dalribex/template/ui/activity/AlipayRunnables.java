package com.dalribex.template.ui.activity;

/**
 * Runs the activity's Alipay call with the order string on the worker thread it is started on.
 */
final class AlipayRunnables implements Runnable {
  private final AccountActivity activity;
  private final String orderInfo;

  private AlipayRunnables(AccountActivity activity, String orderInfo) {
    this.activity = activity;
    this.orderInfo = orderInfo;
  }

  /**
   * The runnable holds the activity until run returns, so a pay call still in progress keeps the
   * activity alive.
   */
  public static Runnable create(AccountActivity activity, String orderInfo) {
    return new AlipayRunnables(activity, orderInfo);
  }

  @Override
  public void run() {
    activity.runAlipay(orderInfo);
  }
}
