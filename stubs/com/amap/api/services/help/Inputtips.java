// Stand-in for the AMap search SDK: input tips from places.txt, names containing the keyword (the given city's first), rCode 0 on the main looper.
package com.amap.api.services.help;

import android.content.Context;

import com.amap.Places;
import com.amap.api.services.core.AMapException;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    private final InputtipsListener listener;

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int rCode);
    }

    public Inputtips(Context context, InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtips(String keyword, String city) throws AMapException {
        final List<Tip> tips = new ArrayList<>();
        int inCity = 0;
        String k = keyword == null ? "" : keyword.trim();
        String c = city == null ? "" : city.trim();
        for (String[] p : Places.all()) {
            if (!k.isEmpty() && p[0].contains(k)) tips.add(c.contains(p[2]) ? inCity++ : tips.size(), new Tip(p[0], p[2] + p[1]));
        }
        Places.post(() -> listener.onGetInputtips(tips, 0));
    }
}
