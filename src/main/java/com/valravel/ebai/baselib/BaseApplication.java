/*
 * Application entry point that stores itself as the app context. On API 24 and above it also
 * replaces the VM StrictMode policy. A failure in either step is printed and counted through
 * AnswersUtil.
 */
package com.valravel.ebai.baselib;

import android.app.Application;
import android.os.Build;
import android.os.StrictMode;

import com.valravel.ebai.baselib.answers.AnswersUtil;
import com.valravel.ebai.util.AppUtils;

public class BaseApplication extends Application {
  @Override
  public void onCreate() {
    super.onCreate();
    try {
      AppUtils.setApplicationContext(this);
      setVmPolicy();
    } catch (Exception e) {
      e.printStackTrace();
      try {
        AnswersUtil.recordCount("app_initial_exception_android");
      } catch (Exception e1) {
        e.printStackTrace();
      }
    }
  }

  private void setVmPolicy() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      // An empty builder enables no VM checks, so this replaces any earlier VM policy with one
      // that checks nothing.
      StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }
  }
}
