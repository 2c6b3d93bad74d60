/*
 * Subscribes to Slide for one biz id and turns the ResultDO delivered for that id into a
 * PublishSlideResponse. registSlide hands the subscriber to the SlideLoad singleton. parseResult
 * takes the result's version, then parses the JSON text in peaExtra for peaId, a list of update
 * entries from "data" and flow-control settings from "peakShaving". The response is marked
 * successful only when the version, the update list and the peak-shaving block are all present.
 * Otherwise, or on an exception during parsing, it carries an error code and message taken from
 * Constants. A missing key is logged and leaves its field at the default value.
 */
package com.alibaba.emas.publish.channel.slide;

import android.util.Log;

import com.alibaba.emas.publish.Constants;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.slide.api.SlideLoad;
import com.taobao.slide.api.SlideSubscriber;
import com.taobao.slide.model.ResultDO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Slide拉取、解析Pea
 */
public class PublishSlideService {
    /**
     * log tag
     */
    private static final String LOG_TAG = "EPublish.Slide";

    /**
     * 注册Slide订阅
     * @param bizId biz id
     * @param subscriber 订阅类
     * @throws Exception
     */
    public void registSlide(String bizId, SlideSubscriber subscriber) throws Exception {
        // subscribe takes an array of biz ids, so the single id is wrapped in a one-element array.
        String[] bizIds = new String[]{bizId};
        SlideLoad.getInstance().subscribe(bizIds, subscriber);
    }

