/*
 * Bridges a Flutter screen and native Android code over one MethodChannel, in both directions.
 * Dart calls into onMethodCall to open the native recording screen, start a file upload through
 * the Qiniu short-video uploader, or cancel that upload, and each call is answered through its
 * Result. Native code calls the static methods, which send named requests back to Dart over the
 * same static channel and pass the replies on as broadcasts through BroadcastManager. Publishing
 * is a chain: an image token from Dart, the image upload, a video token, the video upload, then a
 * publish request carrying both keys and hashes. Each failure branch in that chain shows a toast
 * and broadcasts br_finishLoading.
 */
package com.velnoto.video.plugs;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.GsonUtils;
import com.velnoto.video.constance.Constance;
import com.velnoto.video.manager.BroadcastManager;
import com.velnoto.video.model.CollecteMusicModel;
import com.velnoto.video.model.CollectedMusicListModel;
import com.velnoto.video.model.HotMusicListModel;
import com.velnoto.video.model.HotSearchMusicModel;
import com.velnoto.video.model.Model;
import com.velnoto.video.model.MusicTypeModel;
import com.velnoto.video.model.ResponseModel;
import com.velnoto.video.shortvideo.activity.record.VideoRecordActivity;
import com.velnoto.video.shortvideo.utils.ToastUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.pili.droid.shortvideo.PLShortVideoUploader;
import com.qiniu.pili.droid.shortvideo.PLUploadResultListener;
import com.qiniu.pili.droid.shortvideo.PLUploadSetting;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * Instances serve only the calls coming from Dart and keep the Activity those calls need. The
 * static methods share only the channel, the token fields and uploadManager with each other, and
 * they take their Activity as a parameter instead.
 */
public class FlutterPluginVideo implements MethodChannel.MethodCallHandler{

    //进入到短视频录制界面
    public static final String routeToShortVideo = "routeToShortVideo";
    //上传文件到七牛云
    public static final String uploadFile = "uploadFile";
    /**
     * Method names that native code sends to Dart with channel.invokeMethod. Each must match a
     * name the Dart side handles, because an unhandled name comes back through the notImplemented
     * callback.
     */
    public static final String getImageTokenFromFlutter = "getImageTokenFromFlutter";
    public static final String getVideoTokenFromFlutter = "getVideoTokenFromFlutter";
    /**
     * The constant is named publishVideo, but Dart receives the method name "publish".
     */
    public static final String publishVideo = "publish";
    /**
     * Both getHotMusicNewData and getHotMusicListNewData send this same name to Dart, and only the
     * broadcast action they use afterwards tells their replies apart.
     */
    public static final String getHotMusicList = "getHotMusicList";
    /**
     * Sent by checkHotMusicList. It names its own Dart method, unlike the two hot-list loaders
     * that share getHotMusicList.
     */
    public static final String checkHotMusicList = "checkHotMusicList";
    /**
     * getCollectionList and getCollectionMusicList each send their own name, and their success
     * branches run the same parse-and-broadcast steps.
     */
    public static final String getCollectionList = "getCollectionList";
    public static final String getCollectionMusicList = "getCollectionMusicList";
    public static final String getMusicListByType = "getMusicListByType";
    public static final String getMusicListByTitle = "getMusicListByTitle";
    public static final String getMusicType = "getMusicType";
    public static final String collectMusic = "collectMusic";
    /**
     * Sent by getSearchHot with the fixed string argument "par" rather than a map.
     */
    public static final String getSearchHotList = "getSearchHotList";
    //中断上传文件
    public static final String cancelUploadFile = "cancelUploadFile";
    //上传录制视频文件进度
    public static final String uploadShortVideoProgress = "uploadShortVideoProgress";
    //进入到Flutter发布页面
    public static final String routeToFlutterPublishPage = "routeToFlutterPublishPage";
    /**
     * Channel name that Dart must open on its side as well. It is a public mutable static, and
     * registerWith reads it when building the channel, so any change only affects channels created
     * after the change.
     */
    public static String      CHANNEL         = "com.velnoto.video/qiniu";

