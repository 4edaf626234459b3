/*
 * Shows the user's collected music tracks in a list that can download, preview and pick a track as
 * background or mix music. The list arrives as JSON through local broadcasts after getNewData asks
 * FlutterPluginVideo for it, and the rows are marked downloaded when the track file already sits
 * in the music folder. Tapping a row downloads the track to a temp file and then renames it to the
 * title, and the row's child buttons play it, toggle its collection or send its path back before
 * closing the activity. Receivers are registered in onCreateView before the first fetch and
 * removed in onDestroyView, where the player is also released.
 */
package com.velnoto.video.shortvideo.activity.edit.mix_music.musicList.collection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velnoto.video.R;
import com.velnoto.video.constance.Constance;
import com.velnoto.video.manager.BroadcastManager;
import com.velnoto.video.model.CollecteMusicModel;
import com.velnoto.video.model.CollectedMusicListModel;
import com.velnoto.video.plugs.FlutterPluginVideo;
import com.velnoto.video.shortvideo.activity.edit.mix_music.musicList.MusicListActivity;
import com.velnoto.video.shortvideo.utils.ToastUtil;
import com.velnoto.video.shortvideo.utils.Utils;
import com.velnoto.video.shortvideo.utils.glide.GlideUtils;
import com.velnoto.video.shortvideo.wrap.media_player.MediaPlayerUtils;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

