/*
 * Plays a radar loop as a sequence of ground overlays on the map. Once the map has loaded, a
 * background thread fetches a RadarLoopVo for a fixed station and product and posts what 1;
 * handler shows the legend and first frame, then animates the camera to it and starts play when
 * that animation finishes. play's thread steps playIndex through the frames once per second and
 * posts what 2 each time, and handler swaps the overlay for that frame. Only the map and legend
 * views of the shared layout are used.
 */
package com.dranerel.radarusa;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;

import com.dranerel.radarusa.helper.KmlHelper;
import com.dranerel.radarusa.vo.RadarLoopVo;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;

public class PlayActivity extends AppCompatActivity {

    ImageView ivLegend;

    GoogleMap googleMap;
    RadarLoopVo vo = null;
    /**
     * Written by the play thread and read on the main thread when message 2 is handled, so the
     * frame drawn is the index at handling time.
     */
    int playIndex = 0;

    /**
     * The single frame currently on the map, replaced for each new frame.
     */
    GroundOverlay overlay = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getSupportActionBar().hide();

        ivLegend = this.findViewById(R.id.iv_legend);

        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.mapview);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap googleMap) {
                PlayActivity.this.googleMap = googleMap;
                googleMap.getUiSettings().setZoomControlsEnabled(false);
                googleMap.getUiSettings().setRotateGesturesEnabled(false);
                googleMap.getUiSettings().setMapToolbarEnabled(false);
                googleMap.getUiSettings().setScrollGesturesEnabled(true);
                googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        CameraUpdate bounds = CameraUpdateFactory.newLatLngBounds(KmlHelper.getInitBounds(), 0);
                        googleMap.moveCamera(bounds);
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    // A failure is only logged and no message is sent, so the map
                                    // stays without a frame.
                                    vo = KmlHelper.getKmlLoop(PlayActivity.this, googleMap, "okx", "N0Z");
                                    handler.sendEmptyMessage(1);
                                } catch (Exception e) {
                                    Log.e("KML", Log.getStackTraceString(e));
                                }
                            }
                        }.start();
                    }
                });
            }
        });
    }

    //메시지 처리
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // A missing or empty loop stops here, before the list is indexed.
                if (vo == null || vo.list.size() <= 0) { return; }
                ivLegend.setImageBitmap(vo.legend);
                RadarLoopVo.LoopItemVo loopItemVo = vo.list.get(0);
                overlay = googleMap.addGroundOverlay(new GroundOverlayOptions().
                        image(BitmapDescriptorFactory.fromBitmap(loopItemVo.bitmap)).
                        positionFromBounds(loopItemVo.bounds));
                CameraUpdate bounds = CameraUpdateFactory.newLatLngBounds(loopItemVo.bounds, 0);
                // Playback starts only in onFinish; if the animation is cancelled, onCancel does
                // nothing and the loop never plays.
                googleMap.animateCamera(bounds, new GoogleMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        play();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            } else if (msg.what == 2) {
                RadarLoopVo.LoopItemVo loopItemVo = vo.list.get(playIndex);
                // Removing the old overlay first keeps exactly one frame visible.
                if (overlay != null) {
                    overlay.remove();
                }
                overlay = googleMap.addGroundOverlay(new GroundOverlayOptions().
                        image(BitmapDescriptorFactory.fromBitmap(loopItemVo.bitmap)).
                        positionFromBounds(loopItemVo.bounds));
            }
        }
    };

    private void play() {
        new Thread() {
            @Override
            public void run() {
                // Each step sleeps one second before publishing, so with 3 frames messages come at
                // about 1, 2 and 3 seconds for indexes 0, 1 and 2; the loop runs once, and the
                // last frame stays. A failed sleep is swallowed and the step still proceeds.
                for (int i = 0; i < vo.list.size(); i ++) {
                    try {
                        Thread.sleep(1000);
                        playIndex = i;
                        handler.sendEmptyMessage(2);
                    } catch (Exception e) {

                    }
                }
            }
        }.start();
    }
}
