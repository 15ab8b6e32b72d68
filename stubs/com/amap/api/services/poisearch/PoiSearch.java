// Stand-in for the AMap search SDK: place search over places.txt by name or district, paged, rCode 0 on the main looper.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.Places;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private final Query query;
    private OnPoiSearchListener listener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }

    public static class Query {
        final String query;
        int pageSize = 20, pageNum;

        /**
         * The category ctgr is ignored in this stub, unlike AMap, which limits results to it.
         */
        public Query(String query, String ctgr) {
            this.query = query == null ? "" : query.trim();
        }

        public void setPageSize(int pageSize) { this.pageSize = pageSize; }

        public void setPageNum(int pageNum) { this.pageNum = pageNum; }
    }

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        List<PoiItem> all = new ArrayList<>();
        String q = query.query;
        for (String[] p : Places.all()) {
            // Matches names and districts in places.txt only; AMap queries its online service.
            if (q.isEmpty() || !(p[0].contains(q) || p[1].contains(q))) continue;
            PoiItem item = new PoiItem(new LatLonPoint(Places.lat(p), Places.lng(p)));
            if (p[0].equals(q)) all.add(0, item);
            else all.add(item);
        }
        int from = Math.min(all.size(), Math.max(0, query.pageNum) * query.pageSize);
        final PoiResult result = new PoiResult(query, new ArrayList<>(all.subList(from, Math.min(all.size(), from + query.pageSize))));
        Places.post(() -> listener.onPoiSearched(result, 0));
    }
}
