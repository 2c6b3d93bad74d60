package com.valravel.ebai.util;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The thumbnail address carries the source image's whole address, its own query included.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViewUtilsTest {

    @Test
    public void thumbnailRequestKeepsTheSourcesQuery() {
        String src = "http://img.shop.test/item.jpg?w=800&h=600";
        String url = ViewUtils.getThumbnailUrl(120, 90, 80, "center", src);
        assertEquals(src, Uri.parse(url).getQueryParameter("src"));
    }
}
