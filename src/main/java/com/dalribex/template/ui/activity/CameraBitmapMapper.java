/*
 * RxJava mapping step that hands each item, cast to Bitmap, to CameraUtil.processBitmap and emits
 * its result.
 */
package com.dalribex.template.ui.activity;

import android.graphics.Bitmap;

import com.dalribex.template.camera.CameraUtil;

import io.reactivex.functions.Function;

final class CameraBitmapMapper implements Function {
  /**
   * Holds no state, so one instance is shared.
   */
  private static final CameraBitmapMapper INSTANCE = new CameraBitmapMapper();

  private CameraBitmapMapper() {
  }

  public static Function getInstance() {
    return INSTANCE;
  }

  @Override
  public Object apply(Object arg0) {
    return CameraUtil.processBitmap((Bitmap) arg0);
  }
}
