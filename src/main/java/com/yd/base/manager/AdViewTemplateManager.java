/*
 * Collects a batch of template ad views for one key and hands them to the caller in a single list.
 * It requests the config first, then fills any shortfall from SDK advertisers, moving from one
 * rollover ration to the next, and finally from server-to-server templates. A delayed runnable
 * enforces maxTimeoutMs. The shared isResultReturn flag marks the request as answered, so the
 * timeout and late config replies stand down. packageObject wraps an AdInfoPoJo as a YdNativePojo
 * whose click handlers record click coordinates, report the click and open a mini program, a deep
 * link, a download or a web page according to ac_type.
 */
package com.yd.base.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.base.interfaces.AdViewTemplateListener;
import com.yd.base.rest.ConfigHelper;
import com.yd.common.h5.YdH5Activity;
import com.yd.common.helper.CommClickHelper;
import com.yd.common.helper.CommReportHelper;
import com.yd.common.listener.ApiListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.pojo.AdRation;
import com.yd.common.pojo.Ration;
import com.yd.common.pojo.YdNativePojo;
import com.yd.common.rest.AdHttpUtils;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;
import com.yd.config.http.HttpCallbackStringListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能 程序运行中，需要有一个管理者做控制，初始化与广告回调的交互
 */
public class AdViewTemplateManager extends AdViewManager {
	/**
	 * Number of views asked for. If it is below 1, the config's count replaces it, and before each
	 * follow-up request it is overwritten with the remaining shortfall.
	 */
	public int adCount;
	public int width;
	public int height;
	public int layoutType;

	/**
	 * Views still missing. It starts at adCount when the config arrives and is reduced by the
	 * number of views collected.
	 */
	private int lackCount;

	private Handler delayHandler;
	private Runnable screenRunnable;
	/**
	 * Views gathered from every source for the current request. requestAd creates a new list and
	 * destroy empties it.
	 */
	private List<View> resultViewList;

	/**
	 * Wrapper passed to setAdListener and used by the timeout runnable. Failures and deliveries
	 * set isResultReturn before they are forwarded.
	 */
	private AdViewTemplateListener listener;

