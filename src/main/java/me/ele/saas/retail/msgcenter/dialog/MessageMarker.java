/*
 * Tells the message service that one message has been read. The message's userMessageId is
 * serialised by Gson as a one-element JSON array and posted with clearAll set to 0 through
 * MtopManager.requestMtop. A null model or null extras are ignored, and the response is not used.
 */
package me.ele.saas.retail.msgcenter.dialog;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import me.ele.saas.retail.model.AgooMsgModel;
import me.ele.saas.retail.mtop.MtopManager;
import me.ele.saas.retail.mtop.callback.MtopJsonCallback;

import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class MessageMarker {
    public static void markMessageRead(AgooMsgModel model){
        if(model == null || model.exts == null){
            return;
        }
        // If serialisation throws, the request still goes out with an empty id string.
        String idStr = "";
        try {
            long [] ids = new long[1];
            ids[0] = model.exts.userMessageId;
            Gson gson = new Gson();
            // Example: id 42 becomes the string [42].
            idStr = gson.toJson(ids, long[].class);
        }catch (Exception e){
            e.printStackTrace();
        }
        Map<String,String> param = new HashMap<>();
        param.put("clearAll", "0");
        param.put("userMessageIds", idStr);
        MtopManager.requestMtop("mtop.tc.ele.saas.message.user.readMessage", param, new MtopJsonCallback() {
            @Override
            public void onCallSuccess(int reqTag, MtopResponse response, BaseOutDo outDo, String dataStr, Object cachedData) {

            }

            @Override
            public void onCallCached(MtopCacheEvent cacheEvent, BaseOutDo outDo, Object cachedData) {

            }
        });
    }
}
