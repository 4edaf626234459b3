/*
 * Sets up the ad SDK. The stored channel id and debug flag go into shared statics, ConfigLib is
 * initialized, ad adapters are registered in the AdViewAdRegistry singleton, and then YdConfigImpl
 * is asked to initialize the third-party SDKs. All three public init overloads end in initConfig,
 * and init catches any exception, so a failed setup is printed instead of thrown. loadAdapters
 * probes for each third-party SDK by loading one of its classes with Class.forName, and loads that
 * SDK's adapters only when the probe succeeds; the S2S adapters are loaded without such a probe.
 * Adapters are registered before init3Sdk runs.
 */
package com.yd.ydsdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.common.util.CommonUtil;
import com.yd.config.ConfigLib;
import com.yd.config.utils.LogcatUtil;
import com.yd.ff.FFNativeAdapter;
import com.yd.ff.FFSpreadAdapter;
import com.yd.ff.FFVideoAdapter;
import com.yd.gdt.GdtBannerAdapter;
import com.yd.gdt.GdtDrawVideoAdapter;
import com.yd.gdt.GdtInterstitialAdapter;
import com.yd.gdt.GdtNativeAdapter;
import com.yd.gdt.GdtScreenAdapter;
import com.yd.gdt.GdtSpreadAdapter;
import com.yd.gdt.GdtTemplateAdapter;
import com.yd.gdt.GdtVideoAdapter;
import com.yd.hl.HLDrawVideoAdapter;
import com.yd.hl.HLSpreadAdapter;
import com.yd.hl.HLTemplateAdapter;
import com.yd.hl.HLVideoAdapter;
import com.yd.ks.KSNativeAdapter;
import com.yd.ks.KSVideoAdapter;
import com.yd.s2s.S2SBannerAdapter;
import com.yd.s2s.S2SIconAdapter;
import com.yd.s2s.S2SInterstitialAdapter;
import com.yd.s2s.S2SNativeAdapter;
import com.yd.s2s.S2SRewardVideoAdapter;
import com.yd.s2s.S2SScreenAdapter;
import com.yd.s2s.S2SSplashAdapter;
import com.yd.s2s.S2STemplateAdapter;
import com.yd.sb.SBVideoAdapter;
import com.yd.sh.ShTemplateAdapter;
import com.yd.sh.ShVideoAdapter;
import com.yd.ta.TaInterstitialAdapter;
import com.yd.tt.TtBannerAdapter;
import com.yd.tt.TtDrawVideoAdapter;
import com.yd.tt.TtFullVideoAdapter;
import com.yd.tt.TtInterstitialAdapter;
import com.yd.tt.TtNativeAdapter;
import com.yd.tt.TtSpreadAdapter;
import com.yd.tt.TtTemplateAdapter;
import com.yd.tt.TtVideoAdapter;

public class YdConfig {

    private static YdConfig sInstance;

    /**
     * Creates the shared instance when none exists yet and returns it.
     */
    public static YdConfig getInstance() {
        if (sInstance == null) {
            synchronized (YdConfig.class) {
                sInstance = new YdConfig();
            }
        }
        return sInstance;
    }

    /**
     * Same as init(context, "", false): no channel id and debug logging off.
     */
    public void init(Context context) {
        init(context, "", false);
    }

    public void init(Context context, String channelId) {
        init(context, channelId, false);
    }

