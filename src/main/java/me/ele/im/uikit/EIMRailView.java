package me.ele.im.uikit;

import android.os.Bundle;
import android.view.ViewGroup;

/** A rail view the host app shows in the chat window. */
public interface EIMRailView {
    void onAttach(ViewGroup parent, Bundle data, EIMRailListener listener);

    void onDetach(ViewGroup parent);
}