    /**
     * Used to start VideoRecordActivity and to move upload results back onto the UI thread.
     */
    private Activity activity;
    /**
     * Uploader for the upload that Dart started, if there is one. uploadFile replaces it,
     * answerUpload sets it back to null, and cancelUploadFile uses it to decide what to answer.
     */
    private PLShortVideoUploader mVideoUploadManager;
    /**
     * Shared by uploadImage and uploadVideo. Each upload creates a new UploadManager and stores it
     * here, so the field only refers to the most recent upload.
     */
    private static UploadManager uploadManager;
    private static String publishPage          = "living/publish/publishvideo";
    /**
     * Set only by registerWith, and every static method dereferences it. registerWith must
     * therefore run before any of them, and a later registerWith makes all of them talk to the
     * newest engine.
     */
    static         MethodChannel channel;
    /**
     * Each token request first sets its field back to "". After a reply with code 0, the field
     * holds that reply's data until the next request.
     */
    static         String       imageToken    = "";
    static         String       videoToken    = "";

    /**
     * Private, so registerWith is the only place an instance is made.
     */
    private FlutterPluginVideo(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call creates a new channel on the engine's Dart executor and a new handler bound to the
     * given activity, replacing the static channel from any earlier call.
     */
    public static void registerWith(FlutterEngine flutterEngine, Activity activity) {
        channel = new MethodChannel(flutterEngine.getDartExecutor(),
                CHANNEL);

        FlutterPluginVideo instance = new FlutterPluginVideo(activity);
        channel.setMethodCallHandler(instance);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Only three names are handled. routeToShortVideo and cancelUploadFile answer at once,
        // while uploadFile answers later from the upload listener. Any other name gets
        // notImplemented.
        switch (call.method) {
            case routeToShortVideo:
                // The success reply of true is sent right after startActivity returns, so it only
                // means the screen was asked to open, not that recording finished.
                jumpToCaptureActivity();
                result.success(true);
                break;
            case uploadFile:
                // No reply is sent here. The Result is passed down and answered once the upload
                // succeeds or fails.
                uploadFile(call, result);
                break;
            case cancelUploadFile:
                // Dart gets true if an upload was in progress and cancel was requested, and false
                // if no uploader was set.
                result.success(cancelUploadFile());
                break;
            default:
                result.notImplemented();
                break;
        }
    }


    /**
     * Uses a plain explicit Intent with no extras, so the recording screen gets nothing from Dart.
     */
    public void jumpToCaptureActivity() {
        Intent intent = new Intent(activity, VideoRecordActivity.class);
        activity.startActivity(intent);
    }

    //中断上传文件
    public boolean cancelUploadFile() {
        // mVideoUploadManager is the uploader of the running uploadFile; none runs when it is null.
        if (mVideoUploadManager != null) {
            mVideoUploadManager.cancelUpload();
            // Returns right after asking the SDK to cancel. The field is not cleared here;
            // answerUpload clears it when the listener fires.
            return true;
        } else {
            return false;
        }
    }

    /*=======================================上传文件到七牛云------开始======================================*/
    public void uploadFile(MethodCall call, final MethodChannel.Result result) {
        // Reads the key, path and token entries from the call's argument map. A value that is
        // present but not a String throws ClassCastException at these casts.
        String key = (String) call.argument("key");
        String uploadFilePath = (String) call.argument("path");
        String token = (String) call.argument("token");
        // The short-video SDK's uploader carries the upload, so that cancelUploadFile can stop it.
        mVideoUploadManager = new PLShortVideoUploader(activity, new PLUploadSetting());
        // Turns the SDK outcome into a single boolean for Dart. The response JSON, status code and
        // error text are all dropped.
        mVideoUploadManager.setUploadResultListener(new PLUploadResultListener() {
            @Override
            public void onUploadVideoSuccess(JSONObject response) {
                answerUpload(result, true);
            }

            @Override
            public void onUploadVideoFailed(int statusCode, String error) {
                answerUpload(result, false);
            }
        });
        // The "" + key concatenation turns a missing key into the text "null" instead of passing
        // null to the SDK.
        mVideoUploadManager.startUpload(uploadFilePath, "" + key, token);
    }

    /**
     * Answers Dart on the UI thread, because Flutter requires MethodChannel results to be sent on
     * the platform's main thread, and the SDK listener may fire on another thread.
     */
    private void answerUpload(final MethodChannel.Result result, final boolean ok) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The uploader is cleared before the reply is sent, so a cancelUploadFile that
                // arrives after the reply returns false.
                mVideoUploadManager = null;
                result.success(ok);
            }
        });
    }
    /*=======================================上传文件到七牛云------结束======================================*/


    /*=======================================获取flutter七牛云资源空间的图片token，并上传到七牛云------开始======================================*/
    public static void getImageTokenFromFlutter(final Activity activity, final String path, final String describe, final String videoPath) {
        // Starts the publish chain. path is the cover image, while describe and videoPath are
        // carried unchanged through every step to the publish request. Dart is sent an empty
        // string as the argument.
        imageToken = "";
        channel.invokeMethod(FlutterPluginVideo.getImageTokenFromFlutter, "", new MethodChannel.Result() {
            @Override
            public void success(@Nullable final Object result) {
                // Flutter invokes this callback on the main thread. The work is still posted
                // through runOnUiThread so the toasts and broadcasts always run on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null reply, or one whose string form is empty, counts as an interface
                        // failure and stops the chain.
                        if (result == null || TextUtils.isEmpty("" + result)) {
                            ToastUtil.s("接口异常");
                            BroadcastManager.getInstance(activity).sendBroadcast(Constance.br_finishLoading);
                            return;
                        }
                        // The reply is read as ResponseModel. Code 0 means success, and its data
                        // string is the upload token. Any other code shows the server message and
                        // stops the chain.
                        ResponseModel responseModel = GsonUtils.fromJson(result.toString(), ResponseModel.class);
                        if (responseModel.getCode() == 0) {
                            imageToken = responseModel.getData();
                            // Hands the image token straight to the upload. imageToken is only
                            // stored as the static copy.
                            uploadImage(activity, path, imageToken, describe, videoPath);
                        } else {
                            ToastUtil.s(responseModel.getMessage());
                            BroadcastManager.getInstance(activity).sendBroadcast(Constance.br_finishLoading);
                        }

                    }
                });

            }

            @Override
            public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.s("上传失败");
                        BroadcastManager.getInstance(activity).sendBroadcast(Constance.br_finishLoading);
                    }
                });

            }

            @Override
            public void notImplemented() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.s("上传失败");
                        BroadcastManager.getInstance(activity).sendBroadcast(Constance.br_finishLoading);
                    }
                });


            }
        });
    }


    //上传到七牛云空间
    public static void uploadImage(final Activity activity, String imagePath, String token, final String describe, final String videoPath) {
        // The object key is the current time in milliseconds plus a random 0 to 9. For example,
        // 1000 ms plus 7 gives the key "1007". Two uploads in the same millisecond can produce the
        // same key.
        long key = System.currentTimeMillis() + new Random().nextInt(10);
        uploadManager = new UploadManager();
        // The image goes to the storage space that the token allows, under the key in decimal
        // text. The last argument passes null for the upload options.
        uploadManager.put(new File(imagePath), "" + key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, final ResponseInfo info, final JSONObject res) {
                        // The completion callback is moved to the UI thread because its branches
                        // show toasts and move on to the next step.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only HTTP status 200 continues the chain. Any other status shows
                                // the SDK's error text and stops it.
                                if (info.statusCode == 200) {
                                    // The response JSON's hash and key fields are read into
                                    // UploadResult, and then handed to the video step to identify
                                    // the uploaded image.
                                    UploadResult uploadResult = GsonUtils.fromJson(res.toString(), UploadResult.class);
                                    getVideoTokenFromFlutter(activity, uploadResult.getHash(), uploadResult.getKey(), describe, videoPath);
                                } else {
                                    ToastUtil.s(info.error);
                                    BroadcastManager.getInstance(activity).sendBroadcast(Constance.br_finishLoading);
                                }

                            }
                        });
                    }
                }, null);
    }
    /*=======================================获取flutter七牛云资源空间的图片token，并上传到七牛云------结束======================================*/


    /*=======================================获取flutter七牛云资源空间的视频token，并上传到七牛云------开始======================================*/
    public static void getVideoTokenFromFlutter(final Activity activity, final String imageHash, final String imageKey, final String describe, final String videoPath) {
        // Second token request in the chain. It has the same shape as the image one, but it keeps
        // the image hash and key so they can be published with the video.
        videoToken = "";
        channel.invokeMethod(FlutterPluginVideo.getVideoTokenFromFlutter, "", new MethodChannel.Result() {
            @Override
            public void success(@Nullable final Object result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty reply stops the chain. Here the broadcast is sent before
                        // the toast, the reverse of the other branches, which changes nothing
                        // observable.
                        if (result == null || TextUtils.isEmpty("" + result)) {
                            BroadcastManager.getInstance(activity).sendBroadcast(Constance.br_finishLoading);
                            ToastUtil.s("上传失败");
                            return;
                        }
                        ResponseModel responseModel = GsonUtils.fromJson(result.toString(), ResponseModel.class);
                        if (responseModel.getCode() == 0) {
                            videoToken = responseModel.getData();
                            // The video token, together with the image identifiers and the
                            // caller's title and path, goes into the video upload.
                            uploadVideo(activity, imageHash, imageKey, videoToken, describe, videoPath);
                        } else {
                            BroadcastManager.getInstance(activity).sendBroadcast(Constance.br_finishLoading);
                            ToastUtil.s(responseModel.getMessage());
                        }

                    }
                });

            }

            @Override
            public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.s("上传失败");
                        BroadcastManager.getInstance(activity).sendBroadcast(Constance.br_finishLoading);
                    }
                });

            }

            @Override
            public void notImplemented() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.s("上传失败");
                        BroadcastManager.getInstance(activity).sendBroadcast(Constance.br_finishLoading);
                    }
                });
            }
        });
    }

    //上传到七牛云的视频空间
    public static void uploadVideo(final Activity activity, final String imageHash, final String imageKey, String token, final String describe, final String videoPath) {
        // Builds the video key the same way as the image key: current milliseconds plus a random 0
        // to 9, sent as decimal text.
        uploadManager = new UploadManager();
        long key = System.currentTimeMillis() + new Random().nextInt(10);
        // Uploads the file at videoPath with the video token. The callback is again moved to the
        // UI thread before it is checked.
        uploadManager.put(new File(videoPath), "" + key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, final ResponseInfo info, final JSONObject res) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (info.statusCode == 200) {
                                    UploadResult uploadResult = GsonUtils.fromJson(res.toString(), UploadResult.class);
                                    // The map keys imageKey, imageHash, videoKey, videoHash and
                                    // title are the argument names the Dart publish handler
                                    // receives.
                                    Map map = new HashMap();
                                    map.put("imageKey", imageKey);
                                    map.put("imageHash", imageHash);
                                    map.put("videoKey", uploadResult.getKey());
                                    map.put("videoHash", uploadResult.getHash());
                                    // The caller's describe text is published as the title.
                                    map.put("title", describe);
                                    publishVideo(activity, map);

                                } else {
                                    ToastUtil.s(info.error);
                                    BroadcastManager.getInstance(activity).sendBroadcast(Constance.br_finishLoading);
                                }

                            }
                        });
                    }
                }, null);
    }


    /*=======================================发布短视频------开始======================================*/
    public static void publishVideo(final Activity activity, Map map) {
        // Last step of the chain. The Dart side receives the map built in uploadVideo and replies
        // with a JSON string that is checked for code 0.
        channel.invokeMethod(FlutterPluginVideo.publishVideo, map, new MethodChannel.Result() {
            @Override
            public void success(@Nullable final Object result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null || TextUtils.isEmpty("" + result)) {
                            ToastUtil.s("接口异常");
                            BroadcastManager.getInstance(activity).sendBroadcast(Constance.br_finishLoading);
                            return;
                        }
                        // Read as Model rather than ResponseModel, since only code and message are
                        // needed here.
                        Model responseModel = GsonUtils.fromJson(result.toString(), Model.class);
                        if (responseModel.getCode() == 0) {
                            // Success sends br_publishVideoSuccess instead of br_finishLoading.
                            // Every other branch of this method sends br_finishLoading.
                            ToastUtil.s("发布成功");
                            //通知发布成功
                            BroadcastManager.getInstance(activity).sendBroadcast(Constance.br_publishVideoSuccess);
                        } else {
                            ToastUtil.s(responseModel.getMessage());
                            BroadcastManager.getInstance(activity).sendBroadcast(Constance.br_finishLoading);
                        }

                    }
                });

            }

            @Override
            public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.s("上传失败");
                        BroadcastManager.getInstance(activity).sendBroadcast(Constance.br_finishLoading);
                    }
                });

            }

            @Override
            public void notImplemented() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.s("上传失败");
                        BroadcastManager.getInstance(activity).sendBroadcast(Constance.br_finishLoading);
                    }
                });

            }
        });
    }

    /*=======================================发布短视频------结束======================================*/

    /*=======================================获取热门音乐列表------开始======================================*/
    public static void getHotMusicNewData(final Activity activity, final int page) {
        // Sends the page inside a map to Dart's getHotMusicList. Code 0 broadcasts the raw reply
        // under br_getHotMusicNewData; every other outcome except notImplemented broadcasts ""
        // with the same page.
        Map map = new HashMap();
        map.put("page", page);
        channel.invokeMethod(FlutterPluginVideo.getHotMusicList, map, new MethodChannel.Result() {
            @Override
            public void success(@Nullable final Object result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null || TextUtils.isEmpty("" + result)) {
                            ToastUtil.s("无数据");
                            // An empty reply still broadcasts, with an empty payload and the
                            // requested page, so listeners get an answer for every page they asked
                            // for.
                            BroadcastManager.getInstance(activity).sendHotMusicListJsonBroadcast(Constance.br_getHotMusicNewData, "", page);
                            return;
                        }
                        HotMusicListModel hotMusicListModel = GsonUtils.fromJson(result.toString(), HotMusicListModel.class);
                        if (hotMusicListModel.getCode() == 0) {
                            // The parsed model is only used to check the code. Listeners receive
                            // the original reply string, not the model.
                            BroadcastManager.getInstance(activity).sendHotMusicListJsonBroadcast(Constance.br_getHotMusicNewData, result.toString(), page);
                        } else {
                            ToastUtil.s(hotMusicListModel.getMessage());
                            BroadcastManager.getInstance(activity).sendHotMusicListJsonBroadcast(Constance.br_getHotMusicNewData, "", page);
                        }

                    }
                });

            }

            @Override
            public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A Dart-side error broadcasts the empty payload with no toast, unlike an
                        // empty reply, which also shows one.
                        BroadcastManager.getInstance(activity).sendHotMusicListJsonBroadcast(Constance.br_getHotMusicNewData, "", page);
                    }
                });

            }

            // An unhandled method sends no broadcast at all.
            @Override
            public void notImplemented() {

            }
        });
    }

    /*=======================================获取热门音乐列表------结束======================================*/


    /*=======================================获取热门音乐列表------开始======================================*/
    public static void getHotMusicListNewData(final Activity activity, final int page) {
        // Same request and branches as getHotMusicNewData, including the same Dart method, but
        // every broadcast uses br_getHotMusicListNewData. That lets two screens load hot music
        // without receiving each other's replies.
        Map map = new HashMap();
        map.put("page", page);
        channel.invokeMethod(FlutterPluginVideo.getHotMusicList, map, new MethodChannel.Result() {
            @Override
            public void success(@Nullable final Object result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null || TextUtils.isEmpty("" + result)) {
                            ToastUtil.s("无数据");
                            BroadcastManager.getInstance(activity).sendHotMusicListJsonBroadcast(Constance.br_getHotMusicListNewData, "", page);
                            return;
                        }
                        HotMusicListModel hotMusicListModel = GsonUtils.fromJson(result.toString(), HotMusicListModel.class);
                        if (hotMusicListModel.getCode() == 0) {
                            BroadcastManager.getInstance(activity).sendHotMusicListJsonBroadcast(Constance.br_getHotMusicListNewData, result.toString(), page);
                        } else {
                            ToastUtil.s(hotMusicListModel.getMessage());
                            BroadcastManager.getInstance(activity).sendHotMusicListJsonBroadcast(Constance.br_getHotMusicListNewData, "", page);
                        }

                    }
                });

            }

            @Override
            public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BroadcastManager.getInstance(activity).sendHotMusicListJsonBroadcast(Constance.br_getHotMusicListNewData, "", page);
                    }
                });
            }

            @Override
            public void notImplemented() {

            }
        });
    }

    /*=======================================获取热门音乐列表------结束======================================*/

    /*=======================================查看更多热门音乐列表------开始======================================*/
    public static void checkHotMusicList(final Activity activity, final int page) {
        // Pages through a separate Dart method, checkHotMusicList, and reports under
        // br_checkHotMusicListNewData with the page attached. Its reply is parsed with the same
        // HotMusicListModel.
        Map map = new HashMap();
        map.put("page", page);
        channel.invokeMethod(FlutterPluginVideo.checkHotMusicList, map, new MethodChannel.Result() {
            @Override
            public void success(@Nullable final Object result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null || TextUtils.isEmpty("" + result)) {
                            ToastUtil.s("无数据");
                            BroadcastManager.getInstance(activity).sendHotMusicListJsonBroadcast(Constance.br_checkHotMusicListNewData, "", page);
                            return;
                        }
                        HotMusicListModel hotMusicListModel = GsonUtils.fromJson(result.toString(), HotMusicListModel.class);
                        if (hotMusicListModel.getCode() == 0) {
                            BroadcastManager.getInstance(activity).sendHotMusicListJsonBroadcast(Constance.br_checkHotMusicListNewData, result.toString(), page);
                        } else {
                            ToastUtil.s(hotMusicListModel.getMessage());
                            BroadcastManager.getInstance(activity).sendHotMusicListJsonBroadcast(Constance.br_checkHotMusicListNewData, "", page);
                        }

                    }
                });

            }

            @Override
            public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BroadcastManager.getInstance(activity).sendHotMusicListJsonBroadcast(Constance.br_checkHotMusicListNewData, "", page);
                    }
                });

            }

            @Override
            public void notImplemented() {

            }
        });
    }

    /*=======================================查看更多热门音乐列表------结束======================================*/


    /*=======================================获取收藏音乐列表------开始======================================*/
    public static void getCollectionList(final Activity activity) {
        // Sends an empty string argument. Only code 0 sends a broadcast. Empty replies and error
        // codes only show a toast, and Dart errors or an unhandled method do nothing.
        channel.invokeMethod(FlutterPluginVideo.getCollectionList, "", new MethodChannel.Result() {
            @Override
            public void success(@Nullable final Object result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null || TextUtils.isEmpty("" + result)) {
                            ToastUtil.s("无数据");
                            return;
                        }
                        // The reply is read as CollectedMusicListModel only to check its code. On
                        // code 0 the raw string is what gets broadcast.
                        CollectedMusicListModel collectedMusicListModel = GsonUtils.fromJson(result.toString(), CollectedMusicListModel.class);
                        if (collectedMusicListModel.getCode() == 0) {
                            BroadcastManager.getInstance(activity).sendCollectionMusicListJsonBroadcast(Constance.br_getCollectionList, result.toString());
                        } else {
                            ToastUtil.s(collectedMusicListModel.getMessage());
                        }

                    }
                });

            }

            // Nothing is done on error, so listeners of br_getCollectionList receive no broadcast
            // in this case.
            @Override
            public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {

            }

            @Override
            public void notImplemented() {

            }
        });
    }

    /*=======================================获取收藏音乐列表------结束======================================*/

    /*=======================================查看更多收藏音乐列表------开始======================================*/
    public static void getCollectionMusicList(final Activity activity) {
        // Same flow as getCollectionList, but with its own Dart method and the action
        // br_getCollectionMusicList.
        channel.invokeMethod(FlutterPluginVideo.getCollectionMusicList, "", new MethodChannel.Result() {
            @Override
            public void success(@Nullable final Object result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null || TextUtils.isEmpty("" + result)) {
                            ToastUtil.s("无数据");
                            return;
                        }
                        CollectedMusicListModel collectedMusicListModel = GsonUtils.fromJson(result.toString(), CollectedMusicListModel.class);
                        if (collectedMusicListModel.getCode() == 0) {
                            BroadcastManager.getInstance(activity).sendCollectionMusicListJsonBroadcast(Constance.br_getCollectionMusicList, result.toString());
                        } else {
                            ToastUtil.s(collectedMusicListModel.getMessage());
                        }

                    }
                });

            }

            @Override
            public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {

            }

            @Override
            public void notImplemented() {

            }
        });
    }

    /*=======================================查看更多收藏音乐列表------结束======================================*/

    /*=======================================根据type_id获取音乐列表------开始======================================*/
    public static void getMusicListByTypeId(final Activity activity, final int page, final int typeId) {
        // Sends page and type_id to Dart. Replies go through sendTypeMusicListJsonBroadcast, which
        // takes no page, so listeners cannot tell from the broadcast which page arrived.
        Map map = new HashMap();
        map.put("page", page);
        map.put("type_id", typeId);
        channel.invokeMethod(FlutterPluginVideo.getMusicListByType, map, new MethodChannel.Result() {
            @Override
            public void success(@Nullable final Object result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null || TextUtils.isEmpty("" + result)) {
                            ToastUtil.s("无数据");
                            // An empty reply broadcasts "" under br_getTypeMusicListNewData, as do
                            // error codes and Dart errors.
                            BroadcastManager.getInstance(activity).sendTypeMusicListJsonBroadcast(Constance.br_getTypeMusicListNewData, "");
                            return;
                        }
                        // Type lists use the same HotMusicListModel as hot lists, and only its
                        // code and message are read here.
                        HotMusicListModel hotMusicListModel = GsonUtils.fromJson(result.toString(), HotMusicListModel.class);
                        if (hotMusicListModel.getCode() == 0) {
                            BroadcastManager.getInstance(activity).sendTypeMusicListJsonBroadcast(Constance.br_getTypeMusicListNewData, result.toString());
                        } else {
                            ToastUtil.s(hotMusicListModel.getMessage());
                            BroadcastManager.getInstance(activity).sendTypeMusicListJsonBroadcast(Constance.br_getTypeMusicListNewData, "");
                        }

                    }
                });

            }

            @Override
            public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BroadcastManager.getInstance(activity).sendTypeMusicListJsonBroadcast(Constance.br_getTypeMusicListNewData, "");
                    }
                });

            }

            @Override
            public void notImplemented() {

            }
        });
    }

    /*=======================================根据type_id获取音乐列表------结束======================================*/


    /*=======================================根据title获取音乐列表------开始======================================*/
    public static void getMusicListByTitle(final Activity activity, final int page, String title) {
        // Title search sends page and title to Dart. It uses the same broadcast helper as the type
        // list, but the action br_getSearchMusicListNewData keeps search results apart.
        Map map = new HashMap();
        map.put("page", page);
        map.put("title", title);
        channel.invokeMethod(FlutterPluginVideo.getMusicListByTitle, map, new MethodChannel.Result() {
            @Override
            public void success(@Nullable final Object result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null || TextUtils.isEmpty("" + result)) {
                            ToastUtil.s("无数据");
                            BroadcastManager.getInstance(activity).sendTypeMusicListJsonBroadcast(Constance.br_getSearchMusicListNewData, "");
                            return;
                        }
                        HotMusicListModel hotMusicListModel = GsonUtils.fromJson(result.toString(), HotMusicListModel.class);
                        if (hotMusicListModel.getCode() == 0) {
                            BroadcastManager.getInstance(activity).sendTypeMusicListJsonBroadcast(Constance.br_getSearchMusicListNewData, result.toString());
                        } else {
                            ToastUtil.s(hotMusicListModel.getMessage());
                            BroadcastManager.getInstance(activity).sendTypeMusicListJsonBroadcast(Constance.br_getSearchMusicListNewData, "");
                        }

                    }
                });

            }

            @Override
            public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A Dart-side error broadcasts an empty result without a toast.
                        BroadcastManager.getInstance(activity).sendTypeMusicListJsonBroadcast(Constance.br_getSearchMusicListNewData, "");
                    }
                });

            }

            @Override
            public void notImplemented() {

            }
        });
    }

    /*=======================================根据title获取音乐列表------结束======================================*/

    /*=======================================获取音乐分类------开始======================================*/
    public static void getMusicType(final Activity activity) {
        // Asks Dart for the music categories with an empty string argument. Only code 0
        // broadcasts, under br_getMusicType; empty replies and error codes only show a toast.
        channel.invokeMethod(FlutterPluginVideo.getMusicType, "", new MethodChannel.Result() {
            @Override
            public void success(@Nullable final Object result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null || TextUtils.isEmpty("" + result)) {
                            ToastUtil.s("无数据");
                            return;
                        }
                        // MusicTypeModel is parsed only to check the code and message, and the raw
                        // JSON is what gets broadcast.
                        MusicTypeModel musicTypeModel = GsonUtils.fromJson(result.toString(), MusicTypeModel.class);
                        if (musicTypeModel.getCode() == 0) {
                            BroadcastManager.getInstance(activity).sendMusicTypeJsonBroadcast(Constance.br_getMusicType, result.toString());
                        } else {
                            ToastUtil.s(musicTypeModel.getMessage());
                        }

                    }
                });

            }

            @Override
            public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {

            }

            @Override
            public void notImplemented() {

            }
        });
    }

    /*=======================================获取音乐分类------结束======================================*/

    /*=======================================收藏音乐------开始======================================*/
    public static void collectMusic(final Activity activity, final int id) {
        // Sends the music id under the map key mId. On code 0 the broadcast carries both the raw
        // reply and the id, so the id reaches listeners together with the reply.
        Map map = new HashMap();
        map.put("mId", id);
        channel.invokeMethod(FlutterPluginVideo.collectMusic, map, new MethodChannel.Result() {
            @Override
            public void success(@Nullable final Object result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty reply shows the operation-failed toast and sends no broadcast.
                        if (result == null || TextUtils.isEmpty("" + result)) {
                            ToastUtil.s("操作失败");
                            return;
                        }
                        CollecteMusicModel collecteMusicModel = GsonUtils.fromJson(result.toString(), CollecteMusicModel.class);
                        if (collecteMusicModel.getCode() == 0) {
                            BroadcastManager.getInstance(activity).sendCollecteMusicJsonBroadcast(Constance.br_colleceMusic, result.toString(), id);
                        } else {
                            ToastUtil.s(collecteMusicModel.getMessage());
                        }
                    }
                });

            }

            @Override
            public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {

            }

            @Override
            public void notImplemented() {

            }
        });
    }

    /*=======================================收藏音乐------结束======================================*/

    /*=======================================获取搜索热词列表------开始======================================*/
    public static void getSearchHot(final Activity activity) {
        // Sends the fixed argument "par". Replies go through the hot-music broadcast helper with
        // the page fixed at 1 and the action br_getSearchHotList.
        channel.invokeMethod(FlutterPluginVideo.getSearchHotList, "par", new MethodChannel.Result() {
            @Override
            public void success(@Nullable final Object result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null || TextUtils.isEmpty("" + result)) {
                            ToastUtil.s("无数据");
                            BroadcastManager.getInstance(activity).sendHotMusicListJsonBroadcast(Constance.br_getSearchHotList, "", 1);
                            return;
                        }
                        // The reply is read as HotSearchMusicModel, and only its code and message
                        // are used.
                        HotSearchMusicModel hotSearchMusicModel = GsonUtils.fromJson(result.toString(), HotSearchMusicModel.class);
                        if (hotSearchMusicModel.getCode() == 0) {
                            BroadcastManager.getInstance(activity).sendHotMusicListJsonBroadcast(Constance.br_getSearchHotList, result.toString(), 1);
                        } else {
                            ToastUtil.s(hotSearchMusicModel.getMessage());
                            BroadcastManager.getInstance(activity).sendHotMusicListJsonBroadcast(Constance.br_getSearchHotList, "", 1);
                        }

                    }
                });

            }

            // Dart errors and an unhandled method send no broadcast, unlike empty replies and
            // error codes, which broadcast an empty payload.
            @Override
            public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {

            }

            @Override
            public void notImplemented() {

            }
        });
    }

    /*=======================================获取搜索热词列表------结束======================================*/


    private class UploadResult {
        /**
         * GsonUtils fills these fields by name from the upload response JSON, so hash and key must
         * keep these names to be read.
         */
        private String hash;
        private String key;

        /**
         * Not called on the parsing path shown, which goes through GsonUtils.fromJson.
         */
        public UploadResult(String hash, String key) {
            this.hash = hash;
            this.key = key;
        }

        public String getHash() {
            return hash;
        }

        public void setHash(String hash) {
            this.hash = hash;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }
}
