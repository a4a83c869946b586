/*
 * Lets the user pick a point on an AMap map and returns it to the caller. A one-shot high-accuracy
 * location request runs first; on success, init centers the camera there at zoom 15. After that,
 * each finished camera move sets point to the camera target and starts an asynchronous reverse
 * geocode whose formatted address is shown and kept in street. On a failed fix, only the geocoder
 * and camera listener are set up, and geocoding waits until a map touch sets isGeo. The confirm
 * button returns point and street as the "lat", "lng" and "addr" extras with RESULT_OK.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

public class MapAddressActivity extends AppCompatActivity implements
        AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener{
    private AMap amap = null;
    MapView mapView;
    GeocodeSearch geocoderSearch;
    /**
     * Latest coordinates; updateLocation keeps them in step with point.
     */
    double lng = 0;
    double lat = 0;
    TextView locationTv;
    /**
     * Set by updateLocation and by each geocoded camera move, so after a drag it holds the camera
     * center.
     */
    LatLng point;
    /**
     * Formatted address from the last successful reverse geocode; it can lag behind point while a
     * query is in flight, and stays null if none has succeeded.
     */
    private String street;
    /**
     * Gates reverse geocoding in onCameraChangeFinish. The camera listener is only registered after
     * geocoderSearch exists (init, or a failed fix), so updateMapState never runs without it.
     */
    private boolean isGeo = false;
    private AMapLocationClient mLocationClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_activity_map_address);
        mapView = findViewById(R.id.mapview);
        // MapView needs the activity lifecycle forwarded: onCreate here, and onSaveInstanceState,
        // onResume, onPause and onDestroy below.
        mapView.onCreate(savedInstanceState);
        locationTv = findViewById(R.id.location_tv);
        amap = mapView.getMap();
        ActionBar supportActionBar = getSupportActionBar();
        if (null != supportActionBar) {
            supportActionBar.hide();
        }
        UITools.initTitleBar(this, findViewById(R.id.title_container));
        // Any touch enables geocoding for later camera moves, which is the only way the failed-fix
        // path starts resolving addresses.
        amap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                isGeo = true;
            }
        });
        // These intent values are replaced by the located position on success. If location fails,
        // the camera listener is still registered, so point stays null until the map is dragged.
        lat = getIntent().getDoubleExtra("lat", 30.4969792709);
        lng = getIntent().getDoubleExtra("lng", 104.047908783);
        ImageView img_back = findViewById(R.id.back_img);
        TextView tv_back = findViewById(R.id.back_tv);
        TextView tv_ensure = findViewById(R.id.ensure);
        UITools.setImageColor(img_back);
        UITools.setTitleColor(tv_back);
        UITools.setTitleColor(tv_ensure);
        img_back.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });
        tv_back.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });
        tv_ensure.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            // point is null until a location fix has succeeded or the map has been dragged.
            if (null == point) {
                Toast.makeText(this, "获取位置失败，拖动地图试试",Toast.LENGTH_SHORT).show();
                return;
            }
            Intent i = new Intent();
            i.putExtra("lat", point.latitude);
            i.putExtra("lng", point.longitude);
            // street may still be null here if no reverse geocode has returned yet.
            i.putExtra("addr", street);
            setResult(Activity.RESULT_OK, i);
            finish();
        });
        initLocation();
    }

    private void initLocation() {
        AMapLocationListener listener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {

                // Only LOCATION_SUCCESS counts as a fix; a null location or any other error code
                // takes the fallback branch.
                if (null != aMapLocation &&
                        aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS){
                    lat = aMapLocation.getLatitude();//获取纬度
                    lng = aMapLocation.getLongitude();//获取经度
                    init();
                } else {
                    Toast.makeText(MapAddressActivity.this,"获取位置信息失败",Toast.LENGTH_SHORT).show();
                    // Without a fix, the camera is not moved and isGeo stays false, so nothing is
                    // geocoded until the user touches the map.
                    geocoderSearch = new GeocodeSearch(MapAddressActivity.this);
                    geocoderSearch.setOnGeocodeSearchListener(MapAddressActivity.this);
                    amap.setOnCameraChangeListener(MapAddressActivity.this);
                }
            }
        };
        //初始化定位参数
        AMapLocationClientOption option = new AMapLocationClientOption();
//设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
//设置是否只定位一次,默认为false
        option.setOnceLocation(true);
//给定位客户端对象设置定位参数
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(listener);
        mLocationClient.setLocationOption(option);
        mLocationClient.stopLocation();
        mLocationClient.startLocation();

    }


    private void init() {
        amap.setMapType(AMap.MAP_TYPE_NORMAL);// 标准地图模式
        amap.getUiSettings().setZoomControlsEnabled(true);
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(MapAddressActivity.this);
        // isGeo is set before the camera listener and animation, so the move to the fix is itself
        // geocoded and the address label fills without user input.
        isGeo = true;
        amap.setOnCameraChangeListener(this);
        updateLocation(lat,lng);
    }

    public void updateLocation(double lat , double lng) {
        this.lat = lat;
        this.lng = lng;
        point = new LatLng(lat, lng);
        // Centers on the point at zoom level 15 with an animated move, which ends in
        // onCameraChangeFinish.
        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(point, 15);
        amap.animateCamera(cu);
    }
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        // Also stops the location client, in case the one-shot request is still pending when the
        // screen closes.
        if (null != mLocationClient){
            mLocationClient.stopLocation();
        }
        super.onDestroy();
    }

    private void updateMapState(CameraPosition cameraPosition) {
        point = cameraPosition.target;
        // Looks up addresses within radius 200 of the camera center using AMap coordinates; the
        // answer arrives in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(point.latitude,point.longitude), 200f,
                GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (isGeo) {
            updateMapState(cameraPosition);
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
        if (null != regeocodeAddress) {
            street = regeocodeAddress.getFormatAddress();
            locationTv.setText(street);
        }

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }
}
