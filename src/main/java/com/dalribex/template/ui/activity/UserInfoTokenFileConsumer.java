/*
 * RxJava consumer that pairs a File fixed at creation with each File it receives and passes both
 * to the activity's onCardImageReady, the captured file first.
 */
package com.dalribex.template.ui.activity;

import java.io.File;

import io.reactivex.functions.Consumer;

final class UserInfoTokenFileConsumer implements Consumer {
  private final UserInfoTokenActivity activity;
  private final File file;

  private UserInfoTokenFileConsumer(UserInfoTokenActivity activity, File file) {
    this.activity = activity;
    this.file = file;
  }

  public static Consumer create(UserInfoTokenActivity activity, File file) {
    return new UserInfoTokenFileConsumer(activity, file);
  }

  @Override
  public void accept(Object arg0) throws Exception {
    // An item that is not a File fails the cast, and the exception leaves accept.
    activity.onCardImageReady(file, (File) arg0);
  }
}
