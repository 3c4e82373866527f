/*
 * Confirm listener for a CommonDialog: pressing confirm calls callHotline on the
 * EvrentalPaySucceedActivity passed to create, which is the only state the listener keeps.
 */
package com.dalribex.template.ui.activity;

import com.zalleria.library.dialog.CommonDialog;

final class EvrentalPaySucceedCallback implements CommonDialog.OnConfirmListener {
  private final EvrentalPaySucceedActivity activity;

  private EvrentalPaySucceedCallback(EvrentalPaySucceedActivity activity) {
    this.activity = activity;
  }

  public static CommonDialog.OnConfirmListener create(EvrentalPaySucceedActivity activity) {
    return new EvrentalPaySucceedCallback(activity);
  }

  @Override
  public void onConfirm() {
    activity.callHotline();
  }
}
