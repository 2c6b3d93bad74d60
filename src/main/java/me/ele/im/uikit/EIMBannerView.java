package me.ele.im.uikit;

import android.os.Bundle;
import android.view.ViewGroup;

/** A banner the host app shows above the message list. */
public interface EIMBannerView {
    void onAttach(ViewGroup parent, Bundle data, EIMBannerListener listener);

    void onDetach(ViewGroup parent);
}
