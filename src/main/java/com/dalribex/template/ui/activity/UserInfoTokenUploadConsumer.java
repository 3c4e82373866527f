/*
 * RxJava consumer that passes a File captured at creation, together with each received item cast
 * to File, to onPapersImageReady on the activity.
 */
package com.dalribex.template.ui.activity;

import java.io.File;

import io.reactivex.functions.Consumer;

final class UserInfoTokenUploadConsumer implements Consumer {
  private final UserInfoTokenActivity activity;
  private final File file;

  private UserInfoTokenUploadConsumer(UserInfoTokenActivity activity, File file) {
    this.activity = activity;
    this.file = file;
  }

  public static Consumer create(UserInfoTokenActivity activity, File file) {
    return new UserInfoTokenUploadConsumer(activity, file);
  }

  @Override
  public void accept(Object arg0) throws Exception {
    // An item that is not a File fails the cast, and the exception leaves accept.
    activity.onPapersImageReady(file, (File) arg0);
  }
}
