/*
 * Lists captured network exchanges in a RecyclerView, each entry a map keyed by strings such as
 * timeStr, isHttp, request and response. HTTP entries carry okhttp objects, while mtop entries
 * carry MtopResponse and IMTOPDataObject values. The two kinds differ in title, detail format and
 * trace-id header. A tap on a title shows or hides a pretty-printed JSON detail that is built on a
 * worker thread and applied on the main thread, and a quick second tap on the detail toggles it
 * through the title. The list is the same object DebugNetworkDataHelper appends to, so clear
 * empties that store too.
 */
package com.calriria.debugger.network;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.ele.saas.retai.debugger.R;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;

import okhttp3.Headers;
import okhttp3.Request;

public class DebugNetworkAdapter extends RecyclerView.Adapter<DebugNetworkAdapter.NetworkDataHolder> {

    /**
     * Holds the helper's own list, not a copy; new entries appear once the adapter is told to
     * refresh.
     */
    private List<Map<String, Object>> dataList = DebugNetworkDataHelper.getDataList();

    /**
     * Carries formatted detail text from the worker thread back to the main thread, where views
     * may be changed.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * One flag for the whole adapter: while any row's detail is being built, title taps on every
     * row are ignored.
     */
    private boolean detailLoading = false;

    /**
     * Time of the last detail tap on any row, used for the 500 ms double-tap check.
     */
    private long lastClickTime = 0;