	/**
	 * Stores the parameters, registers the wrapper listener, arms the timeout, builds the final
	 * s2s stage and then starts the config request whose callbacks drive the rest of the chain.
	 */
	public void requestAd(WeakReference<Context> context, String key, int adCount, int width, int height, int layoutType, final AdViewTemplateListener adViewAdInterface) {
		this.contextRef = context;
		this.key = key;
		this.adCount = adCount;
		this.width = width;
		this.height = height;
		this.layoutType = layoutType;
		this.resultViewList = new ArrayList<>();

		initCallbackListener(adViewAdInterface);

		// Any runnable left from an earlier call is removed first so it cannot fire for this
		// request. The no-argument Handler binds to the calling thread's Looper, so this method
		// must run on a thread that has one.
		cancelScreenHandler();
		delayHandler = new Handler();
		screenRunnable = new Runnable() {
			@Override
			public void run() {
				// Error 7423 is only raised if nothing has answered yet; otherwise the runnable
				// just clears itself.
				if (!isResultReturn) {
					listener.onAdFailed(new YdError(7423, "拉取模板广告时间超时"));
					//控制超时
					if (adViewAdapter != null) {
						adViewAdapter.requestTimeout();
					}
				} else {
					cancelScreenHandler();
				}
			}
		};
		delayHandler.postDelayed(screenRunnable, maxTimeoutMs);

		// Last stage of the chain. On failure, any views already collected from SDK sources are
		// still delivered instead of the error.
		final AdViewTemplateListener s2sTemplateListener = new AdViewTemplateListener() {
			@Override
			public void onAdFailed(YdError error) {
				//拉去广告失败
				isResultReturn = true;
				if (adViewAdInterface == null) return;
				//回调
				if (resultViewList != null && resultViewList.size() > 0) {
					//如果已拉到部分广告，仍返回已拉取到的广告
					adViewAdInterface.onReceived(resultViewList);
				} else {
					adViewAdInterface.onAdFailed(error);
				}
			}

			@Override
			public void onReceived(List<View> viewList) {
				isResultReturn = true;
				// An empty delivery ends the request like a failure: the views collected so far, or
				// the error.
				if (viewList == null || viewList.size() <= 0) {
					onAdFailed(new YdError("s2s template ads are empty"));
					return;
				}
				if (adViewAdInterface == null) return;
				//返回已拉取的view集合
				resultViewList.addAll(viewList);
				// The shared list is delivered, so the caller gets the earlier SDK views together
				// with the s2s ones.
				adViewAdInterface.onReceived(resultViewList);
			}

			@Override
			public void onAdClick(int positon, String click_url) {
				if (adViewAdInterface == null) return;
				adViewAdInterface.onAdClick(positon, click_url);
			}

		};

		//请求配置
		ConfigHelper.getInstance().requestConfig(key, this.width, this.height, this.adCount, new ApiListener() {

			@Override
			public void onSuccess(final AdRation data) {
				// Dropped after the timeout has answered the request.
				if (data == null || isResultReturn) return;
				uuid = data.uuid;
				// A count below 1 leaves the size to the config. For example, a request for 0 with
				// a config count of 3 sets adCount to 3.
				if (AdViewTemplateManager.this.adCount < 1) {
					AdViewTemplateManager.this.adCount = data.adCount;
				}

				lackCount = AdViewTemplateManager.this.adCount;
				//请求到yqad广告
				if (data.adInfos != null && data.adInfos.size() > 0) {
					for (final AdInfoPoJo adInfo : data.adInfos) {

					}
				}
				// For example, with adCount 3 and nothing collected, lackCount stays 3, so the SDK
				// or s2s path is asked for 3.
				lackCount = lackCount - resultViewList.size();
				if (lackCount > 0) {
					AdViewTemplateManager.this.adCount = lackCount;
					if (data.advertiser != null && data.advertiser.size() > 0) {
						// The SDK path starts from the ration that getRation returns for the
						// advertiser list.
						final Ration ration = getRation(data.advertiser);
						requestSdkAd(ration);
					} else {
						doS2sTemplate(s2sTemplateListener);
					}
				} else {
					// Nothing is missing, so the collected views are delivered at once.
					isResultReturn = true;
					if (adViewAdInterface == null) return;
					adViewAdInterface.onReceived(resultViewList);
				}
			};

			/**
			 * sdk广告
			 *
			 * @param ration
			 */
			private void requestSdkAd(final Ration ration) {
				// Each SDK failure tries the next ration from getRollover. When no ration is left,
				// the remaining shortfall goes to the s2s stage.
				requestTemplateAd(ration, new AdViewTemplateListener() {
					@Override
					public void onAdFailed(YdError error) {
						//sdk请求一轮，再次递归请求，直到拉不到广告
						Ration ration1 = getRollover();
						if (ration1 != null) {
							requestSdkAd(ration1);
						} else {
							// The s2s request is sized to the whole remaining shortfall.
							AdViewTemplateManager.this.adCount = AdViewTemplateManager.this.lackCount;
							doS2sTemplate(s2sTemplateListener);
						}
					}

					@Override
					public void onReceived(List<View> viewList) {
						// Set as soon as an SDK delivery arrives, so the timeout will not report
						// failure while the s2s follow-up is still running.
						isResultReturn = true;
						if (viewList != null && viewList.size() > 0) {
							resultViewList.addAll(viewList);
						}
						// For example, with lackCount 3 and an SDK delivery of 2 views into an
						// empty list, lackCount becomes 1 and s2s is asked for 1 view.
						lackCount = lackCount - resultViewList.size();
						if (lackCount > 0) {
							AdViewTemplateManager.this.adCount = lackCount;
							doS2sTemplate(s2sTemplateListener);
						} else {
							if (adViewAdInterface == null) return;
							adViewAdInterface.onReceived(resultViewList);
						}
					}

					@Override
					public void onAdClick(int positon, String click_url) {
						if (adViewAdInterface == null) return;
						adViewAdInterface.onAdClick(positon, click_url);
					}
				});



			};

			@Override
			public void onFailed(String msg) {
				// A config failure that arrives after the timeout is ignored, so the caller is
				// answered once.
				if (isResultReturn) return;
				isResultReturn = true;
				if (adViewAdInterface == null) return;
				adViewAdInterface.onAdFailed(new YdError(msg));
			}

		});

	}


