package com.dalribex.template.ui.activity;

import java.io.File;

import io.reactivex.functions.Function;

/**
 * Upload-path twin of the file mapper; stateless single instance, and the input has to be a File.
 */
final class UserInfoTokenUploadFileMapper implements Function {
  private static final UserInfoTokenUploadFileMapper INSTANCE = new UserInfoTokenUploadFileMapper();

  private UserInfoTokenUploadFileMapper() {
  }

  public static Function getInstance() {
    return INSTANCE;
  }

  @Override
  public Object apply(Object arg0) throws Exception {
    return UserInfoTokenActivity.loadUploadBitmap((File) arg0);
  }
}
