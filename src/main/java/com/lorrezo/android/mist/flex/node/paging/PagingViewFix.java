/*
 * Swaps in MistPagerFix for scroll direction 0, bypassing any configured IPagerCreator there;
 * other directions use PagingView's factory.
 */
package com.lorrezo.android.mist.flex.node.paging;

import android.content.Context;

public class PagingViewFix extends PagingView {

    public PagingViewFix(Context context) {
        super(context);
    }

    @Override
    public IPager createPager(int scrollDirection, Context context) {
        if (scrollDirection == 0) {
            return new MistPagerFix(context);
        }
        return super.createPager(scrollDirection, context);
    }
}
