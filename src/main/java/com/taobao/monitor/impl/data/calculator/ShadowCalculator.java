/*
 * Estimates how much of the screen is drawn by projecting collected view rectangles onto the x and
 * y axes. calculate gets valid and invalid ViewInfos from a ViewInfoCollector, and fillLines turns
 * each one into pooled Lines sorted by start. mergeLines fuses the invalid intervals, and
 * computeUncoveredLength sums the union of the valid intervals minus, if countOverlap is set,
 * their overlap with the invalid runs. The per-axis sums divided by screen size are folded into
 * one capped ratio, and then every ViewInfo and Line goes back to its pool.
 */
package com.taobao.monitor.impl.data.calculator;

import android.view.View;

import com.taobao.monitor.impl.data.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 面积法计算绘制占比：按横向与纵向投影长度估算覆盖比例
 */

public class ShadowCalculator implements ICalculator {
   private static final String LOG_TAG = "DrawCalculator2";
   /**
    * Above these fractions an axis scores a flat 0.4, and at or below them it scores half the
    * fraction, so hor 0.6 gives 0.3 but hor 0.61 gives 0.4.
    */
   private static final float HOR_THRESHOLD = 0.6f;
   private static final float VERT_THRESHOLD = 0.8f;


   private final View startView;
   private final View referenceView;
   private final boolean countOverlap;

   private final List<Line> horizontalLines = new ArrayList<>();
   private final List<Line> verticalLines = new ArrayList<>();
   private final List<Line> invalidHorizontalLines = new ArrayList<>();
   private final List<Line> invalidVerticalLines = new ArrayList<>();

   public ShadowCalculator(View firstView, View referenceView, boolean countOverlap) {
      this.startView = firstView;
      this.referenceView = referenceView;
      this.countOverlap = countOverlap;
   }

   @Override
   public CalculateResult calculate() {
      ViewInfoCollector infoCollector = new ViewInfoCollector(startView, referenceView);
      List<ViewInfo> validInfoList = new ArrayList<>();
      List<ViewInfo> invalidInfoList = new ArrayList<>();
      infoCollector.collectAssorted(validInfoList, invalidInfoList);
      View rootView = infoCollector.getRootView();

      fillLines(validInfoList, horizontalLines, verticalLines);
      fillLines(invalidInfoList, invalidHorizontalLines, invalidVerticalLines);

      List<Line> invalidHorizontals = mergeLines(invalidHorizontalLines);
      List<Line> invalidVerticals = mergeLines(invalidVerticalLines);
      // Example on a 1080-wide screen: valid spans [0,100], [50,200] and [300,400] form runs of
      // 200 and 100, so hor is about 0.28; with countOverlap and an invalid run [150,350], 50 is
      // taken from each run and hor is about 0.19.
      float hor = (float) computeUncoveredLength(horizontalLines, invalidHorizontals, countOverlap) / ViewUtils.screenWidth;
      float vert = (float) computeUncoveredLength(verticalLines, invalidVerticals, countOverlap) / ViewUtils.screenHeight;
      // This must come after the sums, because Line.recycle zeroes start and end.
      recycleViewInfos(validInfoList, horizontalLines, verticalLines);
      recycleViewInfos(invalidInfoList, invalidHorizontalLines, invalidVerticalLines);
      recycleLines(invalidHorizontals);
      recycleLines(invalidVerticals);
      infoCollector.releaseRes();
      // Each axis adds at most 0.4, so ratio stays within [0, 0.8]; for example hor 0.5 and vert
      // 0.9 give 0.25 + 0.4 = 0.65.
      float ratio = (hor > HOR_THRESHOLD ? 0.4f : 0.5f * hor) + (vert > VERT_THRESHOLD ? 0.4f : 0.5f * vert);
      return new CalculateResult(ShadowCalculator.class, ratio, infoCollector.isEditFocus(), infoCollector.getMasterView(),
            rootView == referenceView ? null : rootView);
   }

   /**
    * Appends to the lists without clearing them, then sorts them by start, which is the order
    * every sweep below relies on.
    */
   private void fillLines(List<ViewInfo> infoList, List<Line> horizontalLines, List<Line> verticalLines) {
      if (null == infoList) {
         return;
      }
      for (ViewInfo vi : infoList) {
         // Pair in horizontal lines
         Line line = Line.obtain(vi.left, vi.right);
         // Pair in vertical lines
         Line verticalLine = Line.obtain(vi.top, vi.bottom);
         horizontalLines.add(line);
         verticalLines.add(verticalLine);
      }
      Collections.sort(horizontalLines);
      Collections.sort(verticalLines);
   }


