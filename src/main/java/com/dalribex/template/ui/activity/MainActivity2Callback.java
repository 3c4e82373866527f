/*
 * Confirm listener for a CommonDialog that forwards the confirm press to callCustomerDirect on the
 * MainActivity2 it was created with.
 */
package com.dalribex.template.ui.activity;

import com.zalleria.library.dialog.CommonDialog;

final class MainActivity2Callback implements CommonDialog.OnConfirmListener {
  private final MainActivity2 activity;

  private MainActivity2Callback(MainActivity2 activity) {
    this.activity = activity;
  }

  public static CommonDialog.OnConfirmListener create(MainActivity2 activity) {
    return new MainActivity2Callback(activity);
  }

  @Override
  public void onConfirm() {
    activity.callCustomerDirect();
  }
}
