/*
 * Long-click listener that forwards the view to LoginActivity.onSetUrlLongClick and returns that
 * method's boolean, which tells Android whether the long click was consumed.
 */
package com.dalribex.template.ui.activity;

import android.view.View;

final class RegistLongClickListener implements View.OnLongClickListener {
  private final LoginActivity activity;

  private RegistLongClickListener(LoginActivity activity) {
    this.activity = activity;
  }

  public static View.OnLongClickListener create(LoginActivity activity) {
    return new RegistLongClickListener(activity);
  }

  @Override
  public boolean onLongClick(View arg0) {
    return activity.onSetUrlLongClick(arg0);
  }
}
