/*
 * Builds a pager for a scroll direction and context.
 */
package com.lorrezo.android.mist.flex.node.paging;

import android.content.Context;

public interface IPagerCreator {

    IPager createPager(int direction, Context context);

}
