/*
 * Requests a rewarded video for a key and relays its lifecycle callbacks to the caller. It
 * normalizes the count, orientation and timeout, arms a timeout runnable, then posts the config
 * request to the main thread. Config ad infos go to CommLayoutHelper as REWARD_VIDEO. Otherwise an
 * SDK ration goes to the inherited requestAd, or the s2s mode is used. The shared isResultReturn
 * flag, set on failure, preparation or view receipt, stops the timeout and late config replies.
 * isReady and show only act when the adapter is an AdViewVideoAdapter.
 */
package com.yd.base.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.yd.base.adapter.AdViewVideoAdapter;
import com.yd.base.interfaces.AdViewVideoListener;
import com.yd.base.rest.ConfigHelper;
import com.yd.common.helper.CommLayoutHelper;
import com.yd.common.listener.ApiListener;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.pojo.AdRation;
import com.yd.common.pojo.Ration;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 功能 程序运行中，需要有一个管理者做控制，初始化与广告回调的交互
 */
public class AdViewVideoManager extends AdViewManager {

	/**
	 * Always at least 1; requestAd replaces values of 0 or below with 1.
	 */
	public int adCount;
	/**
	 * Values below 1 are replaced with 1.
	 */
	public int orientation;

	private Handler delayHandler;
	private Runnable screenRunnable;

	private AdViewVideoListener listener;


	/**
	 *
	 * @param context
	 * @param key 平台申请到的key
	 * @param timeout 超时秒数，小于3时取5
	 */
	public void requestAd(WeakReference<Context> context, String key, int adCount, int orientation, int timeout, final AdViewVideoListener adViewAdInterface) {
		this.contextRef = context;
		this.key = key;
		this.orientation = orientation;
		if (adCount > 0) {
			this.adCount = adCount;
		} else {
			this.adCount = 1;
		}


		if (orientation < 1) {
			this.orientation = 1;
		}
		if (timeout < 3) {
			timeout = 5;
		}
		// For example, a timeout of 2 becomes 5, giving 5000 ms, while 10 gives 10000 ms.
		this.maxTimeoutMs = timeout * 1000;

        initCallbackListener(adViewAdInterface);

		cancelScreenHandler();
		delayHandler = new Handler();
		// The timeout parameter is reassigned above, so the anonymous runnable needs this final
		// copy to log it.
		final int finalMaxTimeoutSeconds = timeout;
		screenRunnable = new Runnable() {
			@Override
			public void run() {
				if (!isResultReturn) {
					listener.onAdFailed(new YdError(7423, "拉取视频广告时间超时"));
                    LogcatUtil.d("YdSDK-Video","已经超时：" + finalMaxTimeoutSeconds + "s");
					//控制超时
					if (adViewAdapter != null) {
						adViewAdapter.requestTimeout();
					}
				} else {
					// Only the delayed timeout is cleared here; the main-thread post is left to
					// cancelScreenHandler.
					cancelDelayHandler();
				}
			}
		};
		delayHandler.postDelayed(screenRunnable, maxTimeoutMs);

		//视频需要在主线程中请求
		mainHandler = new Handler(Looper.getMainLooper());
		mainScreenRunnable = new Runnable() {
			@Override
			public void run() {

				//请求配置
				ConfigHelper.getInstance().requestConfig(key, 0, 0, AdViewVideoManager.this.adCount, new ApiListener() {

					@Override
					public void onSuccess(final AdRation data) {
						// Dropped after the timeout has answered the request.
						if (data == null || isResultReturn) return;
						uuid = data.uuid;

						//请求到yqad广告
						if (data.adInfos != null && data.adInfos.size() > 0) {
							commLayoutHelper = new CommLayoutHelper();
							commLayoutHelper.viewManager(contextRef, key, data.adInfos, CommConstant.AdType.REWARD_VIDEO, 0, 0, new OnYqAdListener() {
								@Override
								public void onAdViewReceived(View view) {
                                    isResultReturn = true;
									if (listener == null) return;
								}

								@Override
								public void onNativeAdReceived(List<AdInfoPoJo> adInfos) {
								}

								@Override
								public void onAdFailed(YdError error) {
									// Errors go through the wrapper listener so that
									// isResultReturn is set.
									if (listener == null) return;
									listener.onAdFailed(error);
								}

								@Override
								public void onAdClick(String url) {
									if (listener == null) return;
									listener.onAdClick(url);
								}
							});
                        } else {
                            // The SDK and s2s paths are only used when the config carries no ad
                            // infos.
                            if (data.advertiser != null && data.advertiser.size() > 0) {//sdk
								//排序
								final Ration ration = getRation(data.advertiser);
								requestSdkAd(ration);

							} else {//s2s
                                doS2sMode("_video");
                            }
                        }
                    };

					/**
					 * sdk广告
					 *
					 * @param ration
					 */
					private void requestSdkAd(final Ration ration) {
						// Uses the "_video" suffix, matching the one passed to setAdListener.
						requestAd(ration, "_video");
					};

					@Override
					public void onFailed(String msg) {
                        // A failure that arrives after the timeout has answered is ignored.
                        if (isResultReturn) return;
                        isResultReturn = true;
						if (listener == null) return;
						listener.onAdFailed(new YdError(msg));
					}

				});

			}
		};
		mainHandler.post(mainScreenRunnable);
	}

