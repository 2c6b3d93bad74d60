/*
 * Handles the flex node action named imsdkShowPictures by opening PreviewPictureActivity on a list
 * of pictures at a chosen start position. The constructor records the image loader adapter's class
 * name, which is passed to the preview as a string. invoke filters by action name, and parseData
 * reads index and pictures through fastjson into PictureData. Only data that passes isValid starts
 * the preview, and exceptions are swallowed.
 */
package me.ele.im.limoo.dynamic;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorrezo.android.mist.flex.action.CallbackableNodeAction;
import com.lorrezo.android.mist.flex.action.NodeActionCallback;
import com.lorrezo.android.mist.flex.event.NodeEvent;

import java.util.ArrayList;
import java.util.List;

import me.ele.im.uikit.EIMImageLoaderAdapter;
import me.ele.im.uikit.picture.PreviewPictureActivity;

public class LimooShowPictureAction extends CallbackableNodeAction {

    public static final String TAG = LimooShowPictureAction.class.getSimpleName();

    private static String ACTION_NAME = "imsdkShowPictures";

    private static String ACTION_KEY_INDEX = "index";

    private static String ACTION_KEY_PICS = "pictures";

    private String sImageLoader;


    public LimooShowPictureAction(Class<? extends EIMImageLoaderAdapter> imageLoader) {
        this.sImageLoader = imageLoader.getName();
    }

    @Override
    public String name() {
        return ACTION_NAME;
    }

    @Override
    public void invoke(NodeEvent event, String action, Object data, NodeActionCallback callback) {
        Log.e(TAG, "ACTION:" + action);

        if (!ACTION_NAME.equals(action)) {
            return;
        }
        if (data == null) {
            return;
        }
        try {
            PictureData input = parseData(data);
            if (input != null && input.isValid()) {
                PreviewPictureActivity.startPreview(event.view.getContext(), input.index, input.picsArray, sImageLoader);
            }
        } catch (Exception e) {
        }
    }

    private PictureData parseData(Object data) {
        if (data == null) {
            return null;
        }
        try {
            JSONObject jsonObject = (JSONObject) JSON.toJSON(data);
            // The index is read as a string, so a number 2 arrives as "2" and is parsed in
            // PictureData.set.
            String index = jsonObject.getString(ACTION_KEY_INDEX);
            JSONArray pics = jsonObject.getJSONArray(ACTION_KEY_PICS);
            // A missing or empty pictures array ends parsing here with null.
            if (pics == null || pics.size() == 0) {
                return null;
            }
            PictureData pictureData = new PictureData();
            pictureData.set(index, pics);
            return pictureData;
        } catch (Exception e) {
        }
        return null;
    }

    public class PictureData {
        public int index = 0;
        public List<String> picsArray = new ArrayList<>();

        /**
         * Example: index 1 with two pictures is valid, but index 2 is not, since the index must be
         * below the list size.
         */
        public boolean isValid() {
            if (picsArray == null || picsArray.size() <= 0) {
                return false;
            }
            if (index < picsArray.size()) {
                return true;
            }
            return false;
        }

        public void set(String indexStr, JSONArray pars) {
            try {
                // parseInt runs first, so a null or non-numeric index throws before any picture is
                // added. That leaves picsArray empty, and isValid rejects the data.
                index = Integer.parseInt(indexStr);
                int size = pars.size();
                for (int i = 0; i < size; i++) {
                    picsArray.add(pars.getString(i));
                }
            } catch (Exception e) {
            }
        }
    }
}
