package com.dalribex.template.ui.activity;

import com.zalleria.library.dialog.CommonDialog;

/**
 * Confirming this dialog dials the hotline through the activity's dialHotline; the listener keeps
 * only the activity reference.
 */
final class OrderDetailNewCallback implements CommonDialog.OnConfirmListener {
  private final OrderDetailNewActivity activity;

  private OrderDetailNewCallback(OrderDetailNewActivity activity) {
    this.activity = activity;
  }

  public static CommonDialog.OnConfirmListener create(OrderDetailNewActivity activity) {
    return new OrderDetailNewCallback(activity);
  }

  @Override
  public void onConfirm() {
    activity.dialHotline();
  }
}
