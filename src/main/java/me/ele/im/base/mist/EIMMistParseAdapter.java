/*
 * Builds a View inside the given parent from a JSON template and its data.
 */
package me.ele.im.base.mist;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;

public interface EIMMistParseAdapter {

    View parse(ViewGroup parent, JSONObject templateObj, JSONObject dataObj);

}