	public void destroy() {
		super.destroy();

		cancelScreenHandler();
	}

	/**
	 * Returns false when there is no adapter or when the adapter is not a video adapter.
	 */
	public boolean isReady() {
		if(adViewAdapter != null && adViewAdapter instanceof AdViewVideoAdapter){
			return ((AdViewVideoAdapter)adViewAdapter).isVideoReady();
		}
		return false;
	}

	public void show() {
		if(adViewAdapter != null && adViewAdapter instanceof AdViewVideoAdapter){
			((AdViewVideoAdapter)adViewAdapter).showRewardVideo();
		}
	}


    /**
	 * 设置统一的接口回调
	 */
	private void initCallbackListener(final AdViewVideoListener adViewAdInterface) {
		// Only onAdFailed and onVideoPrepared mark the request as answered; the other callbacks
		// just forward and log.
		listener = new AdViewVideoListener() {
			@Override
			public void onAdFailed(YdError error) {
				isResultReturn = true;
				if (adViewAdInterface == null) return;
				adViewAdInterface.onAdFailed(error);
				LogcatUtil.d("YdSDK-Video","onAdFailed: " + error);
			}

			@Override
			public void onVideoPrepared() {
				isResultReturn = true;
				if (adViewAdInterface == null) return;
				adViewAdInterface.onVideoPrepared();
				LogcatUtil.d("YdSDK-Video","onVideoPrepared");
			}

			@Override
			public void onAdShow() {
				if (adViewAdInterface == null) return;
				adViewAdInterface.onAdShow();
				LogcatUtil.d("YdSDK-Video","onAdShow");
			}

			@Override
			public void onVideoReward() {
				if (adViewAdInterface == null) return;
				adViewAdInterface.onVideoReward();
				LogcatUtil.d("YdSDK-Video","onVideoReward");
			}

			@Override
			public void onSkipVideo() {
				if (adViewAdInterface == null) return;
				adViewAdInterface.onSkipVideo();
				LogcatUtil.d("YdSDK-Video","onSkipVideo");
			}

			@Override
			public void onAdClose() {
				if (adViewAdInterface == null) return;
				adViewAdInterface.onAdClose();
				LogcatUtil.d("YdSDK-Video","onAdClose");
			}

			@Override
			public void onAdClick(String click) {
				if (adViewAdInterface == null) return;
				adViewAdInterface.onAdClick(click);
				LogcatUtil.d("YdSDK-Video","onAdClick");
			}

		};

		//设置接口回调管理对象
		setAdListener(key, "_video", listener);
	}

	/**
	 * 取消最大超时控制器
	 */
	private void cancelScreenHandler() {
		// Clears both the timeout and any pending main-thread config post; destroy relies on this.
		cancelDelayHandler();
		
		if (mainScreenRunnable != null) {
			if (mainHandler != null) {
				mainHandler.removeCallbacks(mainScreenRunnable);
				mainHandler = null;
			}
			mainScreenRunnable = null;
		}
	}

	private void cancelDelayHandler() {
		if (screenRunnable != null) {
			if (delayHandler != null) {
				delayHandler.removeCallbacks(screenRunnable);
				delayHandler = null;
			}
			screenRunnable = null;
		}
	}


}