	/**
	 * After the base cleanup, stops the pending timeout and empties the collected views.
	 */
	public void destroy() {
		super.destroy();

		cancelScreenHandler();

		if (resultViewList != null) {
			resultViewList.clear();
		}
	}


	/**
	 * 设置统一的接口回调
	 */
	private void initCallbackListener(final AdViewTemplateListener adViewAdInterface) {
		// Clicks are forwarded without touching isResultReturn; only failures and deliveries mark
		// the request as answered.
		listener = new AdViewTemplateListener() {
			@Override
			public void onAdFailed(YdError error) {
				isResultReturn = true;
				if (adViewAdInterface == null) return;
				adViewAdInterface.onAdFailed(error);
			}

			@Override
			public void onReceived(List<View> viewList) {
				isResultReturn = true;
				if (adViewAdInterface == null) return;
				adViewAdInterface.onReceived(viewList);
			}

			@Override
			public void onAdClick(int positon, String click_url) {
				if (adViewAdInterface == null) return;
				adViewAdInterface.onAdClick(positon, click_url);
			}

		};

		//设置接口回调管理对象
		setAdListener(key, "_template", listener);
	}

	/**
	 * 取消最大超时控制器
	 */
	private void cancelScreenHandler() {
		// Both references are nulled, so repeated calls do nothing. The handler is only cleared
		// when a runnable exists.
		if (screenRunnable != null) {
			if (delayHandler != null) {
				delayHandler.removeCallbacks(screenRunnable);
				delayHandler = null;
			}
			screenRunnable = null;
		}
	}


