/*
 * Answers two Flutter method-channel calls with point-of-interest data from AmapUtils:
 * requestLocation locates the device and reverse-geocodes the position, while searchLocation runs
 * a keyword search inside a city. Both callbacks turn each PoiItem into a PoiModel of latitude,
 * longitude, city, province, title and snippet, and reply with the list as a JSON string. On a
 * non-success code or a missing result they reply with an empty string. registerWith must run
 * before Dart calls the channel, and each run replaces the static channel.
 */
package com.velnoto.video.plugs;

import android.content.Context;

import androidx.annotation.NonNull;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.blankj.utilcode.util.GsonUtils;
import com.velnoto.video.location.AmapUtils;
import com.velnoto.video.model.PoiModel;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FlutterPluginAMap implements MethodChannel.MethodCallHandler {

    static MethodChannel channel;
    public static String channelName = "com.velnoto.video/amap";
    private Context mContext;

    private static final String requestLocation = "requestLocation";
    private static final String searchLocation = "searchLocation";

    public FlutterPluginAMap(Context context) {
        mContext = context;
    }

    public static void registerWith(FlutterEngine flutterEngine, Context context) {
        channel = new MethodChannel(flutterEngine.getDartExecutor(), channelName);
        FlutterPluginAMap flutterPluginAMap = new FlutterPluginAMap(context);
        channel.setMethodCallHandler(flutterPluginAMap);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull final MethodChannel.Result result) {
        switch (methodCall.method) {
            case requestLocation: {// 获取当前定位
                AmapUtils.getInstance(mContext).startLocation(mContext, new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                        // Forward geocoding plays no part in this request, so this callback just
                        // replies with an empty string.
                        result.success("");
                    }

                    @Override
                    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                        // The return after a successful reply keeps the fallback below from
                        // answering a second time; a MethodChannel.Result may be answered only
                        // once.
                        if (AMapException.CODE_AMAP_SUCCESS == rCode) {
                            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null && regeocodeResult.getRegeocodeAddress().getPois() != null) {
                                List<PoiItem> poiItems = regeocodeResult.getRegeocodeAddress().getPois();
                                List<PoiModel> poiModels = new ArrayList<>();
                                for (int i = 0; i < poiItems.size(); i++) {
                                    poiModels.add(new PoiModel(poiItems.get(i).getLatLonPoint().getLatitude(), poiItems.get(i).getLatLonPoint().getLongitude(), poiItems.get(i).getCityName(), poiItems.get(i).getProvinceName(), poiItems.get(i).getTitle(), poiItems.get(i).getSnippet()));
                                }
                                // A non-null but empty POI list still takes this branch and yields
                                // "[]", not the empty string; two POIs give a JSON array of two
                                // objects.
                                result.success(GsonUtils.toJson(poiModels));
                                return;
                            }
                        }
                        result.success("");
                    }
                });
                break;
            }
            case searchLocation: { // 搜索poi
                // Dart must pass a map whose "keyWord" and "cityName" entries are strings; a
                // non-map argument fails this cast.
                HashMap<String, String> arguments = (HashMap<String, String>) methodCall.arguments;
                AmapUtils.getInstance(mContext).searchLocation(mContext, arguments.get("keyWord"), arguments.get("cityName"), new PoiSearch.OnPoiSearchListener() {
                    @Override
                    public void onPoiSearched(PoiResult poiResult, int rCode) {
                        if (AMapException.CODE_AMAP_SUCCESS == rCode) {
                            if (poiResult != null && poiResult.getPois() != null) {
                                List<PoiItem> poiItems = poiResult.getPois();
                                List<PoiModel> poiModels = new ArrayList<>();
                                for (int i = 0; i < poiItems.size(); i++) {
                                    poiModels.add(new PoiModel(poiItems.get(i).getLatLonPoint().getLatitude(), poiItems.get(i).getLatLonPoint().getLongitude(), poiItems.get(i).getCityName(), poiItems.get(i).getProvinceName(), poiItems.get(i).getTitle(), poiItems.get(i).getSnippet()));
                                }
                                result.success(GsonUtils.toJson(poiModels));
                                return;
                            }
                        }
                        result.success("");
                    }

                    // Single-item lookups are never requested here, so this callback does nothing
                    // and only onPoiSearched replies.
                    @Override
                    public void onPoiItemSearched(PoiItem poiItem, int i) {

                    }
                });
                break;
            }
        }
    }
}
