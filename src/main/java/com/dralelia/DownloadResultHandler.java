package com.dralelia;

import com.smoothie.lite.R;

import java.lang.ref.WeakReference;

/**
 * Delivers download results to the activity through a weak reference so the handler does not keep
 * it alive.
 */
class DownloadResultHandler extends android.os.Handler {
  /**
   * Static, so each new handler overwrites the message shared by all instances.
   */
  private static String failureMessage;
  private WeakReference activityRef;

  public DownloadResultHandler(WelcomeActivity activity) {
    this.failureMessage = activity.getResources().getString(R.string.failure_download_message);
    setActivityRef(new WeakReference(activity));
  }

  public void updateActivity(WelcomeActivity activity){
    setActivityRef(new WeakReference(activity));
  }

  public void setActivityRef(WeakReference activityRef){
    this.activityRef = activityRef;
  }

  @Override
  public void handleMessage(android.os.Message msg){
    // arg1 0 means success with the path in obj; 1 means failure. Other codes are ignored, and so
    // is a result for an activity already collected.
    WelcomeActivity activity = (WelcomeActivity) activityRef.get();
    if (activity == null)
      return;
    switch(msg.arg1) {
      case 0:
        activity.progressDialog.dismissAllowingStateLoss();
        activity.onDownloaded((String) msg.obj);
        break;
      case 1:
        activity.showError(failureMessage);
        break;
    }
  }
}
