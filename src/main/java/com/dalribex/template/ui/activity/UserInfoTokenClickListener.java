/*
 * Click listener that passes the clicked view to onBackClick on the UserInfoTokenActivity given to
 * create; it keeps no other state.
 */
package com.dalribex.template.ui.activity;

import android.view.View;

final class UserInfoTokenClickListener implements View.OnClickListener {
  private final UserInfoTokenActivity activity;

  private UserInfoTokenClickListener(UserInfoTokenActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(UserInfoTokenActivity activity) {
    return new UserInfoTokenClickListener(activity);
  }

  @Override
  public void onClick(View arg0) {
    activity.onBackClick(arg0);
  }
}
