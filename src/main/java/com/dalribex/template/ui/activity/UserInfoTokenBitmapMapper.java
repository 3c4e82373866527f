package com.dalribex.template.ui.activity;

import android.graphics.Bitmap;

import com.zalleria.library.utils.ImageFileUtil;

import io.reactivex.functions.Function;

/**
 * Stateless shared mapper from Bitmap to whatever saveBitmapToFile returns, which the consumer
 * downstream casts to File.
 */
final class UserInfoTokenBitmapMapper implements Function {
  private static final UserInfoTokenBitmapMapper INSTANCE = new UserInfoTokenBitmapMapper();

  private UserInfoTokenBitmapMapper() {
  }

  public static Function getInstance() {
    return INSTANCE;
  }

  @Override
  public Object apply(Object arg0) throws Exception {
    return ImageFileUtil.saveBitmapToFile((Bitmap) arg0);
  }
}
