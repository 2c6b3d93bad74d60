/*
 * Contract for a dialog body. An implementation builds its view in getView and then exposes its
 * inner containers. It also takes a background, a key listener, headers, footers and a bottom
 * button container; the showAsMsg forms choose where a header or footer goes.
 */
package com.valravel.ebai.niceuilib.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holder 基类
 */
public interface Holder {

    void setBackgroundResource(int resId);

    View getView(LayoutInflater inflater, ViewGroup container);

    void setOnKeyListener(View.OnKeyListener keyListener);

    View getInflatedView();

    View getCombinationContainer();

    View getHeader();

    View getFooter();

    void addHeader(View headerView);

    void addHeader(View headerView, boolean showAsMsg);

    void addFooter(View footerView);

    void addFooter(View footerView, boolean showAsMsg);

    void setBottomButtonContainer(View bottomButtonContainer);

    View getBottomButtonContainer();

}
