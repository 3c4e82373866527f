/*
 * Click listener that hands the clicked view to onBluetoothGuideClick on the OrderDetailActivity1
 * captured by create, so the activity decides what the click does.
 */
package com.dalribex.template.ui.activity;

import android.view.View;

final class OrderDetailClickListener implements View.OnClickListener {
  private final OrderDetailActivity1 activity;

  private OrderDetailClickListener(OrderDetailActivity1 activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(OrderDetailActivity1 activity) {
    return new OrderDetailClickListener(activity);
  }

  @Override
  public void onClick(View arg0) {
    activity.onBluetoothGuideClick(arg0);
  }
}
