// Stand-in for the map vendor's place search around a point (com.amap.api.services.poisearch.PoiSearch),
// outside code: it searches the places it is given (setPlaces) for those within the bound's radius of
// its centre, nearest first, and answers on the main thread with the SDK's success code 1000.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    public static final int SUCCESS = 1000;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);
    }

    public static class Query {
        private final String keyword;
        private final String type;

        public Query(String keyword, String type) {
            this.keyword = keyword;
            this.type = type;
        }

        public String getQueryString() { return keyword; }

        public String getCategory() { return type; }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }

        public LatLonPoint getCenter() { return center; }

        public int getRange() { return radius; }
    }

    private static final List<PoiItem> PLACES = new ArrayList<>();

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    /** The places this search runs over. */
    public static synchronized void setPlaces(List<PoiItem> places) {
        PLACES.clear();
        if (places != null) {
            PLACES.addAll(places);
        }
    }

    public void setBound(SearchBound bound) { this.bound = bound; }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) { this.listener = listener; }

    public PoiResult searchPOI() {
        List<PoiItem> found = new ArrayList<>();
        synchronized (PoiSearch.class) {
            for (PoiItem item : PLACES) {
                // The query's category is ignored here, while the SDK also filters by it.
                String kw = query == null ? null : query.getQueryString();
                boolean nameHit = kw == null || kw.isEmpty() || (item.getTitle() != null && item.getTitle().contains(kw));
                if (nameHit && (bound == null || distance(bound.getCenter(), item.getLatLonPoint()) <= bound.getRange())) {
                    found.add(item);
                }
            }
        }
        if (bound != null) {
            final LatLonPoint c = bound.getCenter();
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return Double.compare(distance(c, a.getLatLonPoint()), distance(c, b.getLatLonPoint()));
                }
            });
        }
        return new PoiResult(found);
    }

    public void searchPOIAsyn() {
        final PoiResult result = searchPOI();
        // The search runs on the calling thread and only the result is posted, unlike the SDK,
        // which searches in the background.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, SUCCESS);
                }
            }
        });
    }

    static double distance(LatLonPoint a, LatLonPoint b) {
        double r = 6371000d;
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.sqrt(h));
    }
}
