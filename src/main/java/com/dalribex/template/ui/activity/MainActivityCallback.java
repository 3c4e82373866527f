/*
 * Confirm listener for a CommonDialog that forwards the confirm press to dialHotline on the
 * MainActivity it was created with.
 */
package com.dalribex.template.ui.activity;

import com.zalleria.library.dialog.CommonDialog;

final class MainActivityCallback implements CommonDialog.OnConfirmListener {
  private final MainActivity activity;

  private MainActivityCallback(MainActivity activity) {
    this.activity = activity;
  }

  public static CommonDialog.OnConfirmListener create(MainActivity activity) {
    return new MainActivityCallback(activity);
  }

  @Override
  public void onConfirm() {
    activity.dialHotline();
  }
}
