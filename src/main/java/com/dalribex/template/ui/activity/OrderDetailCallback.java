/*
 * Confirm listener for a CommonDialog: confirming calls dialHotline on the OrderDetailActivity1
 * supplied to create, which is the listener's only field.
 */
package com.dalribex.template.ui.activity;

import com.zalleria.library.dialog.CommonDialog;

final class OrderDetailCallback implements CommonDialog.OnConfirmListener {
  private final OrderDetailActivity1 activity;

  private OrderDetailCallback(OrderDetailActivity1 activity) {
    this.activity = activity;
  }

  public static CommonDialog.OnConfirmListener create(OrderDetailActivity1 activity) {
    return new OrderDetailCallback(activity);
  }

  @Override
  public void onConfirm() {
    activity.dialHotline();
  }
}
