/*
 * Base activity that records whether it is resumed and shows or hides one loading popup. The popup
 * is created lazily and reused. Show and dismiss are posted to the decor view, so they run on the
 * UI thread after the current message.
 */
package com.valravel.ebai.baselib;

import android.content.Context;
import android.view.View;

import com.valravel.ebai.baselib.interfaces.ILoading;
import com.valravel.ebai.niceuilib.BasePermissionActivity;
import com.valravel.ebai.widget.commonui.dialog.LoadingPopWindow;

public class BaseActivity extends BasePermissionActivity implements ILoading {

  /**
   * Created by the first showLoading or setmLoadingWindowTransparentStyle call and reused after
   * that. Later position views are ignored.
   */
  protected LoadingPopWindow mLoadingWindow;
  protected Context mContext = this;
  /**
   * True only between onResume and onPause.
   */
  protected boolean isResume;

  @Override
  protected void onResume() {
    super.onResume();
    isResume = true;
  }

  @Override
  protected void onPause() {
    super.onPause();
    isResume = false;
  }

  @Override
  protected void onStop() {
    super.onStop();

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  public void showLoading() {
    showLoading(getWindow().getDecorView(), true);
  }

  @Override
  public void showLoading(boolean isOutsideTouchable) {
    showLoading(getWindow().getDecorView(), isOutsideTouchable);
  }

  /**
   * The popup anchors to the root view of whichever view first created it.
   */
  protected void showLoading(final View positionView, boolean isOutsideTouchable) {
    if (mLoadingWindow == null) {
      mLoadingWindow = new LoadingPopWindow(this, positionView.getRootView());
    }

    // Outside-touch is set on every call, before the show is posted.
    mLoadingWindow.getmPopupWindow().setOutsideTouchable(isOutsideTouchable);
    try {
      getWindow().getDecorView().post(new Runnable() {
        @Override
        public void run() {
          mLoadingWindow.show();
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Leaves outside-touch at its last value, or at the popup's default if it was never set.
   */
  protected void showLoading(final View positionView) {
    if (mLoadingWindow == null) {
      mLoadingWindow = new LoadingPopWindow(this, positionView.getRootView());
    }
    try {
      getWindow().getDecorView().post(new Runnable() {
        @Override
        public void run() {
          mLoadingWindow.show();
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Only creates the popup. Nothing is shown.
   */
  protected void setmLoadingWindowTransparentStyle(final View positionView) {
    if (mLoadingWindow == null) {
      mLoadingWindow = new LoadingPopWindow(this, positionView.getRootView());
    }
  }

  @Override
  public void hideLoading() {
    // Does nothing if no popup was ever created.
    if (mLoadingWindow != null) {
      try {
        getWindow().getDecorView().post(new Runnable() {
          @Override
          public void run() {
            mLoadingWindow.dismiss();
          }
        });
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
