/*
 * Runnable that, each time it is run, calls onBluetoothEnabled on the OrderDetailActivity1 it was
 * created with.
 */
package com.dalribex.template.ui.activity;

final class OrderDetailRunnable implements Runnable {
  private final OrderDetailActivity1 activity;

  private OrderDetailRunnable(OrderDetailActivity1 activity) {
    this.activity = activity;
  }

  public static Runnable create(OrderDetailActivity1 activity) {
    return new OrderDetailRunnable(activity);
  }

  @Override
  public void run() {
    activity.onBluetoothEnabled();
  }
}
