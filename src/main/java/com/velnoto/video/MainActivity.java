/*
 * Sets up the Flutter engine, then registers the app's five native plug-ins on it in a fixed
 * order, each one receiving the engine and this activity.
 */
package com.velnoto.video;

import androidx.annotation.NonNull;

import com.velnoto.video.plugs.FlutterPluginAMap;
import com.velnoto.video.plugs.FlutterPluginAdvert;
import com.velnoto.video.plugs.FlutterPluginAliVertification;
import com.velnoto.video.plugs.FlutterPluginIM;
import com.velnoto.video.plugs.FlutterPluginVideo;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * The app's start: the Flutter activity that hands each native plug-in its channel.
 */
public class MainActivity extends FlutterActivity {

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        // The base setup runs first, so the engine is configured before the app's own plug-ins
        // attach to it.
        super.configureFlutterEngine(flutterEngine);
        // Each plug-in gets this activity alongside the engine.
        FlutterPluginAdvert.registerWith(flutterEngine, this);
        FlutterPluginAliVertification.registerWith(flutterEngine, this);
        FlutterPluginIM.registerWith(flutterEngine, this);
        FlutterPluginAMap.registerWith(flutterEngine, this);
        FlutterPluginVideo.registerWith(flutterEngine, this);
    }
}
