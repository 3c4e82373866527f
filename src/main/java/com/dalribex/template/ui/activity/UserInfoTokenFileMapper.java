/*
 * Stateless RxJava mapping step that casts each item to File and emits
 * CameraUtil.decodeScaledBitmap's result for it.
 */
package com.dalribex.template.ui.activity;

import com.dalribex.template.camera.CameraUtil;

import java.io.File;

import io.reactivex.functions.Function;

final class UserInfoTokenFileMapper implements Function {
  private static final UserInfoTokenFileMapper INSTANCE = new UserInfoTokenFileMapper();

  private UserInfoTokenFileMapper() {
  }

  public static Function getInstance() {
    return INSTANCE;
  }

  @Override
  public Object apply(Object arg0) throws Exception {
    // The upload-side file mapper passes the same 2073600L constant, so changing it here alone
    // makes the two paths decode differently.
    return CameraUtil.decodeScaledBitmap((File) arg0, 2073600L);
  }
}
