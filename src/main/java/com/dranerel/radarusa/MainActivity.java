/*
 * Shows a radar overlay on a Google map for a chosen region and radar product, with a region
 * picker panel, a text filter for it and an exit dialog that carries an ad. The spinner, the
 * region list and the map-loaded callback all end in search, which shows the loading layer,
 * removes the previous layer and fetches a new RadarVo on a background thread. That thread reports
 * to handler with what 1 or -1; handler draws the layer, legend and camera move, then hides the
 * loading layer. While the loading layer is visible, the spinner, list and region-header taps are
 * ignored, so only one search runs at a time.
 */
package com.dranerel.radarusa;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dranerel.radarusa.helper.ADHelper;
import com.dranerel.radarusa.helper.KmlHelper;
import com.dranerel.radarusa.helper.RadarHelper;
import com.dranerel.radarusa.helper.RegionHelper;
import com.dranerel.radarusa.vo.RadarVo;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;

public class MainActivity extends AppCompatActivity {

    /**
     * Its visibility doubles as the busy flag checked by the listeners and set or cleared by
     * search and handler.
     */
    LinearLayout llLoading;
    ImageView ivLoading;
    ImageView ivLegend;
    Spinner spRadar;
    ListView lvRegion;
    TextView tvRegion;
    LinearLayout llRegion;
    CardView cvRegion;
    EditText etFind;

    AdView adRectangleView;

    /**
     * Assigned in onMapReady; until then it is null, and search passes it to KmlHelper as is.
     */
    GoogleMap googleMap;
    /**
     * Result of the last successful fetch, null before the first and after a failure; written on
     * the worker thread and read on the main thread by search and handler.
     */
    RadarVo vo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ADHelper.settingAdmob(this);
        adRectangleView = ADHelper.getRectangleAd(this);

        getSupportActionBar().hide();

        llLoading = this.findViewById(R.id.ll_loading);
        ivLoading = this.findViewById(R.id.iv_loading);
        ivLoading.setBackgroundResource(R.drawable.ani_loading);
        AnimationDrawable anim = (AnimationDrawable) ivLoading.getBackground();
        anim.start();

        ivLegend = this.findViewById(R.id.iv_legend);

