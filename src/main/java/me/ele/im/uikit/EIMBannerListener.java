package me.ele.im.uikit;

import android.os.Bundle;

/**
 * Given to the banner in onAttach so it can report slide updates.
 */
public interface EIMBannerListener {
    void onSlideUpdate(Bundle data);
}
