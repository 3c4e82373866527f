package com.dalribex.template.ui.activity;

import android.graphics.Bitmap;

import com.zalleria.library.utils.ImageFileUtil;

import io.reactivex.functions.Function;

/**
 * Upload-path twin of the bitmap mapper; the saveBitmapToFile result is later cast to File by the
 * upload consumer.
 */
final class UserInfoTokenUploadBitmapMapper implements Function {
  private static final UserInfoTokenUploadBitmapMapper INSTANCE = new UserInfoTokenUploadBitmapMapper();

  private UserInfoTokenUploadBitmapMapper() {
  }

  public static Function getInstance() {
    return INSTANCE;
  }

  @Override
  public Object apply(Object arg0) throws Exception {
    return ImageFileUtil.saveBitmapToFile((Bitmap) arg0);
  }
}
