// Stand-in for the map vendor's place-search service (com.amap.api.services.help.Inputtips), an
// outside service: it searches the places it is given (setPlaces) for the query's keyword, within
// the query's city when one is set (a place's district, or its address, names the city), and answers
// on the main thread with the SDK's success code 1000.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    public static final int SUCCESS = 1000;

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int code);
    }

    private static final List<Tip> PLACES = new ArrayList<>();

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    /** The places this search runs over. */
    public static synchronized void setPlaces(List<Tip> places) {
        PLACES.clear();
        if (places != null) {
            PLACES.addAll(places);
        }
    }

    public void setInputtipsListener(InputtipsListener listener) { this.listener = listener; }

    public List<Tip> requestInputtips() {
        List<Tip> found = new ArrayList<>();
        String keyword = query.getKeyword();
        String city = query.getCity();
        synchronized (Inputtips.class) {
            for (Tip tip : PLACES) {
                boolean nameHit = tip.getName() != null && !TextUtils.isEmpty(keyword) && tip.getName().contains(keyword);
                boolean cityHit = TextUtils.isEmpty(city)
                        || (tip.getDistrict() != null && tip.getDistrict().contains(city))
                        || (tip.getAddress() != null && tip.getAddress().contains(city));
                if (nameHit && cityHit) {
                    found.add(tip);
                }
            }
        }
        return found;
    }

    public void requestInputtipsAsyn() {
        final List<Tip> found = requestInputtips();
        // The search runs on the calling thread and only the answer is posted, unlike the SDK,
        // which searches in the background.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetInputtips(found, SUCCESS);
                }
            }
        });
    }
}
