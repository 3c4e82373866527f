/*
 * RxJava mapping step with the same body as the camera bitmap mapper, casting each item to Bitmap
 * and emitting CameraUtil.processBitmap's result.
 */
package com.dalribex.template.ui.activity;

import android.graphics.Bitmap;

import com.dalribex.template.camera.CameraUtil;

import io.reactivex.functions.Function;

final class CameraBitmapProcessor implements Function {
  /**
   * No fields, so the single instance is shared.
   */
  private static final CameraBitmapProcessor INSTANCE = new CameraBitmapProcessor();

  private CameraBitmapProcessor() {
  }

  public static Function getInstance() {
    return INSTANCE;
  }

  @Override
  public Object apply(Object arg0) {
    return CameraUtil.processBitmap((Bitmap) arg0);
  }
}
