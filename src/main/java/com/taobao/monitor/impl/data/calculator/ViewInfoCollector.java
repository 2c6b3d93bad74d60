/*
 * Walks a view tree depth-first from the start view and collects a pooled ViewInfo for each view
 * judged rendered, sorting tagged views into valid and invalid lists. Along the way it may replace
 * rootView with a tagged page root and record a master view. It also ORs together whether any
 * visited EditText is focusable. loadedDrawables makes each drawable count once per walk and is
 * cleared by both collect methods and by releaseRes; the getters report the state left by the last
 * collect call.
 */
package com.taobao.monitor.impl.data.calculator;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.PictureDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.monitor.impl.common.DynamicConstants;
import com.taobao.monitor.impl.data.DefaultWebView;
import com.taobao.monitor.impl.data.ViewUtils;
import com.taobao.monitor.impl.data.WebViewProxy;
import com.taobao.monitor.procedure.ViewToken;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ViewInfoCollector {
   /**
    * Holds drawables already counted, so a drawable shared by several ImageViews marks only the
    * first of them as finished through that drawable.
    */
   private final HashSet<Drawable> loadedDrawables = new HashSet<>();
   private final View startView;
   /**
    * Starts as the reference view and may be replaced by a tagged page root, so callers compare it
    * with their own reference view.
    */
   private View rootView;

   private boolean editFocus = false;
   private View masterView;

   public ViewInfoCollector(View firstView, View rootView) {
      this.startView = firstView;
      this.rootView = rootView;
   }

   public boolean isEditFocus() {
      return editFocus;
   }

   public View getMasterView() {
      return masterView;
   }

   public View getRootView() {
      return rootView;
   }

   /**
    * 收集有效的View资源
    *
    * @return 有效的View资源集合
    */
   public List<ViewInfo> collectValid() {
      loadedDrawables.clear();
      editFocus = false;
      List<ViewInfo> res = new ArrayList<>();
      collectViews(startView, rootView, res, null);
      return res;
   }

   /**
    * 收集所有的View资源
    *
    * @param validList   有效的View资源集合
    * @param invalidList 无效的View资源集合
    */
   public void collectAssorted(List<ViewInfo> validList, List<ViewInfo> invalidList) {
      loadedDrawables.clear();
      editFocus = false;
      collectViews(startView, rootView, validList, invalidList);
   }

   public void releaseRes() {
      loadedDrawables.clear();
   }

   /**
    * referenceView is passed down unchanged, so replacing rootView mid-walk does not change the
    * reference used for the remaining views.
    */
   private void collectViews(View curView, View referenceView, List<ViewInfo> validList, List<ViewInfo> invalidList) {
      // 基础信息校验
      if (!checkBasicViewInfo(curView, referenceView)) {
         // A view outside the visible area, or one that is not VISIBLE, is skipped together with
         // its whole subtree.
         return;
      }

      // Exceptions thrown by the tag checks are swallowed, and the view then falls through to the
      // generic handling below.
      try {
         // 页面更新逻辑
         if (isPageRootViewChange(curView, referenceView)) {
            // A tagged page root other than the reference view replaces rootView and its subtree
            // is skipped; a master view below is handled the same way, and the last one visited
            // wins.
            rootView = curView;
            return;
         }

         // 主视图更新逻辑
         if (isMasterView(curView, referenceView)) {
            masterView = curView;
            return;
         }

         // 优先看自定义渲染标志
         Object tag = curView.getTag(ViewToken.APM_VIEW_TOKEN);
         // An APM tag decides the bucket outright and skips the children; with collectValid the
         // invalid list is null, so addInfo discards views tagged invalid.
         if (tag instanceof String) {
            if ("valid_view".equals(tag)) {
               addInfo(validList, ViewInfo.obtainWithCheck(curView, referenceView));
               return;
            } else if ("invalid_view".equals(tag)) {
               addInfo(invalidList, ViewInfo.obtainWithCheck(curView, referenceView));
               return;
            }
         }
      } catch (Exception e) {
         // 忽略处理异常
      }

      if (curView instanceof ViewGroup) {
         ViewGroup group = (ViewGroup)curView;
         // WebView 加载完成时整体作为有效区域，不再遍历其子View
         if (isWebView(group) && isWebViewLoadFinish(group)) {
            // A WebView whose progress is exactly 100 counts as one valid area; otherwise its
            // children are walked like those of any group.
            addInfo(validList, ViewInfo.obtainWithCheck(curView, referenceView));
            return;
         }

         View[] children = ViewUtils.getChildren(group);
         for (View chi : children) {
            if (chi == null) {
               // A null entry ends the loop, so entries after it are not visited.
               break;
            }

            collectViews(chi, referenceView, validList, invalidList);
         }
      } else {
         // Leaves are tested as non-sub views, so a plain View of no special type is not
         // collected.
         boolean[] editFocusRes = new boolean[1];
         if (isViewLoadFinish(curView, false, loadedDrawables, editFocusRes)) {
            // 仅仅收集 view 加载完毕 的数据 放入 calculator 的 infoList
            addInfo(validList, ViewInfo.obtainWithCheck(curView, referenceView));
         }
         // Accumulated as an OR over all leaves visited.
         editFocus |= editFocusRes[0];
      }
   }


   public static boolean checkBasicViewInfo(View view, View referenceView) {
      // 无效区域
      if (!ViewUtils.isInVisibleArea(view, referenceView)) {
         return false;
      }

      // 不可见, 跳过其子View
      if (view.getVisibility() != View.VISIBLE) {
         return false;
      }

      return true;
   }


   public static boolean isPageRootViewChange(View curView, View referenceView) {
      return Boolean.TRUE.equals(curView.getTag(ViewToken.APM_PAGE_ROOT_VIEW)) && referenceView != curView;
   }

   public static boolean isMasterView(View curView, View referenceView) {
      if (DynamicConstants.supportMasterView) {
         Object o = curView.getTag(ViewToken.VIEW_MANUAL_CALCULATE);
         if (Boolean.TRUE.equals(o)) {
            return ViewUtils.isMasterView(curView, referenceView, 0.7f);
         }
      }
      return false;
   }

   public static boolean isWebView(ViewGroup view){
      return (view instanceof WebView) || WebViewProxy.INSTANCE.isWebView(view);
   }

   /**
    * Only a progress of exactly 100 counts, and a ViewGroup that neither check recognises is never
    * finished.
    */
   public static boolean isWebViewLoadFinish(ViewGroup webView){
      if (webView instanceof WebView){
         return DefaultWebView.INSTANCE.webViewProgress((WebView)webView) == 100;
      } else if (WebViewProxy.INSTANCE.isWebView(webView)){
         return WebViewProxy.INSTANCE.webViewProgress(webView) == 100;
      }
      return false;
   }

   /**
    * 判断 View 是否渲染完成
    * @param view              需要判断的View
    * @param isSubView         是否为子View
    * @param loadedDrawables   已统计过的Drawable集合
    * @param outHasEditFocus 是否拥有焦点
    * @return true 渲染完成，  false 未完成
    */
   public static boolean isViewLoadFinish(View view, boolean isSubView, HashSet<Drawable> loadedDrawables, boolean[] outHasEditFocus){
      // With no output array a local one is used, so the focus result is discarded.
      if (null == outHasEditFocus) {
         outHasEditFocus = new boolean[1];
      }
      if (view instanceof ImageView) {
         Drawable drawable = ((ImageView) view).getDrawable();
         // On API 23 and above a DrawableWrapper is unwrapped, so its inner drawable is the one
         // checked and recorded.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && drawable instanceof DrawableWrapper) {
            drawable = ((DrawableWrapper) drawable).getDrawable();
         }
         if(isValidDrawable(drawable) && !loadedDrawables.contains(drawable)) {
            loadedDrawables.add(drawable);
            return true;
         }
         Drawable bg = view.getBackground();
         // The background is consulted only when the image drawable did not qualify, and it is
         // unwrapped only for non-sub views.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isSubView && bg instanceof DrawableWrapper) {
            bg = ((DrawableWrapper) bg).getDrawable();
         }
         if(isValidDrawable(bg)&& !loadedDrawables.contains(bg)){
            loadedDrawables.add(bg);
            return true;
         }
         return false;
      } else if (view instanceof TextView) {
         if(view instanceof EditText) {
            // An EditText always counts as finished, whatever its text, and reports whether it is
            // focusable.
            outHasEditFocus[0] = view.isFocusable();
            return true;
         }
         else if(!isSubView && view instanceof Button) {
            return true;
         }
         // Other TextViews, and Buttons checked as sub views, count as finished only when their
         // text is non-empty.
         return !TextUtils.isEmpty(((TextView) view).getText().toString());
      } else if (!isSubView && "com.taobao.android.dinamicx.view.DXNativeFastText".equals(view.getClass().getName())) {
         return true;
      }
      // Any other view counts as finished only when it is checked as a sub view.
      return isSubView;
   }


   /**
    * Null, or any other type such as ColorDrawable or GradientDrawable, gives false.
    */
   public static boolean isValidDrawable(Drawable drawable){
      return (drawable instanceof BitmapDrawable)
            ||(drawable instanceof NinePatchDrawable)
            ||(drawable instanceof AnimationDrawable)
            ||(drawable instanceof ShapeDrawable)
            ||(drawable instanceof PictureDrawable);
   }


   private void addInfo(List<ViewInfo> infoList, ViewInfo info) {
      if (infoList != null) {
         infoList.add(info);
      }
   }
}
