/*
 * Bundles a KML radar layer with its map bounds and an optional legend image. The legend is
 * fetched during construction, and stays null when the URL is null or empty.
 */
package com.dranerel.radarusa.vo;

import android.graphics.Bitmap;

import com.dranerel.radarusa.helper.ImageHelper;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.data.kml.KmlLayer;

public class RadarVo {

    public KmlLayer layer;
    public Bitmap legend;
    public LatLngBounds bounds;

    public RadarVo(KmlLayer layer, LatLngBounds bounds, String legendImageUrl) throws Exception {
        if (legendImageUrl != null && !"".equals(legendImageUrl)) {
            this.legend = ImageHelper.getImageByUrl(legendImageUrl);
        }

        this.layer = layer;
        this.bounds = bounds;
    }
}