    /**
     * Any exception from initConfig is printed and swallowed, and the steps after the failing one
     * are silently skipped. For example, if ConfigLib init throws, no adapters are registered and
     * init3Sdk never runs.
     */
    public void init(Context context, String channelId, boolean debug) {
        try {
            initConfig(context, channelId, debug);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Class.forName either returns the class or throws ClassNotFoundException, so each "!= null"
     * test always passes and a missing class is handled by the catch blocks. A missing probe class
     * throws before any adapter of its group loads, so the whole group is skipped. Inside a group,
     * each adapter load usually has its own try, so one failure does not stop the others. When a
     * group's last load has no try of its own, its failure falls to the outer catch, where no
     * adapter of that group is left to skip.
     */
    private void loadAdapters(AdViewAdRegistry mAdViewAdRegistry, Context context) {

        try {
            if (Class.forName("com.kwad.sdk.api.KsAdSDK") != null) {
                try {
                    if (Class.forName("com.yd.ks.KSVideoAdapter") != null) {
                        KSVideoAdapter.load(mAdViewAdRegistry);
                    }
                } catch (Exception e) {
                    // Only this group logs its failures; the other groups drop them without a
                    // trace.
                    LogcatUtil.e("YdSDK-YdConfig", "KS Not Found com.yd.ks.KSVideoAdapter: "+e.getMessage());
                }
                try {
                    if (Class.forName("com.yd.ks.KSNativeAdapter") != null) {
                        KSNativeAdapter.load(mAdViewAdRegistry);
                    }
                } catch (Exception e) {
                    LogcatUtil.e("YdSDK-YdConfig", "KS Not Found com.yd.ks.KSNativeAdapter: "+e.getMessage());
                }
            }
        } catch (Exception e) {
            // Reached when the probe class is not on the classpath; none of this group's adapters
            // is registered then.
            LogcatUtil.e("YdSDK-YdConfig", "KS Not Found com.kwad.sdk.api.KsAdSDK: "+e.getMessage());
        }

        try {
            // One probe guards one adapter, and both lookups and the load share a single catch, so
            // any failure just leaves this adapter out.
            if (Class.forName("com.sigmob.windad.WindAds") != null) {
                if (Class.forName("com.yd.sb.SBVideoAdapter") != null) {
                    SBVideoAdapter.load(mAdViewAdRegistry);
                }
            }
        }catch (Exception e){}

        try {
            if (Class.forName("com.fengfei.ffadsdk.FFAdInitConfig") != null) {
                try {
                    if (Class.forName("com.yd.ff.FFSpreadAdapter") != null) {
                        FFSpreadAdapter.load(mAdViewAdRegistry);
                    }
                } catch (Exception e) {
                }
                try {
                    if (Class.forName("com.yd.ff.FFNativeAdapter") != null) {
                        FFNativeAdapter.load(mAdViewAdRegistry);
                    }
                } catch (Exception e) {
                }
                // This load has no try of its own, so a failure goes to the group's outer catch;
                // it is the group's last step, so nothing else is skipped.
                if (Class.forName("com.yd.ff.FFVideoAdapter") != null) {
                    FFVideoAdapter.load(mAdViewAdRegistry);
                }
            }
        } catch (Exception e) {
        }

        try {
            if (Class.forName("com.btmsdk.sdk.tzsdklite.ad.TzVideoManage") != null) {
                try {
                    if (Class.forName("com.yd.sh.ShVideoAdapter") != null) {
                        ShVideoAdapter.load(mAdViewAdRegistry);
                    }
                } catch (Exception e) {
                }

                if (Class.forName("com.yd.sh.ShTemplateAdapter") != null) {
                    // Unlike every other adapter here, this one receives an empty Context array
                    // instead of the init context or no context at all.
                    ShTemplateAdapter.load(mAdViewAdRegistry,new Context[0]);
                }
            }
        }catch (Exception e){}

        try {
            if (Class.forName("com.lechuan.midunovel.nativead.Ad") != null) {
                if (Class.forName("com.yd.ta.TaInterstitialAdapter") != null) {
                    TaInterstitialAdapter.load(mAdViewAdRegistry);
                }
            }
        }catch (Exception e){}

        try {
            // If this probe class loads, all eight adapters below are tried, the first seven each
            // in their own try and the last one covered only by the outer catch.
            if (Class.forName("com.qq.e.ads.splash.SplashAD") != null) {
                try {
                    if (Class.forName("com.yd.gdt.GdtSpreadAdapter") != null) {
                        GdtSpreadAdapter.load(mAdViewAdRegistry);
                    }
                } catch (Exception e) {
                }
                try {
                    if (Class.forName("com.yd.gdt.GdtScreenAdapter") != null) {
                        GdtScreenAdapter.load(mAdViewAdRegistry);
                    }
                } catch (Exception e) {
                }
                try {
                    if (Class.forName("com.yd.gdt.GdtBannerAdapter") != null) {
                        GdtBannerAdapter.load(mAdViewAdRegistry);
                    }
                } catch (Exception e) {
                }
                try {
                    if (Class.forName("com.yd.gdt.GdtNativeAdapter") != null) {
                        GdtNativeAdapter.load(mAdViewAdRegistry);
                    }
                } catch (Exception e) {
                }
                try {
                    if (Class.forName("com.yd.gdt.GdtInterstitialAdapter") != null) {
                        GdtInterstitialAdapter.load(mAdViewAdRegistry);
                    }
                } catch (Exception e) {
                }
                try {
                    if (Class.forName("com.yd.gdt.GdtTemplateAdapter") != null) {
                        GdtTemplateAdapter.load(mAdViewAdRegistry);
                    }
                } catch (Exception e) {
                }
                try {
                    if (Class.forName("com.yd.gdt.GdtVideoAdapter") != null) {
                        GdtVideoAdapter.load(mAdViewAdRegistry);
                    }
                }catch (Exception e){}
                if (Class.forName("com.yd.gdt.GdtDrawVideoAdapter") != null) {
                    GdtDrawVideoAdapter.load(mAdViewAdRegistry);
                }
            }
        } catch (Exception e) {
        }

        try {
            if (Class.forName("com.bytedance.sdk.openadsdk.TTAdNative") != null) {
                try {
                    if (Class.forName("com.yd.tt.TtSpreadAdapter") != null) {
                        // The spread, banner, native and template adapters of this group receive
                        // the init context; the other four get only the registry.
                        TtSpreadAdapter.load(mAdViewAdRegistry, context);
                    }
                } catch (Exception e) {
                }
                try {
                    if (Class.forName("com.yd.tt.TtBannerAdapter") != null) {
                        TtBannerAdapter.load(mAdViewAdRegistry, context);
                    }
                } catch (Exception e) {
                }
                try {
                    if (Class.forName("com.yd.tt.TtNativeAdapter") != null) {
                        TtNativeAdapter.load(mAdViewAdRegistry, context);
                    }
                } catch (Exception e) {
                }
                try {
                    if (Class.forName("com.yd.tt.TtTemplateAdapter") != null) {
                        TtTemplateAdapter.load(mAdViewAdRegistry, context);
                    }
                } catch (Exception e) {
                }
                try {
                    if (Class.forName("com.yd.tt.TtInterstitialAdapter") != null) {
                        TtInterstitialAdapter.load(mAdViewAdRegistry);
                    }
                } catch (Exception e) {
                }
                try {
                    if (Class.forName("com.yd.tt.TtVideoAdapter") != null) {
                        TtVideoAdapter.load(mAdViewAdRegistry);
                    }
                } catch (Exception e) {
                }
                try {
                    if (Class.forName("com.yd.tt.TtDrawVideoAdapter") != null) {
                        TtDrawVideoAdapter.load(mAdViewAdRegistry);
                    }
                } catch (Exception e) {
                }
                try {
                    if (Class.forName("com.yd.tt.TtFullVideoAdapter") != null) {
                        TtFullVideoAdapter.load(mAdViewAdRegistry);
                    }
                } catch (Exception e) {
                }
                Class.forName("com.yd.sh.ShVideoAdapter");
            }
        } catch (Exception e) {
        }

        try {
            // Follows the same pattern: three adapters in their own try blocks and a final one
            // covered only by the group's outer catch.
            if (Class.forName("com.mintegral.msdk.MIntegralSDK") != null) {
                try {
                    if (Class.forName("com.yd.hl.HLSpreadAdapter") != null) {
                        HLSpreadAdapter.load(mAdViewAdRegistry);
                    }
                } catch (Exception e) {
                }
                try {
                    if (Class.forName("com.yd.hl.HLTemplateAdapter") != null) {
                        HLTemplateAdapter.load(mAdViewAdRegistry);
                    }
                } catch (Exception e) {
                }
                try {
                    if (Class.forName("com.yd.hl.HLVideoAdapter") != null) {
                        HLVideoAdapter.load(mAdViewAdRegistry);
                    }
                } catch (Exception e) {
                }
                if (Class.forName("com.yd.hl.HLDrawVideoAdapter") != null) {
                    HLDrawVideoAdapter.load(mAdViewAdRegistry);
                }
            }
        } catch (Exception e) {
        }
        // The S2S adapters are tried without probing any external SDK, each in its own try, so
        // each one is loaded whenever its class is on the classpath.
        try {
            if(Class.forName("com.yd.s2s.S2SSplashAdapter") != null){
                S2SSplashAdapter.load(mAdViewAdRegistry);
            }
        }catch (Exception e){}
        try {
            if(Class.forName("com.yd.s2s.S2SScreenAdapter") != null){
                S2SScreenAdapter.load(mAdViewAdRegistry);
            }
        }catch (Exception e){}
        try {
            if(Class.forName("com.yd.s2s.S2SBannerAdapter") != null){
                S2SBannerAdapter.load(mAdViewAdRegistry);
            }
        }catch (Exception e){}
        try {
            if(Class.forName("com.yd.s2s.S2SIconAdapter") != null){
                S2SIconAdapter.load(mAdViewAdRegistry);
            }
        }catch (Exception e){}
        try {
            if(Class.forName("com.yd.s2s.S2SNativeAdapter") != null){
                S2SNativeAdapter.load(mAdViewAdRegistry);
            }
        }catch (Exception e){}
        try {
            if(Class.forName("com.yd.s2s.S2SInterstitialAdapter") != null){
                S2SInterstitialAdapter.load(mAdViewAdRegistry);
            }
        }catch (Exception e){}
        try {
            if(Class.forName("com.yd.s2s.S2SRewardVideoAdapter") != null){
                S2SRewardVideoAdapter.load(mAdViewAdRegistry);
            }
        }catch (Exception e){}
        try {
            if(Class.forName("com.yd.s2s.S2STemplateAdapter") != null){
                S2STemplateAdapter.load(mAdViewAdRegistry);
            }
        }catch (Exception e){}
    }

    /**
     * The channel id is stored before ConfigLib starts, but the debug flag only afterwards, so any
     * LogcatUtil output during ConfigLib init still follows the previous debug flag. The registry
     * is filled before init3Sdk, so third-party SDK setup runs after every available adapter has
     * been loaded.
     */
    private void initConfig(Context context, String channelId, boolean debug) {
        // Null or empty input becomes "", so this step never stores null in the shared field.
        CommonUtil.channelId = TextUtils.isEmpty(channelId) ? "" : channelId;
        ConfigLib.getInstance().initConfig(context);
        LogcatUtil.isDebug = debug;
        final AdViewAdRegistry mAdViewAdRegistry = AdViewAdRegistry.getInstance();
        loadAdapters(mAdViewAdRegistry, context);
        YdConfigImpl.getInstance().init3Sdk(context);
    }
}
