package me.ele.saas.retail.base.pager;

import androidx.fragment.app.FragmentActivity;

/**
 * A fragment that hosts a React Native page; its root view is tagged with it.
 */
public interface IReactFragment {

    /**
     * This matches Fragment.getActivity(), so a Fragment meets it without more code.
     */
    FragmentActivity getActivity();
}
