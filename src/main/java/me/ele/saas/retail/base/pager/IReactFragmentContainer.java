package me.ele.saas.retail.base.pager;

import android.os.Bundle;

/**
 * An activity hosting React Native pages that can be closed from JS with a result.
 */
public interface IReactFragmentContainer {

    void dismiss(Bundle result);
}
