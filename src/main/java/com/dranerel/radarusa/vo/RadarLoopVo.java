/*
 * Holds an ordered list of timed radar image frames, each with its map bounds, plus one legend
 * image, for looping over a map. Frames are appended through add in the order they will be shown.
 */
package com.dranerel.radarusa.vo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.dranerel.radarusa.R;
import com.dranerel.radarusa.helper.ImageHelper;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;

public class RadarLoopVo {

    public class LoopItemVo {
        public String name;
        public String beginTime;
        public String endTime;
        public Bitmap bitmap;
        public LatLngBounds bounds;

        public LoopItemVo(String name, String begin, String end, Bitmap bitmap, LatLngBounds bounds) {
            this.name = name;
            this.beginTime = begin;
            this.endTime = end;
            this.bitmap = bitmap;
            this.bounds = bounds;
        }
    }

    public ArrayList<LoopItemVo> list;
    public Bitmap legend;

    public RadarLoopVo() {
        this.list = new ArrayList<>();
    }

    public void setLegendImageUrl(String legendUrl) throws Exception {
        this.legend = ImageHelper.getImageByUrl(legendUrl);
    }

    public void add(Context context, String name, String beginTime, String endTime, String radarUrl, double north, double south, double west, double east) throws Exception {
        Bitmap radarImage = null;

        try {
            // Any "http:" in the URL is rewritten to "https:" before fetching. If the fetch
            // throws, the frame gets the blank drawable instead and the error is logged, so one
            // failed download still adds a frame.
            radarImage = ImageHelper.getImageByUrl(radarUrl.replace("http:", "https:"));
        } catch (Exception e) {
            radarImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.blank);
            Log.e("KML", Log.getStackTraceString(e));
        }

        // The builder makes the smallest box holding both corners, so north 50, south 24, west
        // -125, east -66 gives southwest (24,-125) and northeast (50,-66).
        LatLngBounds.Builder radarBoundsBuilder = new LatLngBounds.Builder();
        radarBoundsBuilder.include(new LatLng(north, west));
        radarBoundsBuilder.include(new LatLng(south, east));

        this.list.add(new LoopItemVo(name, beginTime, endTime, radarImage, radarBoundsBuilder.build()));
    }
}
