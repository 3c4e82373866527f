/*
 * Stateless RxJava mapping step for the upload side: each item is cast to File and decoded through
 * CameraUtil.decodeScaledBitmap with the same 2073600L argument as the other file mapper.
 */
package com.dalribex.template.ui.activity;

import com.dalribex.template.camera.CameraUtil;

import java.io.File;

import io.reactivex.functions.Function;

final class UserInfoTokenUploadFileMapper implements Function {
  private static final UserInfoTokenUploadFileMapper INSTANCE = new UserInfoTokenUploadFileMapper();

  private UserInfoTokenUploadFileMapper() {
  }

  public static Function getInstance() {
    return INSTANCE;
  }

  @Override
  public Object apply(Object arg0) throws Exception {
    return CameraUtil.decodeScaledBitmap((File) arg0, 2073600L);
  }
}
