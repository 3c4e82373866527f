/*
 * Dialog confirm listener that calls callHotline on the given CustomerGuideActivity when the user
 * confirms; it keeps only that activity reference, captured at creation.
 */
package com.dalribex.template.ui.activity;

import com.zalleria.library.dialog.CommonDialog;

final class CustomerGuideCallback implements CommonDialog.OnConfirmListener {
  private final CustomerGuideActivity activity;

  private CustomerGuideCallback(CustomerGuideActivity activity) {
    this.activity = activity;
  }

  public static CommonDialog.OnConfirmListener create(CustomerGuideActivity activity) {
    return new CustomerGuideCallback(activity);
  }

  @Override
  public void onConfirm() {
    activity.callHotline();
  }
}
