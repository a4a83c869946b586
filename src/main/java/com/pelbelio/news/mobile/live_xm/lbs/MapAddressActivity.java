/*
 * Lets the user pick a place on an AMap map and returns its coordinates and formatted address to
 * the caller. On create it requests a single high-accuracy location fix. A successful fix centres
 * the map on it at zoom 15 and sets point; a failure only wires up the geocoder and camera
 * listener. Each finished camera move, once isGeo is true, takes the map centre as point and
 * starts an asynchronous reverse geocode whose formatted address fills street and the label.
 * Confirming returns lat, lng and addr in a RESULT_OK intent, while the back controls just finish.
 */
package com.pelbelio.news.mobile.live_xm.lbs;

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
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

public class MapAddressActivity extends AppCompatActivity
        implements AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener {
    MapView mapView;
    TextView locationTv;
    GeocodeSearch geocoderSearch;
    LatLng point;
    /**
     * Holds the last formatted address from a reverse geocode. It stays null until one returns, so
     * the returned addr extra can be null even when point is set.
     */
    private String street;
    private AMap amap = null;
    double lng = 0.0;
    double lat = 0.0;
    /**
     * Gates reverse geocoding in onCameraChangeFinish; it is set by any map touch or by a
     * successful fix.
     */
    private boolean isGeo=false;


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.live_xm_activity_map_address);
        mapView = (MapView) findViewById(R.id.mapview);
        // MapView needs the host lifecycle forwarded, starting here with the saved bundle; the
        // overrides below forward resume, pause, destroy and state saving.
        mapView.onCreate(bundle);
        locationTv = (TextView) findViewById(R.id.location_tv);
        amap = mapView.getMap();
        ActionBar supportActionBar = getSupportActionBar();
        if(supportActionBar !=null){
            supportActionBar.hide();
        }
        CommonUtils.initTitleBar(this, findViewById(R.id.title_container));
        amap.setOnMapTouchListener(new AMap.OnMapTouchListener() {

            @Override
            public void onTouch(MotionEvent event) {
                // Setting the flag on touch means a drag after a failed fix still triggers reverse
                // geocoding.
                isGeo=true;
            }
        });

        // These values, or the defaults when the caller sends none, are only stored in fields. The
        // map is not moved to them, and a successful fix overwrites them.
        lat = this.getIntent().getDoubleExtra("lat", 30.4969792709);
        lng = this.getIntent().getDoubleExtra("lng", 104.047908783);

        ImageView backImg = findViewById(R.id.back_img);
        TextView backTv =findViewById(R.id.back_tv);
        TextView ensureTv =findViewById(R.id.ensure);
        CommonUtils.setImageColor(backImg);
        CommonUtils.setTitleColor(backTv);
        CommonUtils.setTitleColor(ensureTv);

        backImg.setOnClickListener(v-> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });
        backTv.setOnClickListener(v-> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });
        ensureTv.setOnClickListener(v-> {
            AutoTrackerAgent.onViewClick(v);
            // point stays null until a successful fix or a drag of the map, so confirming before
            // then only shows a toast.
            if(point ==null){
                Toast.makeText(this,"获取位置失败，拖动地图试试", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent data= new  Intent();
            data.putExtra("lat", point.latitude);
            data.putExtra("lng", point.longitude);
            data.putExtra("addr",street);
            setResult(RESULT_OK,data);
            finish();
        });
        initLocation();
    }
    private AMapLocationClient mLocationClient;

    /**
     * 初始化定位
     */
    private void initLocation() {
        // 地图定位监听器
        AMapLocationListener locationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null
                        && amapLocation.getErrorCode() == 0) {
                    //定位成功回调信息，设置相关消息
                    lat = amapLocation.getLatitude();//获取纬度
                    lng = amapLocation.getLongitude();//获取经度
                    // Only a fix with error code 0 reaches here; a null location or any non-zero
                    // code takes the failure branch.
                    init();
                } else {
                    //定位失败
                    Toast.makeText(MapAddressActivity.this, "获取位置信息失败", Toast.LENGTH_SHORT).show();
                    // Without a fix the map is not moved, but a drag still picks a place.
                    geocoderSearch = new GeocodeSearch(MapAddressActivity.this);
                    geocoderSearch.setOnGeocodeSearchListener(MapAddressActivity.this);
                    amap.setOnCameraChangeListener(MapAddressActivity.this);
                }
            }
        };
        // 地图定位设置
        AMapLocationClientOption locationClientOption = new AMapLocationClientOption();

        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        locationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //获取一次定位点
        locationClientOption.setOnceLocation(true);
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(locationListener);
        //设置定位参数
        mLocationClient.setLocationOption(locationClientOption);
        mLocationClient.stopLocation();
        //启动定位
        mLocationClient.startLocation();
    }

    private void init(){
        amap.setMapType(AMap.MAP_TYPE_NORMAL);
        amap.getUiSettings().setZoomControlsEnabled(true);
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        isGeo=true;
        // Registered here or after a failed fix, so camera moves before either are ignored.
        amap.setOnCameraChangeListener(this);
        // point is set right away, so confirming works before the animation ends. The finished
        // move then geocodes the new centre because isGeo is true.
        updateLocation(lat,lng);
    }

    public void updateLocation(double lat,double lng){
        this.lat = lat;
        this.lng = lng;
        point = new LatLng(lat, lng);
        // Example: a fix at some lat/lng animates the camera to that point at zoom level 15.
        CameraUpdate model = CameraUpdateFactory.newLatLngZoom(point, 15);
        amap.animateCamera(model);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        mapView.onSaveInstanceState(bundle);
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
        if (null != mLocationClient) {
            // Stopping the client keeps its listener from firing into a destroyed activity.
            mLocationClient.stopLocation();
        }
        super.onDestroy();
    }
    /**
     * Intermediate camera frames are ignored; only finished moves lead to a geocode.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    private void updateMapState(CameraPosition cameraPosition) {
        // point changes before the asynchronous geocode returns, so a quick confirm can pair the
        // new coordinates with the previous street.
        point=cameraPosition.target;
        LatLonPoint latLonPoint = new LatLonPoint(point.latitude,point.longitude);
        // Searches within 200 metres of the centre, with the point given in AMap's coordinate
        // system.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if(isGeo){
            updateMapState(cameraPosition);
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Only a non-null address updates street and the label; otherwise the previous address
        // stays shown and is still returned.
        RegeocodeAddress regeocodeAddress=regeocodeResult.getRegeocodeAddress();
        if(regeocodeAddress!=null){
            street = regeocodeAddress.getFormatAddress();
            locationTv.setText(street);
        }

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

}
