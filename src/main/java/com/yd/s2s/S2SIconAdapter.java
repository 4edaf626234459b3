/*
 * Icon adapter for the server-to-server ad source, registered under "s2s_8" when IconView is
 * present. initAdapter copies the key, uuid, size and result flag from the icon manager and looks
 * up the "_icon" listener. handle loads an IconView at the manager's size as given, and relays
 * display, failure and click callbacks to the listener.
 */
package com.yd.s2s;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.server.ad.IconView;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewAdapter;
import com.yd.base.interfaces.AdViewIconListener;
import com.yd.base.manager.AdViewIconManager;
import com.yd.base.manager.AdViewManager;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;

import java.util.List;

public class S2SIconAdapter extends AdViewAdapter {
	private Activity activity;
	private IconView iconView = null;
	private int width, height;
	private AdViewIconListener listener;
	/**
	 * The adapter is registered only if IconView can be loaded; a missing class is printed and
	 * skipped.
	 */
	public static void load(AdViewAdRegistry registry) {
		try {
			Class<?> clazz = Class.forName("com.server.ad.IconView");
			if (clazz != null) {
				registry.registerClass("s2s_"+networkType(), S2SIconAdapter.class);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
		super.initAdapter(context, adViewManager, ration);
		// The context must be an Activity for this cast to succeed.
		this.activity = (Activity) context;
		this.ration = ration;
		key = ((AdViewIconManager) adViewManagerReference.get()).key;
		uuid = ((AdViewIconManager) adViewManagerReference.get()).uuid;
		width = ((AdViewIconManager) adViewManagerReference.get()).width;
		height = ((AdViewIconManager) adViewManagerReference.get()).height;
		isResultReturn = ((AdViewIconManager) adViewManagerReference.get()).isResultReturn;

		listener = (AdViewIconListener) adViewManager
				.getAdInterface(key, "_icon");
	}

	private static int networkType() {
		return 8;
	}

	@Override
	public void destroy() {
		super.destroy();

	}

	@Override
	public void handle() {
		AdViewManager adViewManager = adViewManagerReference.get();
		// handle exits without any callback if the manager has been collected or no activity was
		// set.
		if (adViewManager == null || activity == null) {
			return;
		}
		iconView = new IconView(activity, key, uuid, new OnYqAdListener() {
			@Override
			public void onAdViewReceived(View view) {
				if (isTimeout) {
					return;
				}
				// onSuccess runs before the listener check, so a result counts as successful even
				// without a listener; unlike the banner, a null view is not filtered out.
				onSuccess();
				if (listener == null) {
					return;
				}
				listener.onAdDisplay(view);
			}

			@Override
			public void onAdFailed(YdError error) {
				isResultReturn = true;
				if (listener == null) {
					return;
				}
				listener.onAdFailed(error);
			}

			@Override
			public void onAdClick(String s) {
				if (listener == null) {
					return;
				}
				listener.onAdClick(s);
			}

			@Override
			public void onNativeAdReceived(List<AdInfoPoJo> list) {

			}
		});
		// No default is applied, so a zero width or height from the manager is passed to loadAd
		// unchanged.
		iconView.loadAd(width, height);
	}

}