   /**
    * 将所有覆盖区域合并
    *
    * @param lines 所有的line添加进去，无需进行合并操作
    * @return 合并后的线段
    */
   private List<Line> mergeLines(List<Line> lines) {
      // Sweeps intervals sorted by start, extending the current run while the next interval starts
      // before its end; runs that only touch stay separate, and when the first start is
      // non-negative the initial empty run [0,0] is emitted first.
      List<Line> merged = new ArrayList<>();
      int start = 0;
      int end = 0;
      for (int i = 0; i < lines.size(); i++) {
         Line line = lines.get(i);
         if (end <= line.start) {
            merged.add(Line.obtain(start, end));
            start = line.start;
            end = line.end;
         } else if (end < line.end) {
            end = line.end;
         }
      }
      if (start != end) {
         merged.add(Line.obtain(start, end));
      }
      return merged;
   }

   /**
    * 获取未被正向遮挡的长度总和
    *
    * @param lines         所有的line添加进去，无需进行合并操作
    * @param invalidLines  反向遮挡区域
    * @param countOverlaps 反向遮挡区域与区间相交的长度是否算入未遮挡
    * @return 计算后的未被遮盖长度
    */
   private int computeUncoveredLength(List<Line> lines, List<Line> invalidLines, boolean countOverlaps) {
      // Uses the same sweep as mergeLines, but adds each run's length less its overlap with the
      // invalid runs; the last run is added after the loop.
      int res = 0;
      int start = 0;
      int end = 0;
      int length = end - start;
      for (int i = 0; i < lines.size(); i++) {
         Line linei = lines.get(i);
         if (end <= linei.start) {
            res += length - computeOverlapLength(start, end, invalidLines, countOverlaps);
            start = linei.start;
            end = linei.end;
            length = end - start;
         } else if (end < linei.end) {
            end = linei.end;
            length = end - start;
         }
      }
      res += length - computeOverlapLength(start, end, invalidLines, countOverlaps);
      return res;
   }

   /**
    * The invalid runs are sorted and disjoint, so runs ending before start are skipped and the
    * scan stops at the first run past end; the result is 0 unless countOverlaps is set.
    */
   private int computeOverlapLength(int start, int end, List<Line> lines, boolean countOverlaps) {
      int res = 0;
      if (!countOverlaps || null == lines) {
         return res;
      }
      for (Line linei : lines) {
         if (linei.end < start) {
            continue;
         }
         if (end < linei.start) {
            break;
         }
         int overlapStart = Math.max(linei.start, start);
         int overlapEnd = Math.min(linei.end, end);
         res += (overlapEnd - overlapStart);
      }
      return res;
   }

   private void recycleViewInfos(List<ViewInfo> infoList, List<Line> linesH, List<Line> linesV) {
      if (null != infoList) {
         for (ViewInfo vi : infoList) {
            vi.recycle();
         }
         infoList.clear();
      }
      recycleLines(linesH);
      recycleLines(linesV);
   }

   private void recycleLines(List<Line> lines) {
      if (null == lines) {
         return;
      }
      for (Line linei : lines) {
         linei.recycle();
      }
      lines.clear();
   }

   /**
    * An interval on one axis; its static pool of up to 100 instances is shared by every caller of
    * obtain.
    */
   public static class Line implements Comparable<Line> {
      private static final int MAX_POOL_SIZE = 100;
      private static Queue<Line> POOL = new LinkedList<>();
      // 横向时表示左边，纵向时表示上边
      int start;
      // 横向时表示右边，纵向时表示下边
      int end;

      public static Line obtain(int start, int end) {
         Line line = POOL.poll();
         if (null == line) {
            line = new Line();
         }
         line.start = start;
         line.end = end;
         return line;
      }

      /**
       * start and end are zeroed even when the pool is full, so a Line must not be read after it
       * is recycled.
       */
      public void recycle() {
         if (POOL.size() < MAX_POOL_SIZE) {
            POOL.add(this);
         }
         start = 0;
         end = 0;
      }

      @Override
      public int compareTo(Line line) {
         return Integer.compare(start, line.start);
      }
   }
}
