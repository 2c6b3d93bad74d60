/*
 * Renders a Mist template into an Android view. The template JSON and item data are built into a
 * MistItem using the shared Env from MistInitManager, which must be set beforehand. Its display
 * node is then rendered under the given parent.
 */
package me.ele.saas.retail.im.mist.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.lorrezo.android.mist.api.Env;
import com.lorrezo.android.mist.flex.MistItem;
import com.lorrezo.android.mist.flex.MistTemplateModelImpl;

import me.ele.im.base.mist.EIMMistParseAdapter;
import me.ele.saas.retail.im.mist.MistInitManager;

public class MistParseAdapter implements EIMMistParseAdapter {
    @Override
    public View parse(ViewGroup viewGroup, JSONObject templateData, JSONObject itemData) {
        // A null template, or any exception while building or rendering, yields null rather than a
        // view.
        if (templateData == null) {
            return null;
        }
        try {
            Env env = MistInitManager.env;
            MistTemplateModelImpl model = MistTemplateModelImpl.createFromContent(env, "xxx", "{}", templateData);
            MistItem mistItem = new MistItem(viewGroup.getContext(), env, model, itemData);
            mistItem.buildDisplayNode();

            return mistItem.renderConvertView(viewGroup.getContext(), viewGroup, null, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