public class MusicListCollectionFragment extends Fragment {
    /**
     * Created lazily on the first play, stopped by stopPlay and released and nulled only in
     * destroyPlay, so a later play makes a fresh one.
     */
    private MediaPlayerUtils mMediaPlayerUtils;
    /**
     * Built with no Looper argument, so it posts to the looper of the thread that creates the
     * fragment; download callbacks use it to refresh the adapter there.
     */
    private Handler handler = new Handler();
    RecyclerView rv_collection;
    private RvMixMusicAdapter rvMixMusicAdapter;
    /**
     * Holds the same DataBean objects handed to the adapter, so download states set on its items
     * show up in the adapter's rows too.
     */
    private List<CollectedMusicListModel.DataBean> datas;
    private BroadcastReceiver br_getCollectionMusicList;
    private BroadcastReceiver br_colleceMusic;
    private BroadcastReceiver br_getCollectionNewData;
    private BroadcastReceiver br_closeCollectionMusicPlayer;
    /**
     * Keys are track titles and values are download URLs; the map is read on tap and emptied from
     * the download callback, which is why a concurrent map is used.
     */
    private Map<String, String> downloadingMusic = new ConcurrentHashMap<>();
    /**
     * Picks between replacing the list (1) and appending to it (any other value) when a list
     * broadcast arrives.
     */
    int page = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_collection_music, container, false);
        datas = new ArrayList<>();
        rv_collection = v.findViewById(R.id.rv_collection);
        rvMixMusicAdapter = new RvMixMusicAdapter(R.layout.rv_music_list);
        rv_collection.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_collection.setAdapter(rvMixMusicAdapter);
        rvMixMusicAdapter.setEmptyView(emptyView());
        rvMixMusicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A row tap either selects an already downloaded track or starts its download; the
                // local file name is the track title, so two tracks with the same title share one
                // file.
                List<CollectedMusicListModel.DataBean> data = adapter.getData();
                CollectedMusicListModel.DataBean dataEntity = data.get(position);
                //通过音乐名获取存储路径
                String filePath = Constance.SaveStorage.mixMusicPath + dataEntity.getTitle();

                //如果正在下载
                if (downloadingMusic.containsKey(dataEntity.getTitle())) {
                    // A second tap on a track that is still downloading only shows a toast, so no
                    // second task can write the same temp file.
                    ToastUtil.s("正在下载中...");
                    return;
                }

                // Status 2 means the file is on disk; only then does selecting a row reveal its
                // use button, and exactly one row stays selected after the loop.
                if (dataEntity.getDownloadStatus() == 2) {
                    //设置当前选中状态
                    for (int i = 0; i < data.size(); i++) {
                        if (position == i) {
                            data.get(i).setSelected(true);
                        } else {
                            data.get(i).setSelected(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    //第一个参数:下载url  第二个:下载到指定路径
                    //挂载下载任务回调监听器, 将缓存文件重命名为正确名字, 回调通知下载状态
                    //临时缓存路径
                    String tempFileName = dataEntity.getTitle() + ".temp";
                    // Both paths are built from the title, so a title holding ".." or separators
                    // could point outside the music folder; the check below then drops the tap
                    // with no message or state change.
                    String tempFilePath = Constance.SaveStorage.mixMusicPath + tempFileName;
                    if (!isInsideMusicDir(filePath) || !isInsideMusicDir(tempFilePath)) {
                        return;
                    }
                    // Marked before enqueueing so a tap during the gap before taskStart is already
                    // rejected as downloading.
                    downloadingMusic.put(dataEntity.getTitle(), dataEntity.getMusic_url());
                    // Deletes any leftover temp file from an earlier failed run and starts from an
                    // empty one.
                    FileUtils.createFileByDeleteOldFile(tempFilePath);
                    // okdownload writes to the temp file; the 30 ms minimum interval only
                    // throttles progress callbacks, which this listener does not use.
                    new DownloadTask.Builder(
                            dataEntity.getMusic_url(),
                            new File(tempFilePath))
                            .setMinIntervalMillisCallbackProcess(30)
                            .build()
                            .enqueue(new DownloadListener2() {
                                @Override
                                public void taskStart(@NonNull DownloadTask task) {
                                    //标记下载状态
                                    dataEntity.setDownloadStatus(1);
                                    // Status 1 makes convert show the loading icon and hide the
                                    // play icon.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                }

                                @Override
                                public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {
                                    // Removed before the outcome is known, so after either a
                                    // failure or a success the row can be tapped again.
                                    downloadingMusic.remove(dataEntity.getTitle());
                                    //重命名文件
                                    File oldFile = FileUtils.getFileByPath(tempFilePath);
                                    // On success the temp file takes the title name; with a failed
                                    // rename the temp file is left under its temp name and the row
                                    // goes to status 3.
                                    File newFile = FileUtils.getFileByPath(filePath);
                                    // A download whose file cannot take the track's name fails as well.
                                    if (cause == EndCause.COMPLETED && oldFile.renameTo(newFile)) {
                                        //标记下载完成
                                        dataEntity.setDownloadStatus(2);
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                adapter.notifyDataSetChanged();
                                                ToastUtil.s("下载完成");
                                            }
                                        });
                                    } else {
                                        //通过handler提交运行在主线程
                                        dataEntity.setDownloadStatus(3);
                                        // Status 3 renders like 0, with both icons hidden, so the
                                        // row looks undownloaded and a new tap retries the
                                        // download.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                adapter.notifyDataSetChanged();
                                                if (realCause != null) {
                                                    // Only failures carrying an exception show a
                                                    // message; a cancelled or otherwise ended task with
                                                    // no cause just resets the row silently.
                                                    ToastUtil.s(realCause.getMessage());
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                }
            }
        });
        rvMixMusicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Child taps come from the three views registered in convert; the file path is
                // built the same way as in the row tap.
                CollectedMusicListModel.DataBean entity = (CollectedMusicListModel.DataBean) adapter.getData().get(position);
                List<CollectedMusicListModel.DataBean> data = adapter.getData();
                //本地缓存路径
                String filePath = Constance.SaveStorage.mixMusicPath + entity.getTitle();
                int id = view.getId();
                // The use button is visible only on the selected row, and selection requires
                // status 2, so the path sent here points at a downloaded file.
                if (id == R.id.bt_use) {
                    //发送通知更改背景音乐或混入音乐
                    if (MusicListActivity.getMusicType().equals(Constance.bgMusic)) {
                        // Sends the path with a background-music action or a mix-music action
                        // depending on the type the list activity was opened with; any other type
                        // sends nothing but still closes the activity.
                        BroadcastManager.getInstance(getActivity())
                                .sendSeletedBgMusicBroadcast(Constance.br_selectedBgMusicFinish, filePath);
                    } else if (MusicListActivity.getMusicType().equals(Constance.mixMusic)) {
                        // For mix music, selections in both the hot and the collection lists are
                        // cleared before the chosen path is sent.
                        BroadcastManager.getInstance(getActivity()).sendBroadcast(Constance.br_cancelHotSelectedMixMusicStatus);
                        BroadcastManager.getInstance(getActivity()).sendBroadcast(Constance.br_cancelCollectionSelectedMixMusicStatus);
                        BroadcastManager.getInstance(getActivity())
                                .sendSeletedBgMusicBroadcast(Constance.br_selectedMixMusicFinish, filePath);
                    }
                    // Closing the activity ends selection; getActivity() is assumed attached here
                    // since the tap comes from a live view.
                    getActivity().finish();
                } else if (id == R.id.iv_collection) {
                    // The result comes back asynchronously as a br_colleceMusic broadcast, handled
                    // further down.
                    FlutterPluginVideo.collectMusic(getActivity(), entity.getId());
                } else if (id == R.id.iv_playing) {
                    // The play icon is shown only at status 2, so the file exists; starting one
                    // track marks every other row as stopped, keeping at most one row at status 1.
                    if (entity.getPlayStatus() == 0) {
                        //开始播放
                        File file = FileUtils.getFileByPath(filePath);
                        startPlay(file);
                        //设置当前选中状态
                        for (int i = 0; i < data.size(); i++) {
                            if (position == i) {
                                data.get(i).setPlayStatus(1);
                            } else {
                                data.get(i).setPlayStatus(0);
                            }
                        }
                    } else if (entity.getPlayStatus() == 1) {
                        //停止播放
                        stopPlay();
                        //设置当前选中状态
                        for (int i = 0; i < data.size(); i++) {
                            // Stopping resets every row, not just the tapped one, matching the
                            // single-player model.
                            data.get(i).setPlayStatus(0);
                        }
                    }
                    // 告诉被观察者数据有更新
                    adapter.notifyDataSetChanged();
                }
            }
        });

        br_getCollectionMusicList = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Replies with a null or empty JSON extra are ignored and the list stays as it
                // was.
                String json = intent.getStringExtra("json");
                if (!TextUtils.isEmpty(json)) {
                    CollectedMusicListModel collectedMusicListModel = GsonUtils.fromJson(json, CollectedMusicListModel.class);
                    // Example: with page 1, a reply of 5 items clears datas and the adapter ends
                    // with exactly those 5; with another page value they would be appended.
                    if (page == 1) {
                        datas.clear();
                    }
                    datas.addAll(collectedMusicListModel.getData());
                    // Walks the whole accumulated list, not just the new page, marking status 2
                    // where the title file exists inside the music folder; other items keep the
                    // status the JSON gave them.
                    for (int i = 0; i < datas.size(); i++) {
                        //通过音乐名获取存储路径
                        String filePath = Constance.SaveStorage.mixMusicPath + datas.get(i).getTitle();
                        if (isInsideMusicDir(filePath) && FileUtils.isFileExists(filePath)) {
                            datas.get(i).setDownloadStatus(2);
                        }
                    }
                    if (page == 1) {
                        // Passes the same item objects that datas now holds, so the statuses just
                        // set are what convert renders.
                        rvMixMusicAdapter.setNewData(collectedMusicListModel.getData());
                    } else {
                        rvMixMusicAdapter.addData(collectedMusicListModel.getData());
                    }
                }
            }
        };
        BroadcastManager.getInstance(getActivity()).register(Constance.br_getCollectionMusicList, br_getCollectionMusicList);

        br_colleceMusic = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String json = intent.getStringExtra("json");
                // musicId defaults to -1 when absent, which matches no row, so no item is removed.
                int musicId = intent.getIntExtra("musicId", -1);
                if (!TextUtils.isEmpty(json)) {
                    CollecteMusicModel collecteMusicModel = GsonUtils.fromJson(json, CollecteMusicModel.class);
                    if (collecteMusicModel.getCode() == 0) {
                        List<CollectedMusicListModel.DataBean> data = rvMixMusicAdapter.getData();
                        // is_like 0 means the track was uncollected, so its row is removed from
                        // this list; only the first row with that id is removed.
                        if (collecteMusicModel.getData().getIs_like() == 0) {
                            ToastUtil.s("取消收藏成功");
                            for (int i = 0; i < data.size(); i++) {
                                if (data.get(i).getId() == musicId) {
                                    data.remove(i);
                                    rvMixMusicAdapter.notifyItemRemoved(i);
                                    // Stops playback even if a different track was playing, and
                                    // row play states are not reset here.
                                    stopPlay();
                                    break;
                                }
                            }
                        } else if (collecteMusicModel.getData().getIs_like() == 1) {
                            ToastUtil.s("收藏成功");
                        }
                        // Sent after any successful collect or uncollect, whichever way is_like
                        // went.
                        BroadcastManager.getInstance(getActivity()).sendBroadcast(Constance.br_getCollectionListNewData);
                    } else {
                        ToastUtil.s("操作失败");
                    }
                }
            }
        };
        BroadcastManager.getInstance(getActivity()).register(Constance.br_colleceMusic, br_colleceMusic);

        br_getCollectionNewData = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Re-requests the list; the reply comes back through br_getCollectionMusicList.
                getNewData();
            }
        };
        BroadcastManager.getInstance(getActivity()).register(Constance.br_getCollectionMusicListNewData, br_getCollectionNewData);

        br_closeCollectionMusicPlayer = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Since at most one row is at status 1, resetting the first one found clears the
                // play state and refreshes only that row.
                stopPlay();
                List<CollectedMusicListModel.DataBean> hotDatas = rvMixMusicAdapter.getData();
                for (int i = 0; i < hotDatas.size(); i++) {
                    if (hotDatas.get(i).getPlayStatus() == 1) {
                        hotDatas.get(i).setPlayStatus(0);
                        rvMixMusicAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        };

        BroadcastManager.getInstance(getActivity()).register(Constance.br_closeCollectionMusicPlayer, br_closeCollectionMusicPlayer);
        // Called after every receiver is registered, so the list reply cannot arrive before its
        // receiver exists.
        getNewData();
        return v;
    }

    void getNewData() {
        // Only fires the request; nothing is returned here, and the data arrives later through the
        // list broadcast.
        FlutterPluginVideo.getCollectionMusicList(getActivity());
    }

    private static boolean isInsideMusicDir(String path) {
        try {
            // Appending "_" and taking the parent yields the music folder whether or not
            // mixMusicPath ends with a separator, e.g. "/a/music/_" and "/a/music/x_" both give
            // "/a/music".
            File baseDir = new File(Constance.SaveStorage.mixMusicPath + "_").getAbsoluteFile().getParentFile();
            // Canonical paths resolve ".." and symlinks, so "/a/music/../b" becomes "/a/b" and
            // fails the prefix test.
            String base = baseDir.getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The trailing separator keeps a sibling such as "/a/musicX/t" from matching base
            // "/a/music"; a path equal to the folder itself also fails.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside, so callers skip it.
            return false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Receivers go first, so no late broadcast can restart playback or touch the adapter after
        // the player is released.
        unregisterBr();
        destroyPlay();
    }

    private void unregisterBr() {
        BroadcastManager.getInstance(getActivity()).unregister(br_getCollectionMusicList);
        BroadcastManager.getInstance(getActivity()).unregister(br_colleceMusic);
        BroadcastManager.getInstance(getActivity()).unregister(br_getCollectionNewData);
        BroadcastManager.getInstance(getActivity()).unregister(br_closeCollectionMusicPlayer);
    }

    //播放音乐
    private void startPlay(File file) {

        if (mMediaPlayerUtils == null) {
            mMediaPlayerUtils = new MediaPlayerUtils();
        }
        // Each call points the shared player at a new file, so starting another track replaces the
        // previous one.
        mMediaPlayerUtils.setFilePlay(file);
        // Looping means playback runs until stopPlay, onPause or a close broadcast stops it.
        mMediaPlayerUtils.setLooping(true);
        mMediaPlayerUtils.start();

    }

    private void stopPlay() {
        if (mMediaPlayerUtils != null) {
            mMediaPlayerUtils.stop();
        }

    }

    /**
     * Stops before releasing and then nulls the field so startPlay recreates the player; a second
     * call does nothing.
     */
    private void destroyPlay() {
        if (mMediaPlayerUtils != null) {
            mMediaPlayerUtils.stop();
            mMediaPlayerUtils.destory();
            mMediaPlayerUtils = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback never continues while the fragment is paused, and every row returns to the play
        // icon.
        stopPlay();
        List<CollectedMusicListModel.DataBean> data = rvMixMusicAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setPlayStatus(0);
        }
        rvMixMusicAdapter.notifyDataSetChanged();
    }

    /**
     * 这是自定义的 RecyclerView Adapter
     */
    public class RvMixMusicAdapter extends BaseQuickAdapter<CollectedMusicListModel.DataBean, BaseViewHolder> {

        public RvMixMusicAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(@NotNull final BaseViewHolder helper, CollectedMusicListModel.DataBean item) {
            //添加需要监听的点击事件
            helper.addOnClickListener(R.id.bt_use);
            helper.addOnClickListener(R.id.iv_collection);
            helper.addOnClickListener(R.id.iv_playing);
            helper.setText(R.id.tv_name, item.getTitle());
            ImageView ivCover = helper.getView(R.id.iv_cover);
            View ivLoading = helper.getView(R.id.iv_loading);
            ImageView iv_collection = helper.getView(R.id.iv_collection);
            Button btUse = helper.getView(R.id.bt_use);
            helper.setText(R.id.tv_name, item.getTitle());
            helper.setText(R.id.tv_actor, item.getSinger());
            // Time is stored as a numeric string, parsed to a long and formatted by
            // Utils.formatTime; null or empty shows an empty label.
            helper.setText(R.id.tv_time, item.getTime() != null && !TextUtils.isEmpty(item.getTime()) ? Utils.formatTime(Long.parseLong(item.getTime())) : "");
            // Selection drives both the use button's visibility and the title's selected state, so
            // only the selected row offers use.
            if (item.isSelected()) {
                btUse.setVisibility(View.VISIBLE);
                //设置title的选中状态
                helper.getView(R.id.tv_name).setSelected(true);
            } else {
                btUse.setVisibility(View.GONE);
                helper.getView(R.id.tv_name).setSelected(false);
            }
            GlideUtils.loadRoundImage(getActivity(), item.getImage(), ivCover, Utils.dip2Px(4.0));
            // Every row shows the collected icon, since each track in this list is already
            // collected.
            GlideUtils.loadImage(getActivity(), R.drawable.collectselect, iv_collection);

            ImageView iv_playing = helper.getView(R.id.iv_playing);
            //下载状态
            switch (item.getDownloadStatus()) {
                // 0 (not downloaded) and 3 (failed) render alike, with no play or loading icon,
                // leaving the row tap as the way to download.
                case 0:
                case 3:
                    iv_playing.setVisibility(View.GONE);
                    ivLoading.setVisibility(View.GONE);
                    break;
                case 1:
                    iv_playing.setVisibility(View.GONE);
                    ivLoading.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    ivLoading.setVisibility(View.GONE);
                    iv_playing.setVisibility(View.VISIBLE);
                    //播放状态
                    if (item.getPlayStatus() == 0) {
                        // A play state other than 0 or 1 leaves whatever image the recycled view
                        // last held.
                        GlideUtils.loadImage(getActivity(), R.drawable.ic_play, iv_playing);
                    } else if (item.getPlayStatus() == 1) {
                        GlideUtils.loadImage(getActivity(), R.drawable.ic_pause, iv_playing);
                    }
                    break;
            }
        }
    }

    /**
     * 空页面
     */
    private View emptyView() {
        // Inflated with no parent; the adapter shows it whenever its data list is empty.
        return View.inflate(getActivity(), R.layout.view_empty_collection, null);
    }
}