        spRadar = this.findViewById(R.id.sp_radar);
        spRadar.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, RadarHelper.getRadarArrays()));
        spRadar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Skips the change while a search is running, so two worker threads never overlap.
                if (llLoading.getVisibility() == View.VISIBLE) { return; }

                // The station comes from the region name currently shown in tvRegion, so switching
                // product keeps the same region.
                String station = RegionHelper.getStation(tvRegion.getText().toString());
                String dataproduct = RadarHelper.getRadarDataproduct((String) spRadar.getSelectedItem());
                search(station, dataproduct);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });

        lvRegion = this.findViewById(R.id.lv_region);
        lvRegion.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, RegionHelper.getRegionArrays()));
        lvRegion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (llLoading.getVisibility() == View.VISIBLE) { return; }

                // Reads the item from the list's current adapter, so a position taken from the
                // filtered list still maps to the right entry.
                String region = RegionHelper.getRegionName(((ArrayAdapter<String>) lvRegion.getAdapter()).getItem(i));
                String station = RegionHelper.getStation(region);
                String dataproduct = null;
                int type = RegionHelper.getType(region);

                // HEADER entries cannot be chosen: nothing is fetched and the panel stays open.
                // SINGLE has a fixed product and locks the spinner. MULTI takes the spinner's
                // product. Any other type still searches, with a null product.
                if (type == RegionHelper.HEADER) {
                    return;
                } else if (type == RegionHelper.SINGLE) {
                    dataproduct = RegionHelper.getDataproduct(region);
                    spRadar.setEnabled(false);
                } else if (type == RegionHelper.MULTI) {
                    dataproduct = RadarHelper.getRadarDataproduct((String) spRadar.getSelectedItem());
                    spRadar.setEnabled(true);
                }

                // Searching before closing the panel and updating tvRegion means the spinner
                // listener later reads this region's name back from tvRegion.
                search(station, dataproduct);
                cvRegion.setVisibility(View.GONE);
                tvRegion.setText(region);
            }
        });

        tvRegion = this.findViewById(R.id.tv_region);
        // Shows the same region, getRegion(1), that onMapLoaded searches first, so the label and
        // the first overlay agree.
        tvRegion.setText(RegionHelper.getRegion(1));

        llRegion = this.findViewById(R.id.ll_region);
        llRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (llLoading.getVisibility() == View.VISIBLE) { return; }

                // Tapping the header toggles the region panel open or closed.
                if (cvRegion.getVisibility() == View.VISIBLE) {
                    cvRegion.setVisibility(View.GONE);
                } else {
                    cvRegion.setVisibility(View.VISIBLE);
                }
            }
        });

        cvRegion = this.findViewById(R.id.cv_region);
        // The panel starts hidden and is opened only through llRegion.
        cvRegion.setVisibility(View.GONE);

        etFind = this.findViewById(R.id.et_find);
        etFind.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On Done or Next the list is rebuilt: the full list for empty text, otherwise the
                // filtered list; returning false lets the system still handle the action.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    if ("".equals(etFind.getText().toString())) {
                        lvRegion.setAdapter(new ArrayAdapter(MainActivity.this, android.R.layout.simple_list_item_1, RegionHelper.getRegionArrays()));
                    } else {
                        lvRegion.setAdapter(new ArrayAdapter(MainActivity.this, android.R.layout.simple_list_item_1, RegionHelper.getRegionArrays(etFind.getText().toString())));
                    }
                }

                return false;
            }
        });
        etFind.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Restores the full list as soon as a key leaves the field empty; returning false
                // lets the key still reach the field.
                if ("".equals(etFind.getText().toString())) {
                    lvRegion.setAdapter(new ArrayAdapter(MainActivity.this, android.R.layout.simple_list_item_1, RegionHelper.getRegionArrays()));
                }

                return false;
            }
        });

        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.mapview);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap googleMap) {
                MainActivity.this.googleMap = googleMap;
                // Turns off zoom buttons, rotation and the map toolbar and keeps panning on.
                googleMap.getUiSettings().setZoomControlsEnabled(false);
                googleMap.getUiSettings().setRotateGesturesEnabled(false);
                googleMap.getUiSettings().setMapToolbarEnabled(false);
                googleMap.getUiSettings().setScrollGesturesEnabled(true);
                googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        // Bounds with zero padding are applied in onMapLoaded, after the map has a
                        // size, which newLatLngBounds needs.
                        CameraUpdate bounds = CameraUpdateFactory.newLatLngBounds(KmlHelper.getInitBounds(), 0);
                        googleMap.moveCamera(bounds);

                        String region = RegionHelper.getRegion(1);
                        String station = RegionHelper.getStation(region);
                        String dataproduct = null;
                        int type = RegionHelper.getType(region);

                        // Same type branching as the region list's click handler, applied to the
                        // initial region; a HEADER entry starts no search.
                        if (type == RegionHelper.HEADER) {
                            return;
                        } else if (type == RegionHelper.SINGLE) {
                            dataproduct = RegionHelper.getDataproduct(region);
                            spRadar.setEnabled(false);
                        } else if (type == RegionHelper.MULTI) {
                            dataproduct = RadarHelper.getRadarDataproduct((String) spRadar.getSelectedItem());
                            spRadar.setEnabled(true);
                        }

                        search(station, dataproduct);
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes the region panel; only when it is already closed does it ask to leave.
        if (cvRegion.getVisibility() == View.VISIBLE) {
            cvRegion.setVisibility(View.GONE);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.msg_exit));
            // A view can have only one parent, so the shared ad view is detached from an earlier
            // dialog before being set on this one; without this a second dialog would throw.
            if(adRectangleView.getParent() != null) {
                ((ViewGroup)adRectangleView.getParent()).removeView(adRectangleView);
            }
            builder.setView(adRectangleView);
            builder.setNegativeButton(getString(R.string.msg_no),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            builder.setPositiveButton(getString(R.string.msg_yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Ends the whole process instead of finishing only this activity.
                            System.exit(0);
                        }
                    });
            builder.show();
        }
    }

    public void search(final String station, final String dataproduct) {
        // Set before any work, so the listeners stay blocked until handler hides the layer again.
        llLoading.setVisibility(View.VISIBLE);
        try {
            // On the first call, or after a failed fetch, vo is null; the exception is caught and
            // logged and the search continues.
            vo.layer.removeLayerFromMap();
        } catch (Exception e) {
            Log.e("KML", Log.getStackTraceString(e));
        }
        // The fetch runs off the main thread; the result comes back only through handler messages.
        new Thread() {
            @Override
            public void run() {
                try {
                    vo = KmlHelper.getSingleKml(MainActivity.this, googleMap, station, dataproduct);
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    // Clearing vo means the next search has no stale layer to remove and handler
                    // draws nothing.
                    vo = null;
                    handler.sendEmptyMessage(-1);
                    Log.e("KML", Log.getStackTraceString(e));
                }
            }
        }.start();
    }

    //메시지 처리
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what -1 shows an error toast; what 1 draws only when vo is set.
            if (msg.what == -1) {
                Toast.makeText(getApplicationContext(), getString(R.string.msg_error), Toast.LENGTH_LONG).show();
            } else if (msg.what == 1 && vo != null) {
                try {
                    vo.layer.addLayerToMap();
                    ivLegend.setImageBitmap(vo.legend);
                    CameraUpdate bounds = CameraUpdateFactory.newLatLngBounds(vo.bounds, 0);
                    // Animates to the radar's own bounds, unlike the instant move to the initial
                    // bounds.
                    googleMap.animateCamera(bounds);
                } catch (Exception e) {
                    Log.e("KML", Log.getStackTraceString(e));
                }
            }

            // Reached for every message, including after a drawing exception, so input is always
            // re-enabled.
            llLoading.setVisibility(View.GONE);
        }
    };

}
