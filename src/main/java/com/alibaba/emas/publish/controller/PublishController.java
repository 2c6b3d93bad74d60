/*
 * Delays peak-shaving requests and hands each back through its callback once its wait has passed.
 * peakShaving queues a request, up to twenty at a time. The thread started by the constructor
 * scans the queue about once a second under peakLock, removes each due request and passes its
 * infos and hash values back in a response. The queue and lock are static, so all instances share
 * one queue, and each instance adds its own scanning thread.
 */
package com.alibaba.emas.publish.controller;

import android.util.Log;

import com.alibaba.emas.publish.Constants;
import com.alibaba.emas.publish.channel.slide.PublishSlideUpdateInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PublishController {
    private static final String logTag = "EPublish.Ctrl";

    /**
     * Once the queue holds this many requests, peakShaving drops any further request without an
     * error.
     */
    private static final int maxPeakRequests = 20;

    private static List<PublishCtrlPeakSRequest> peakRequests = new ArrayList<PublishCtrlPeakSRequest>();
    private static final Object peakLock = new Object();
    private Thread peakThread;

    public PublishController() {
        try {
            peakThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            synchronized (peakLock) {
                                Log.d(logTag, ">>>>> deal peak list start >>>>>>");
                                Iterator<PublishCtrlPeakSRequest> iterator = peakRequests.iterator();
                                while (iterator.hasNext()) {
                                    PublishCtrlPeakSRequest publishCtrlPeakSRequest = iterator.next();
                                    long timestamp = publishCtrlPeakSRequest.timestamp;
                                    int delayTimeMills = publishCtrlPeakSRequest.delayTimeMills;
                                    List<PublishSlideUpdateInfo> infos = publishCtrlPeakSRequest.infos;
                                    PublishCtrlCallback callback = publishCtrlPeakSRequest.callback;
                                    // A request is due once more than delayTimeMills has passed
                                    // since its timestamp. With timestamp 10000 and delay 3000, it
                                    // fires on the first pass after 13000, up to a second late
                                    // because of the sleep.
                                    if (System.currentTimeMillis() - timestamp > delayTimeMills) {
                                        // Only requests that have a callback are removed. The
                                        // callback runs while peakLock is held, so new queuing
                                        // waits until it returns.
                                        if (null != callback) {
                                            Log.d(logTag, "peakS call back");
                                            PublishCtrlPeakSResponse response = new PublishCtrlPeakSResponse();
                                            response.type = Constants.ctrl_type_peak_shaving;
                                            response.infos = infos;
                                            response.hashCodeValue = publishCtrlPeakSRequest.hashCodeValue;
                                            response.hitHashBatchValue = publishCtrlPeakSRequest.hitHashBatchValue;
                                            iterator.remove();
                                            callback.callback(response);
                                        }
                                    }
                                }

                            }
                            Thread.sleep(1000);
                            Log.d(logTag, ">>>>> deal peak list end >>>>>>");
                        } catch (Exception e) {
                            Log.e(logTag, "run peakS thread error", e);
                        }
                    }
                }
            });
            peakThread.start();
        } catch (Exception e) {
            Log.e(logTag, "publish controller error", e);
        }
    }

    public void peakShaving(PublishCtrlRequest request) throws Exception {
        String type = request.type;
        if (null == type) {
            return;
        }

        // The type is matched ignoring case, and any other type is ignored.
        if (type.equalsIgnoreCase(Constants.ctrl_type_peak_shaving)) {
            if (peakRequests.size() < maxPeakRequests) {
                synchronized (peakLock) {
                    Log.d(logTag, "push data to peak list");
                    // Any request whose type matches is cast, so it must be a
                    // PublishCtrlPeakSRequest, or a ClassCastException reaches the caller.
                    PublishCtrlPeakSRequest r = (PublishCtrlPeakSRequest) request;
                    peakRequests.add(r);
                }
            }
        }
    }


}