	/**
	 * Copies the display fields from adInfo and attaches click, display and report behaviour bound
	 * to the given list index.
	 */
	private YdNativePojo packageObject(final AdInfoPoJo adInfo, final int index, final AdViewNativeListener adViewAdInterface) {
		YdNativePojo nativePojo = new YdNativePojo() {

			@Override
			public void bindViewGroup(ViewGroup view) {
			}

			@Override
			public void bindClickViews(List<View> viewList) {
				// Every view gets the same handler. Unlike clickAD, this handler has no download
				// branch, so ac_type "1" opens the web page.
				for (View view : viewList) {
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A click rejected by CommonUtil.isValidClick is dropped entirely,
							// including the report.
							if (!CommonUtil.isValidClick()) return;
							if (adViewAdInterface == null) return;
							if (adInfo == null) return;
							//点击后回调
							adViewAdInterface.onAdClick(index, adInfo.click_url);
							//相对于点击控件的坐标
							adInfo.r_pos_x = v.getX();
							adInfo.r_pos_y = v.getY();
							//相对于屏幕的坐标
							int location[] = new int[2];
							// getLocationOnScreen fills the array with the view's x and y in
							// screen pixels.
							v.getLocationOnScreen(location);
							adInfo.a_pos_x = location[0];
							adInfo.a_pos_y = location[1];

							CommReportHelper.getInstance().reportClick(adInfo);

							if ("7".equals(adInfo.ac_type)) {//小程序
								wakeupMiniProgram(contextRef.get(), adInfo);
							} else if ("6".equals(adInfo.ac_type)) {//deeplink
								wakeupApp(contextRef.get(), adInfo);
							} else {
								YdH5Activity.launch(contextRef.get(), adInfo.click_url);
							}

						}
					});
				}

			}

			@Override
			public void clickAD(View view) {
				if (!CommonUtil.isValidClick()) return;
				if (adViewAdInterface == null) return;
				if (adInfo == null) return;
				//点击后回调
				adViewAdInterface.onAdClick(index, adInfo.click_url);
				//相对于点击控件的坐标
				adInfo.r_pos_x = view.getX();
				adInfo.r_pos_y = view.getY();
				//相对于屏幕的坐标
				int location[] = new int[2];
				view.getLocationOnScreen(location);
				adInfo.a_pos_x = location[0];
				adInfo.a_pos_y = location[1];

				CommReportHelper.getInstance().reportClick(adInfo);

				if ("7".equals(adInfo.ac_type)) {//小程序
					wakeupMiniProgram(contextRef.get(), adInfo);
				} else if ("6".equals(adInfo.ac_type)) {//deeplink
					wakeupApp(contextRef.get(), adInfo);
				} else if ("1".equals(adInfo.ac_type)) {//下载
					// The toast appears before downloadAPK starts the download of click_url.
					Toast.makeText(contextRef.get(), "开始下载...", Toast.LENGTH_SHORT).show();
					CommClickHelper.getInstance().downloadAPK(contextRef.get(), adInfo, adInfo.click_url);
				} else {
					YdH5Activity.launch(contextRef.get(), adInfo.click_url);
				}
			}

			@Override
			public void reportDisplay() {
				// Reports exposure at most once per object; the flag starts false when the object
				// is built.
				if (isReportExposure) return;
				isReportExposure = true;
				CommReportHelper.getInstance().reportDisplay(adInfo);
			}

			@Override
			public void manualReportClick(View view) {
				// Without a view, the click is still reported with whatever coordinates adInfo
				// already holds.
				if (view != null) {
					//相对于点击控件的坐标
					adInfo.r_pos_x = view.getX();
					adInfo.r_pos_y = view.getY();
					//相对于屏幕的坐标
					int location[] = new int[2];
					view.getLocationOnScreen(location);
					adInfo.a_pos_x = location[0];
					adInfo.a_pos_y = location[1];
				}
				CommReportHelper.getInstance().reportClick(adInfo);
			}

			@Override
			public void render() {
				
			}
		};

		nativePojo.title = adInfo.title;
		nativePojo.desc = adInfo.description;
		nativePojo.iconUrl = adInfo.logo_icon;
		nativePojo.imgUrl = adInfo.img_url;
		nativePojo.uuid = uuid;
		nativePojo.isReportExposure = false;
		nativePojo.appPage = adInfo.click_url;
		nativePojo.acType = adInfo.ac_type;

		// The button text follows ac_type: "1" (download) gets the download label, anything else
		// gets the details label.
		if ("1".equals(adInfo.ac_type)) {//下载
			nativePojo.btnText = ("开始下载");
		} else {
			nativePojo.btnText = ("查看详情");
		}

		return nativePojo;
	}

	/**
	 * A non-empty deep_url is opened with an ACTION_VIEW intent and reported with code 1. An empty
	 * deep_url, or any exception such as no app handling the URI, falls back to the web page and
	 * is reported with code 3.
	 */
	private void wakeupApp(Context context, AdInfoPoJo adInfo) {

		try {
			if (!TextUtils.isEmpty(adInfo.deep_url)) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse(adInfo.deep_url));
				context.startActivity(intent);

				Toast.makeText(context, "正在启动", Toast.LENGTH_SHORT).show();

				CommReportHelper.getInstance().reportDeepLink(adInfo.deeplink_notice_urls, 1);
			} else {
				YdH5Activity.launch(context, adInfo.click_url);

				CommReportHelper.getInstance().reportDeepLink(adInfo.deeplink_notice_urls, 3);
			}
		} catch (Exception e) {
			e.printStackTrace();

			YdH5Activity.launch(context, adInfo.click_url);

			CommReportHelper.getInstance().reportDeepLink(adInfo.deeplink_notice_urls, 3);
		}
	}

	/**
	 * Builds a WeChat mini program launch request for the release build, sends it, then fires a
	 * GET to click_url whose result is ignored. Exceptions are only logged.
	 */
	private void wakeupMiniProgram(Context context, AdInfoPoJo adInfo) {

		try {
			IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, adInfo.wxAppId);
			WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
			req.userName = adInfo.miniProgramOriginId; // 填小程序原始id
			// A blank or whitespace-only path is left unset, so the mini program opens its home
			// page.
			if (!TextUtils.isEmpty(adInfo.miniPath) && adInfo.miniPath.trim().length() > 0) {
				req.path = adInfo.miniPath; //拉起小程序页面的可带参路径，不填默认拉起小程序首页
			}
			req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
			iwxapi.sendReq(req); // 拉起小程序页面

			//拉起后上报点击链接
			AdHttpUtils.getInstance().doGet(adInfo.click_url, new HttpCallbackStringListener() {
				@Override
				public void onSuccess(String response) {
				}

				@Override
				public void onError(Exception e) {
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}


}
