/*
 * Computes the coverage ratio for the views under startView by collecting only valid ViewInfos and
 * handing them, with startView and referenceView, to LineTreeCalculatorWithPadding. The ratio is
 * logged and the ViewInfos go back to their pool. The result reports the collector's root view
 * only when it differs from referenceView.
 */
package com.taobao.monitor.impl.data.calculator;

import android.view.View;

import com.taobao.monitor.logger.DataLoggerUtils;

import java.util.List;

/**
 * 计算特定视图的覆盖区域比例
 */
public class SpecificViewAreaCalculator implements ICalculator {
   private static final String LOG_TAG = "DrawCalculator2";

   private final View startView;
   private final View referenceView;

   public SpecificViewAreaCalculator(View startView, View referenceView) {
      this.startView = startView;
      this.referenceView = referenceView;
   }

   @Override
   public CalculateResult calculate() {
      ViewInfoCollector viewInfoCollector = new ViewInfoCollector(startView, referenceView);
      List<ViewInfo> infoList = viewInfoCollector.collectValid();
      View rootView = viewInfoCollector.getRootView();
      float ratio = new LineTreeCalculatorWithPadding().calculate(startView, infoList, referenceView);
      DataLoggerUtils.log(LOG_TAG, "SpecificViewAreaCalculator calculate percent = " + ratio);
      // Recycling comes after the calculation, which still reads the list.
      for (ViewInfo info : infoList) {
         info.recycle();
      }
      viewInfoCollector.releaseRes();
      return new CalculateResult(SpecificViewAreaCalculator.class, ratio, viewInfoCollector.isEditFocus(),
            viewInfoCollector.getMasterView(), rootView == referenceView ? null : rootView);
   }
}