    /**
     * 解析Pea结果
     * @param bizId biz id
     * @param resultDOs Slide返回结果
     * @return 解析结果
     * @throws Exception
     */
    public PublishSlideResponse parseResult(String bizId, Map<String, ResultDO> resultDOs) throws Exception {
        PublishSlideResponse publishSlideResponse = new PublishSlideResponse();
        // A null or empty map, or one with no entry for bizId, returns at once with success false
        // and the content-error code; nothing is parsed, so version, peaId and both lists stay
        // unset.
        if (resultDOs == null || resultDOs.size() <= 0 || resultDOs.get(bizId) == null) {
            // 内容非法
            Log.e(LOG_TAG, "resultDOs size == 0");
            publishSlideResponse.success = false;
            publishSlideResponse.clientRetCode = Constants.slide_code_content_error;
            publishSlideResponse.clientRetMsg = Constants.slide_msg_content_error;
            return publishSlideResponse;
        }
        // From here on, any exception is caught below and reported as a parse error instead of
        // being thrown to the caller.
        ResultDO resultDO = resultDOs.get(bizId);
        try {
            // The version is copied before any JSON work, so it survives a later parse failure; a
            // null version alone is enough to fail the final check.
            publishSlideResponse.version = resultDO.version;
            String entity = resultDO.peaExtra;
            Log.e(LOG_TAG, "slide version is " + publishSlideResponse.version + "slide response is " + entity);
            // Every later lookup guards against a null jsonObject, so a null here leaves peaId at
            // 0 and both lists null, which the final check reports as incomplete.
            JSONObject jsonObject = JSON.parseObject(entity);
            if (jsonObject != null && jsonObject.containsKey("peaId")) {
                // peaId is a primitive, so it stays 0 when the key is absent; it is not part of
                // the success check.
                publishSlideResponse.peaId = jsonObject.getLongValue("peaId");
            } else {
                Log.e(LOG_TAG, "pea id is null");
            }
            boolean hasUpdate = false;
            // hasUpdate becomes true only for a non-empty "data" array; an absent key, a null
            // value or an empty array leaves updateInfos null, which later fails the whole
            // response.
            if (jsonObject != null && jsonObject.containsKey("data")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray != null && jsonArray.size() > 0) {
                    hasUpdate = true;
                    List<PublishSlideUpdateInfo> slideUpdateInfos = new ArrayList<PublishSlideUpdateInfo>();
                    // One PublishSlideUpdateInfo is built per array element, in array order; a
                    // null element is not skipped but yields an item with defaults, such as
                    // productId 0 and needSendMtop null.
                    for (int i = 0; i < jsonArray.size(); i++) {
                        PublishSlideUpdateInfo item = new PublishSlideUpdateInfo();
                        JSONObject obj = jsonArray.getJSONObject(i);
                        if (obj != null && obj.containsKey("productId")) {
                            item.productId = obj.getLongValue("productId");
                        } else {
                            Log.e(LOG_TAG, "product id is null");
                        }
                        if (obj != null && obj.containsKey("applicationId")) {
                            item.applicationId = obj.getLongValue("applicationId");
                        } else {
                            Log.e(LOG_TAG, "applicationId id is null");
                        }
                        if (obj != null && obj.containsKey("batchId")) {
                            item.batchId = obj.getLongValue("batchId");
                        } else {
                            Log.e(LOG_TAG, "batch id is null");
                        }
                        if (obj != null && obj.containsKey("bizType")) {
                            item.bizType = obj.getString("bizType");
                        } else {
                            Log.e(LOG_TAG, "biz type is null");
                        }
                        if (obj != null && obj.containsKey("version")) {
                            item.version = obj.getString("version");
                        } else {
                            Log.e(LOG_TAG, "version is null");
                        }
                        // needSendMtop is a Boolean, so an absent key leaves it null rather than
                        // false, and code that unboxes it must allow for that.
                        if (obj != null && obj.containsKey("needSendMtop")) {
                            item.needSendMtop = obj.getBooleanValue("needSendMtop");
                        } else {
                            Log.e(LOG_TAG, "needSendMtop is null");
                        }
                        // Items with missing fields are still added; gaps inside an item are only
                        // logged and never fail the parse.
                        slideUpdateInfos.add(item);
                    }
                    publishSlideResponse.updateInfos = slideUpdateInfos;
                } else {
                    Log.e(LOG_TAG, "pea data is null");
                }
            }
            // Set after the loop, so it stays false in every case except a non-empty data array.
            publishSlideResponse.hasUpdate = hasUpdate;
            if (jsonObject != null && jsonObject.containsKey("peakShaving")) {
                JSONObject obj = jsonObject.getJSONObject("peakShaving");
                if (obj != null) {
                    PublishSlidePeakShaving publishSlidePeakShaving = new PublishSlidePeakShaving();
                    // The timestamp is the device clock at parse time, not a value from the
                    // payload.
                    publishSlidePeakShaving.currentTimestamp = System.currentTimeMillis();
                    if (obj.containsKey("version")) {
                        publishSlidePeakShaving.version = obj.getString("version");
                    } else {
                        Log.e(LOG_TAG, "peak shaving version is null");
                    }
                    if (obj.containsKey("md5")) {
                        publishSlidePeakShaving.md5 = obj.getString("md5");
                    } else {
                        Log.e(LOG_TAG, "peak shaving md5 is null");
                    }
                    if (obj.containsKey("bucket_cnt")) {
                        // Counts and rate missing from the payload stay 0; for example, an absent
                        // bucket_cnt leaves bucket_cnt at 0.
                        publishSlidePeakShaving.bucket_cnt = obj.getIntValue("bucket_cnt");
                    } else {
                        Log.e(LOG_TAG, "peak shaving bucketCnt is null");
                    }
                    if (obj.containsKey("batch_cnt")) {
                        publishSlidePeakShaving.batch_cnt = obj.getIntValue("batch_cnt");
                    } else {
                        Log.e(LOG_TAG, "peak shaving batchCnt is null");
                    }
                    if (obj.containsKey("rate")) {
                        publishSlidePeakShaving.rate = obj.getDoubleValue("rate");
                    } else {
                        Log.e(LOG_TAG, "peak shaving rate is null");
                    }
                    if (obj.containsKey("interval")) {
                        publishSlidePeakShaving.interval = obj.getIntValue("interval");
                    } else {
                        Log.e(LOG_TAG, "peak shaving interval is null");
                    }
                    if (obj.containsKey("batchs")) {
                        JSONArray jsonArray = obj.getJSONArray("batchs");
                        // Each element is read with getIntValue into a new list; an empty array
                        // leaves batchs null.
                        if (jsonArray != null && jsonArray.size() > 0) {
                            List<Integer> batches = new ArrayList<Integer>();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                int item = jsonArray.getIntValue(i);
                                batches.add(item);
                            }
                            if (batches.size() > 0) {
                                publishSlidePeakShaving.batchs = batches;
                            }
                        } else {
                            Log.e(LOG_TAG, "peak shaving batchs size <= 0");
                        }
                    } else {
                        Log.e(LOG_TAG, "peak shaving batchs is null");
                    }
                    // Attached whenever "peakShaving" holds an object, even one with none of the
                    // inner keys, so an empty object still passes the presence check below.
                    publishSlideResponse.peakShaving = publishSlidePeakShaving;
                }
            }
            //成功失败判断
            if (publishSlideResponse.version == null || publishSlideResponse.updateInfos == null || publishSlideResponse.peakShaving == null) {
                //内容不完整
                publishSlideResponse.success = false;
                // Success needs version, updateInfos and peakShaving all non-null; for example, a
                // payload with data but no peakShaving ends here with the parse-check code while
                // peaId and hasUpdate keep their parsed values.
                publishSlideResponse.clientRetCode = Constants.slide_code_parse_check_error;
                publishSlideResponse.clientRetMsg = Constants.slide_msg_parse_check_error;
            } else {
                // success is set true only here and false on every other path, so it is never null
                // once this method returns.
                publishSlideResponse.success = true;
            }
        } catch (Exception e) {
            // A value that cannot be read as the expected type lands here; fields filled before
            // the failure are kept, but success is false with the parse-error code.
            Log.e(LOG_TAG, "Slide response error: ", e);
            publishSlideResponse.success = false;
            publishSlideResponse.clientRetCode = Constants.slide_code_parse_error;
            publishSlideResponse.clientRetMsg = Constants.slide_msg_parse_error;
        }
        // Reached by every path except the early return for missing content.
        return publishSlideResponse;
    }
}
