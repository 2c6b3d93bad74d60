/*
 * A pooled rectangle giving where a view sits, read from ViewUtils.getAbsLocationInWindow relative
 * to the reference view and clipped at 0 and at the screen size. obtain clips to the screen only.
 * obtainWithCheck also intersects the box with the direct parent's clipped box, and zeroes every
 * field when the view itself has no on-screen area. Both set a fixed padding of 10 on each side,
 * and callers hand instances back with recycle.
 */
package com.taobao.monitor.impl.data.calculator;

import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.taobao.monitor.impl.data.ViewUtils;

import java.util.LinkedList;
import java.util.Queue;

public class ViewInfo {

   /**
    * Up to 100 instances are kept, and both obtain methods reuse them through poll.
    */
   private static final int MAX_POOL_SIZE = 100;
   private static Queue<ViewInfo> POOL = new LinkedList<>();

   public int top;
   public int bottom;
   public int left;
   public int right;

   public int paddingLeft;
   public int paddingRight;
   public int paddingTop;
   public int paddingBottom;
   /**
    * True for any TextView, including subclasses such as EditText and Button.
    */
   public boolean isText;
   public View view;

   /**
    * Fields are left as they are, and objects past the cap of 100 are dropped.
    */
   public void recycle() {
      if (POOL.size() < MAX_POOL_SIZE) {
         POOL.add(this);
      }
   }

   /**
    * 根据view获取区域信息, 只按屏幕范围裁剪，不按父view裁剪
    *
    * @param firstView    绘制起点view
    * @param referenceView 绘制终点所在view
    * @return view区域信息对象
    */
   public static ViewInfo obtain(View firstView, View referenceView) {
      ViewInfo res = POOL.poll();
      if (res == null) {
         res = new ViewInfo();
      }
      int[] location = ViewUtils.getAbsLocationInWindow(firstView, referenceView);
      boolean isTextView = firstView instanceof TextView;
      // Clipping only raises left and top to 0 and lowers right and bottom to the screen size, so
      // a view lying past the screen edge can end up with right below left.
      int vl = Math.max(0, location[0]);
      int vr = Math.min(ViewUtils.screenWidth, location[0] + firstView.getWidth());
      int vt = Math.max(0, location[1]);
      int vb = Math.min(ViewUtils.screenHeight, location[1] + firstView.getHeight());
      res.isText = isTextView;
      res.left = vl;
      res.right = vr;
      res.top = vt;
      res.bottom = vb;
      res.paddingTop = 10;
      res.paddingBottom = 10;
      res.paddingLeft = 10;
      res.paddingRight = 10;
      return res;
   }

   /**
    * 根据view获取区域信息。会对超过屏幕以及父view的坐标进行裁剪，如果view在屏幕内没有区域，
    * 坐标会置为0。
    *
    * @param firstView 绘制起点view
    * @return view区域信息对象
    */
   public static ViewInfo obtainWithCheck(View firstView, View referenceView) {
      ViewInfo res = POOL.poll();
      if (res == null) {
         res = new ViewInfo();
      }
      ViewParent par = firstView.getParent();
      // Only a parent that is a View supplies the clipping box; otherwise the method returns at
      // once.
      if (!(par instanceof View)) {
         return res;
      }
      View pview = (View) par;
      int[] pls = ViewUtils.getAbsLocationInWindow(pview, referenceView);

      int pvt = Math.max(0, pls[1]);
      int pvb = Math.min(ViewUtils.screenHeight, pls[1] + pview.getHeight());
      int pvl = Math.max(0, pls[0]);
      int pvr = Math.min(ViewUtils.screenWidth, pls[0] + pview.getWidth());

      int[] location = ViewUtils.getAbsLocationInWindow(firstView, referenceView);
      boolean isTextView = firstView instanceof TextView;

      int vl = Math.max(0, location[0]);
      int vr = Math.min(ViewUtils.screenWidth, location[0] + firstView.getWidth());
      int vt = Math.max(0, location[1]);
      int vb = Math.min(ViewUtils.screenHeight, location[1] + firstView.getHeight());


      res.isText = isTextView;
      // Example on a 1080-wide screen: a view at x -50 with width 200 clips to [0,150], its parent
      // at x 100 with width 500 clips to [100,600], and the intersection is [100,150].
      res.left = Math.max(vl, pvl);
      res.right = Math.min(vr, pvr);
      res.top = Math.max(vt, pvt);
      res.bottom = Math.min(vb, pvb);
      res.paddingTop = 10;
      res.paddingBottom = 10;
      res.paddingLeft = 10;
      res.paddingRight = 10;

      //view在屏幕内没有区域
      if ((vr - vl <= 0) || (vb - vt <= 0)) {
         // This tests only the view's own screen-clipped size, not the intersection with its
         // parent.
         res.left = 0;
         res.right = 0;
         res.top = 0;
         res.bottom = 0;
         res.paddingTop = 0;
         res.paddingBottom = 0;
         res.paddingLeft = 0;
         res.paddingRight = 0;
      }
      return res;
   }

   @Override
   public String toString() {
      return "ViewInfo{" +
            "top=" + top +
            ", bottom=" + bottom +
            ", left=" + left +
            ", right=" + right +
            '}';
   }
}