    @NonNull
    @Override
    public NetworkDataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.network_item_view, parent, false);
        return new NetworkDataHolder(contentView);
    }

    @Override
    public void onBindViewHolder(@NonNull final NetworkDataHolder networkDataHolder, int position) {
        // 获取 RecyclerView 当前的绑定位置
        int adapterPosition = networkDataHolder.getAdapterPosition();

        final Map<String, Object> data = dataList.get(adapterPosition);

        // A null entry returns before any listener is set, so the holder keeps the views and
        // listeners from its previous binding.
        if (data == null) {
            return;
        }

        String timeStr = (String) data.get("timeStr");
        // A missing isHttp counts as false, so such an entry is handled as mtop.
        boolean isHttp = data.get("isHttp") != null && (Boolean) data.get("isHttp");
        if (isHttp) {
            Request request = (Request) data.get("request");
            networkDataHolder.titleTv.setText("time:" + timeStr + ", http-request: " + request.url());
            // HTTP rows get their full detail text at bind time, and the detail view's visibility
            // is not changed here.
            networkDataHolder.detailTv.setText(formatRawDetail(data));
        } else {
            MtopResponse response = (MtopResponse) data.get("response");
            // mtop rows start collapsed; their title turns red unless the return code is exactly
            // SUCCESS, and a null response leaves the title text and color as they were.
            networkDataHolder.detailTv.setText("");
            networkDataHolder.detailTv.setVisibility(View.GONE);
            if (response != null) {
                boolean success = "SUCCESS".equals(response.getRetCode());
                networkDataHolder.titleTv.setText("time:" + timeStr + ", api：" + response.getApi());
                networkDataHolder.titleTv.setTextColor(success ? Color.BLACK : Color.RED);
            }
        }

        networkDataHolder.detailTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long nowClickTime = System.currentTimeMillis();
                // Taps at 1000 and 1400 ms fall within 500 ms, so the second fires the title click
                // and toggles the detail; the window restarts from every tap.
                if (nowClickTime - lastClickTime <= 500) {
                    // 触发标题栏点击事件
                    networkDataHolder.titleTv.performClick();
                }

                lastClickTime = nowClickTime;
            }
        });
        networkDataHolder.titleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailLoading) {
                    return;
                }
                detailLoading = true;
                // Opening formats the detail on a new thread and posts the result to the main
                // thread, which shows it and only then clears detailLoading; closing hides it and
                // clears the flag at once.
                if (networkDataHolder.detailTv.getVisibility() == View.GONE) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // HTTP rows use formatRawDetail and mtop rows formatParsedDetail, the
                            // same choice the copy button makes.
                            String detailStr = isHttp ? formatRawDetail(data) : formatParsedDetail(data);

                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    networkDataHolder.detailTv.setText(detailStr);

                                    networkDataHolder.detailTv.setVisibility(View.VISIBLE);
                                    detailLoading = false;
                                }
                            });
                        }
                    }).start();
                } else {
                    networkDataHolder.detailTv.setVisibility(View.GONE);
                    detailLoading = false;
                }
            }
        });
        networkDataHolder.copyTraceIdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // HTTP rows read EagleEye-TraceId from the okhttp response headers; mtop rows copy
                // the first x-eagleeye-id value and copy nothing when that header is absent or
                // empty.
                if (isHttp) {
                    Headers responseHeaders = (Headers) data.get("responseHeaders");
                    String traceId = responseHeaders.get("EagleEye-TraceId");
                    copyToClipboard(v.getContext(), traceId);
                } else {
                    MtopResponse response = (MtopResponse) data.get("response");
                    if (response != null && response.getHeaderFields() != null) {
                        List<String> eagleeyeIdList = response.getHeaderFields().get("x-eagleeye-id");
                        if (eagleeyeIdList != null && eagleeyeIdList.size() > 0) {
                            copyToClipboard(v.getContext(), eagleeyeIdList.get(0));
                        }
                    }
                }
            }
        });

        networkDataHolder.copyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the title toggle, this formats on the main thread.
                String detailStr = isHttp ? formatRawDetail(data) : formatParsedDetail(data);
                copyToClipboard(v.getContext(), detailStr);
            }
        });
    }

    private String formatRawDetail(Map<String, Object> data) {
        // LinkedHashMap keeps these keys in insertion order in the output, WriteMapNullValue keeps
        // keys whose value is null, and PrettyFormat indents the text.
        Map<String, Object> jsonObject = new LinkedHashMap<>();
        jsonObject.put("requestParams", data.get("requestParams"));
        jsonObject.put("requestHeaders", data.get("requestHeaders"));
        jsonObject.put("responseHeaders", data.get("responseHeaders"));
        jsonObject.put("request", data.get("request"));
        jsonObject.put("response", data.get("response"));
        return JSON.toJSONString(jsonObject, new SerializerFeature[]{SerializerFeature.PrettyFormat, SerializerFeature.WriteMapNullValue});
    }

    /**
     * Unlike formatRawDetail, adds cookies and, when responseStr is non-empty, parses it into a
     * Map so the body prints as nested JSON; otherwise the MtopResponse object itself is
     * serialized.
     */
    private String formatParsedDetail(Map<String, Object> data) {
        IMTOPDataObject request = (IMTOPDataObject) data.get("request");
        MtopResponse response = (MtopResponse) data.get("response");
        Map<String, Object> jsonObject = new LinkedHashMap<>();
        jsonObject.put("requestParams", data.get("requestParams"));
        jsonObject.put("requestHeaders", data.get("requestHeaders"));
        jsonObject.put("responseHeaders", data.get("responseHeaders"));
        jsonObject.put("cookies", data.get("cookies"));
        jsonObject.put("request", request);
        String responseStr = (String) data.get("responseStr");
        if (!TextUtils.isEmpty(responseStr)) {
            jsonObject.put("response", JSONObject.parseObject(responseStr, Map.class));
        } else {
            jsonObject.put("response", response);
        }
        return JSON.toJSONString(jsonObject, new SerializerFeature[]{SerializerFeature.PrettyFormat, SerializerFeature.WriteMapNullValue});
    }

    private void copyToClipboard(Context activity, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the current primary clip with plain text under the label "label", then confirms
        // with a short toast.
        ClipData clipData = ClipData.newPlainText("label", text);
        clipboardManager.setPrimaryClip(clipData);
        Toast.makeText(activity, "信息已复制到剪贴板", Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Also empties the shared store in DebugNetworkDataHelper, then redraws every row.
     */
    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    /**
     * Looks up the four views once per inflated item, so binding does not search the layout again.
     */
    static class NetworkDataHolder extends RecyclerView.ViewHolder {
        TextView titleTv;
        TextView detailTv;
        Button copyBtn;
        Button copyTraceIdBtn;

        public NetworkDataHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.tv_title);
            detailTv = itemView.findViewById(R.id.tv_detail);
            copyBtn = itemView.findViewById(R.id.btn_copy);
            copyTraceIdBtn = itemView.findViewById(R.id.btn_copy_trace);
        }
    }
}
