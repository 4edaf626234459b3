/*
 * Wraps the AMap location SDK: a static client gets one high-accuracy fix, reverse-geocodes it
 * within 500 m and passes the result to the caller's geocode listener; there is also a paged
 * keyword POI search. The client and option are static and shared by all instances. Call
 * getInstance before startLocation, and destroyLocation when done.
 */
package com.velnoto.video.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.poisearch.PoiSearch;

public class AmapUtils {

    private static AmapUtils mAmapUtils;
    /**
     * Each constructor call replaces it and destroyLocation sets it to null; getInstance checks it
     * to decide whether to rebuild.
     */
    public static AMapLocationClient mLocationClient = null;
    public static AMapLocationClientOption mLocationOption = null;
    static AMapLocation mAMapLocation;

    /**
     * Lazy singleton without locking, so call it from one thread only. After destroyLocation the
     * next call makes a new instance, with a new client.
     */
    public static AmapUtils getInstance(Context context) {
        if (mAmapUtils == null || mLocationClient == null) {
            mAmapUtils = new AmapUtils(context);
        }
        return mAmapUtils;
    }

    public AmapUtils(Context context) {
        initLocation(context);
    }

    /**
     * Sets up a single high-accuracy fix; the option is applied to the client only here, so later
     * changes to mLocationOption need another setLocationOption call.
     */
    private static void initLocation(Context context) {
        mLocationClient = new AMapLocationClient(context);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        mLocationClient.setLocationOption(mLocationOption);
    }

    public void startLocation(Context mContext, GeocodeSearch.OnGeocodeSearchListener mListener) {
        // Does nothing on an instance kept from before destroyLocation, whose client is null.
        if (mLocationClient != null) {
            mLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    // One fix per request: a later request's fix must not answer this one again.
                    mLocationClient.unRegisterLocationListener(this);
                    if (amapLocation != null) {
                        // On a null or failed fix (nonzero error code) the caller's listener is
                        // never called.
                        if (amapLocation.getErrorCode() == 0) {
                            // reverse-geocode the fix within 500 m
                            poiSearch(mContext, amapLocation.getLongitude(), amapLocation.getLatitude(), 500, mListener);
                        }
                    }
                }
            });
            mLocationClient.startLocation();
        }
    }

    private void poiSearch(Context context, double lon, double lat, int range, GeocodeSearch.OnGeocodeSearchListener listener) {
        // LatLonPoint takes latitude first while poiSearch receives longitude first, so the
        // arguments swap here.
        LatLonPoint latLonPoint = new LatLonPoint(lat, lon);
        GeocodeSearch geocodeSearch = new GeocodeSearch(context);
        // range is the search radius in metres, and GeocodeSearch.AMAP selects that coordinate
        // system for the query.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, range, GeocodeSearch.AMAP);
        geocodeSearch.setOnGeocodeSearchListener(listener);
        geocodeSearch.getFromLocationAsyn(query);
    }

    public void stopLocation() {
        if (mLocationClient != null) {
            // Stops updates but keeps the client, so startLocation can run again without going
            // through getInstance.
            mLocationClient.stopLocation();
        }
    }

    public void destroyLocation() {
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
            // Nulling the static field makes the next getInstance build a fresh instance and
            // client.
            mLocationClient = null;
        }
    }

    /****
     * 根据keyword查询地址，分页
     ***/
    public void searchLocation(Context context, String keyword, String city, PoiSearch.OnPoiSearchListener listener) {
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", city);
        PoiSearch poiSearch = new PoiSearch(context, query);
        // Asks for the first page, numbered from 0, of up to 30 results, which reach the listener
        // asynchronously; later pages need a higher page number.
        query.setPageSize(30);
        query.setPageNum(0);
        poiSearch.setOnPoiSearchListener(listener);
        poiSearch.searchPOIAsyn();
    }
}
