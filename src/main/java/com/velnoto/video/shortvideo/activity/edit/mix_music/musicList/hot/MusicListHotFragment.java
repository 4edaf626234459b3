/*
 * Shows a paged list of hot music tracks, downloads a tapped track into the mix music directory,
 * and lets a downloaded track be previewed, collected or used. Pages are requested through
 * FlutterPluginVideo, and the JSON replies come back as broadcasts registered with
 * BroadcastManager. The receivers are registered in onCreateView before the first request and
 * unregistered in onDestroyView, where the player is also destroyed. Each row's downloadStatus,
 * playStatus and selected fields are the state the click handlers change and the adapter's convert
 * reads back. The downloadingMusic map and the page counter are shared between the click handlers,
 * the download callbacks and the list receiver.
 */
package com.velnoto.video.shortvideo.activity.edit.mix_music.musicList.hot;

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
import com.velnoto.video.model.HotMusicListModel;
import com.velnoto.video.plugs.FlutterPluginVideo;
import com.velnoto.video.shortvideo.activity.edit.mix_music.musicList.MusicListActivity;
import com.velnoto.video.shortvideo.utils.ToastUtil;
import com.velnoto.video.shortvideo.utils.Utils;
import com.velnoto.video.shortvideo.utils.glide.GlideUtils;
import com.velnoto.video.shortvideo.wrap.media_player.MediaPlayerUtils;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Owns the list adapter, the preview player and the four receivers for the lifetime of its view.
 */
public class MusicListHotFragment extends Fragment {
    private RvMixMusicAdapter rvMixMusicAdapter;
    private List<HotMusicListModel.DataBean.ListBean> datas;
    private MediaPlayerUtils mMediaPlayerUtils;
    /**
     * Bound to the looper of the thread that constructs the fragment; download callbacks post
     * their adapter refreshes through it so the list is redrawn from that thread.
     */
    private Handler handler = new Handler();
    private BroadcastReceiver br_getHotMusicListNewData;
    private BroadcastReceiver br_colleceMusic;
    private BroadcastReceiver br_getHotNewData;
    private BroadcastReceiver br_closeHotMusicPlayer;
    /**
     * Maps the title of each track with a download in flight to its URL. An entry is added before
     * the task is enqueued and removed first thing in taskEnd. Two tracks with the same title
     * share one key, so the second is reported as already downloading.
     */
    private Map<String, String> downloadingMusic = new ConcurrentHashMap<>();
    RecyclerView rv_hot;
    SmartRefreshLayout refresh;
    /**
     * Next page to request. The list receiver advances it only after a full page arrives, and
     * getNewData resets it to 1.
     */
    int page = 1;
    /**
     * A reply with exactly this many items counts as a full page and keeps load-more enabled. For
     * example, 25 items on page 1 set page to 2, while 24 items disable load-more.
     */
    int pageSize = 25;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hot_music, container, false);
        rv_hot = (RecyclerView) view.findViewById(R.id.rv_hot);
        refresh = (SmartRefreshLayout) view.findViewById(R.id.refresh);
        datas = new ArrayList<>();
        rvMixMusicAdapter = new RvMixMusicAdapter(R.layout.rv_music_list);
        rv_hot.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_hot.setAdapter(rvMixMusicAdapter);
        // The empty view is what the adapter shows while its data list has no items, for example
        // before the first reply arrives.
        rvMixMusicAdapter.setEmptyView(emptyView());
        rvMixMusicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List mixMusic_datas = adapter.getData();
                // The item is read from the adapter's list, whose objects are the same ones held
                // in datas, so status changes here are seen by both.
                final HotMusicListModel.DataBean.ListBean dataEntity = (HotMusicListModel.DataBean.ListBean) mixMusic_datas.get(position);

                // The title is used as the file name, so the final path and the temp path below
                // both depend on it alone.
                final String path = Constance.SaveStorage.mixMusicPath + dataEntity.getTitle();
                /*判断是否正在下载*/
                if (downloadingMusic.containsKey(dataEntity.getTitle())) {
                    ToastUtil.s("正在下载中...");
                } else if (dataEntity.getDownloadStatus() == 2) {
                    //选中
                    for (int i = 0; i < mixMusic_datas.size(); i++) {
                        if (position == i) {
                            ((HotMusicListModel.DataBean.ListBean) mixMusic_datas.get(i)).setSelected(true);
                        } else {
                            ((HotMusicListModel.DataBean.ListBean) mixMusic_datas.get(i)).setSelected(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    /*创建临时文件*/
                    String tempFileName = dataEntity.getTitle() + ".temp";
                    final String tempFilePath = Constance.SaveStorage.mixMusicPath + tempFileName;
                    // The canonical-path check rejects titles that resolve outside the music
                    // directory, for example a title "../a". Such a track goes straight to status
                    // 3 with no map entry and no task, so a later tap hits the same check again.
                    if (!isInMusicDir(path) || !isInMusicDir(tempFilePath)) {
                        dataEntity.setDownloadStatus(3);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    // Registered before enqueue so that a second tap arriving before taskStart
                    // already takes the "downloading" branch.
                    downloadingMusic.put(dataEntity.getTitle(), dataEntity.getMusic_url());
                    // Deletes any temp file left by an earlier attempt and creates a fresh empty
                    // one at the same path for the task to write into.
                    FileUtils.createFileByDeleteOldFile(tempFilePath);
                    /*开始下载*/
                    final DownloadTask task = new DownloadTask.Builder(dataEntity.getMusic_url(), new File(tempFilePath))
                            .setMinIntervalMillisCallbackProcess(30)
                            .build();
                    // enqueue returns at once; the outcome reaches the list only through taskStart
                    // and taskEnd.
                    task.enqueue(new DownloadListener2() {
                        @Override
                        public void taskStart(@NonNull DownloadTask task) {
                            // The item is already in progress from the tap, so a second tap
                            // before the start is blocked; the start shows the spinner.
                            dataEntity.setDownloadStatus(1);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }

                        @Override
                        public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {
                            // Removed before the result is examined, so the title can be tapped
                            // again whether the download succeeded or failed.
                            downloadingMusic.remove(dataEntity.getTitle());
                            //将临时文件改为目标文件名
                            File target_file = FileUtils.getFileByPath(path);
                            File temp_file = FileUtils.getFileByPath(tempFilePath);
                            // A download whose file cannot take the track's name fails as well.
                            if (cause == EndCause.COMPLETED && temp_file.renameTo(target_file)) {
                                dataEntity.setDownloadStatus(2);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.notifyDataSetChanged();
                                        ToastUtil.s("下载完成");
                                    }
                                });
                            } else {
                                // Status 3 hides both the spinner and the play button. This covers
                                // any non-completed cause and any failed rename.
                                dataEntity.setDownloadStatus(3);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.notifyDataSetChanged();
                                        // When realCause is null, nothing is toasted and the row
                                        // only switches to its failed look.
                                        if (realCause != null) {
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
                // Child clicks arrive only for the three ids registered in convert. The path is
                // built the same way as in the download, so it points at the downloaded file.
                HotMusicListModel.DataBean.ListBean hotMusic = (HotMusicListModel.DataBean.ListBean) adapter.getData().get(position);
                List mixMusic_datas = adapter.getData();
                final String path = Constance.SaveStorage.mixMusicPath + hotMusic.getTitle();
                switch (view.getId()) {
                    case R.id.bt_use:
                        //背景音乐使用
                        if (MusicListActivity.getMusicType().equals(Constance.bgMusic)) {
                            BroadcastManager.getInstance(getActivity()).sendSeletedBgMusicBroadcast(Constance.br_selectedBgMusicFinish, path);
                            //混音使用
                        } else if (MusicListActivity.getMusicType().equals(Constance.mixMusic)) {
                            // For mix music, the selection marks in both this list and the
                            // collection list are cleared before the chosen path is sent.
                            BroadcastManager.getInstance(getActivity()).sendBroadcast(Constance.br_cancelHotSelectedMixMusicStatus);
                            BroadcastManager.getInstance(getActivity()).sendBroadcast(Constance.br_cancelCollectionSelectedMixMusicStatus);
                            BroadcastManager.getInstance(getActivity()).sendSeletedBgMusicBroadcast(Constance.br_selectedMixMusicFinish, path);
                        }
                        // Runs for every music type, including one matching neither branch, in
                        // which case nothing is sent.
                        getActivity().finish();
                        break;
                    case R.id.iv_collection:
                        //收藏
                        FlutterPluginVideo.collectMusic(getActivity(), hotMusic.getId());
                        break;
                    case R.id.iv_playing:
                        // The play button is visible only for status 2, so the file is present.
                        // Playing one row sets every other row to 0; pausing sets all rows to 0,
                        // so at most one row shows pause.
                        if (hotMusic.getPlayStatus() == 0) {
                            startPlay(FileUtils.getFileByPath(path));
                            //设置播放状态
                            for (int i = 0; i < mixMusic_datas.size(); i++) {
                                if (position == i) {
                                    ((HotMusicListModel.DataBean.ListBean) mixMusic_datas.get(i)).setPlayStatus(1);
                                } else {
                                    ((HotMusicListModel.DataBean.ListBean) mixMusic_datas.get(i)).setPlayStatus(0);
                                }
                            }

                        } else if (hotMusic.getPlayStatus() == 1) {
                            stopPlay();
                            for (int i = 0; i < mixMusic_datas.size(); i++) {
                                ((HotMusicListModel.DataBean.ListBean) mixMusic_datas.get(i)).setPlayStatus(0);
                            }
                        }
                        // One full refresh redraws the play and pause icons for both branches.
                        adapter.notifyDataSetChanged();

                        break;
                }
            }
        });
        // The adapter's load-more is attached to rv_hot, and each trigger requests the current
        // value of page.
        rvMixMusicAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, rv_hot);
        // Handles every list reply, both refreshes and load-more, and tells them apart by the page
        // extra.
        br_getHotMusicListNewData = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String json = intent.getStringExtra("json");
                // This local page shadows the field and defaults to 1 when the extra is absent.
                // The field is written through MusicListHotFragment.this.
                int page = intent.getIntExtra("page", 1);
                endRefresh();
                if (TextUtils.isEmpty(json)) {
                    if (page == 1) {
                        endRefresh();
                    } else {
                        rvMixMusicAdapter.loadMoreFail();
                    }
                } else {
                    // Assumes data and list are present in any non-empty reply.
                    HotMusicListModel model = GsonUtils.fromJson(json, HotMusicListModel.class);
                    if (page == 1) {
                        datas.clear();
                    }
                    datas.addAll(model.getData().getList());
                    //判断本地文件是否存在
                    for (int i = 0; i < datas.size(); i++) {
                        String localPath = Constance.SaveStorage.mixMusicPath + datas.get(i).getTitle();
                        if (isInMusicDir(localPath) && FileUtils.isFileExists(localPath)) {
                            datas.get(i).setDownloadStatus(2);
                        }
                    }

                    if (page == 1) {
                        // The adapter is handed the page list itself. datas holds the same
                        // objects, so the status marks made above show in the list.
                        rvMixMusicAdapter.setNewData(model.getData().getList());
                        // A full page moves the field to page + 1, and anything shorter disables
                        // load-more. If the last page has exactly 25 items, one more request
                        // returns 0 items and ends load-more.
                        if (model.getData().getList().size() == pageSize) {
                            rvMixMusicAdapter.setEnableLoadMore(true);
                            MusicListHotFragment.this.page = page + 1;
                        } else {
                            rvMixMusicAdapter.setEnableLoadMore(false);
                        }
                    } else {
                        rvMixMusicAdapter.addData(model.getData().getList());
                        if (model.getData().getList().size() == pageSize) {
                            // For example, page 2 with 25 items sets the field to 3 and keeps
                            // load-more active, while page 2 with 10 items calls loadMoreEnd.
                            rvMixMusicAdapter.loadMoreComplete();
                            MusicListHotFragment.this.page = page + 1;
                        } else {
                            rvMixMusicAdapter.loadMoreEnd();
                        }
                    }
                }
            }
        };
        BroadcastManager.getInstance(getActivity()).register(Constance.br_getHotMusicListNewData, br_getHotMusicListNewData);


        //收藏音乐返回
        br_colleceMusic = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String json = intent.getStringExtra("json");
                // Defaults to -1, which matches no row when the extra is missing.
                int musicId = intent.getIntExtra("musicId", -1);
                if (!TextUtils.isEmpty(json)) {
                    CollecteMusicModel model = GsonUtils.fromJson(json, CollecteMusicModel.class);
                    // A code of 0 means success. An empty reply does nothing, and any other code
                    // only toasts the failure.
                    if (model.getCode() == 0) {
                        List datas = rvMixMusicAdapter.getData();
                        if (model.getData().getIs_like() == 0) {
                            ToastUtil.s("取消收藏成功");
                            // Only the first row with the matching id is updated and redrawn.
                            for (int i = 0; i < datas.size(); i++) {
                                if (((HotMusicListModel.DataBean.ListBean) datas.get(i)).getId() == musicId) {
                                    ((HotMusicListModel.DataBean.ListBean) datas.get(i)).setIs_like(0);
                                    rvMixMusicAdapter.notifyItemChanged(i);
                                    break;
                                }
                            }
                        } else if (model.getData().getIs_like() == 1) {
                            ToastUtil.s("收藏成功");
                            for (int i = 0; i < datas.size(); i++) {
                                if (((HotMusicListModel.DataBean.ListBean) datas.get(i)).getId() == musicId) {
                                    ((HotMusicListModel.DataBean.ListBean) datas.get(i)).setIs_like(1);
                                    rvMixMusicAdapter.notifyItemChanged(i);
                                    break;
                                }
                            }
                        }
                        // On success, for either like state, the collection lists are asked to
                        // reload.
                        BroadcastManager.getInstance(getActivity()).sendBroadcast(Constance.br_getCollectionMusicListNewData);
                        BroadcastManager.getInstance(getActivity()).sendBroadcast(Constance.br_getCollectionListNewData);

                    } else {
                        ToastUtil.s("操作失败");
                    }
                }
            }
        };
        BroadcastManager.getInstance(getActivity()).register(Constance.br_colleceMusic, br_colleceMusic);

        //通知刷新获取热门列表的最新数据
        br_getHotNewData = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Lets other screens ask this list to reload from page 1.
                getNewData();
            }
        };
        BroadcastManager.getInstance(getActivity()).register(Constance.br_getHotNewData, br_getHotNewData);

        //关闭音乐播放器
        br_closeHotMusicPlayer = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Stops playback and resets the first row showing pause. Only one row can be
                // playing, so one reset is enough.
                stopPlay();
                List datas = rvMixMusicAdapter.getData();
                for (int i = 0; i < datas.size(); i++) {
                    if (((HotMusicListModel.DataBean.ListBean) datas.get(i)).getPlayStatus() == 1) {
                        ((HotMusicListModel.DataBean.ListBean) datas.get(i)).setPlayStatus(0);
                        rvMixMusicAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        };
        BroadcastManager.getInstance(getActivity()).register(Constance.br_closeHotMusicPlayer, br_closeHotMusicPlayer);

        //获取列表最新数据
        getNewData();

        // Paging is done by the adapter's load-more, so the refresh layout only handles
        // pull-to-refresh.
        refresh.setEnableLoadMore(false);
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //刷新
                getNewData();
            }
        });
        return view;
    }


    private void loadMore() {
        getMoreData();
    }

    /**
     * The base directory is found by appending "x" to mixMusicPath and taking the parent. For
     * "/a/music/" this gives "/a/music", and for "/a/music" it gives "/a". The target must start
     * with the base plus a separator, so the base itself is rejected. Canonical paths resolve
     * "..", and an IOException counts as outside.
     */
    private static boolean isInMusicDir(String path) {
        try {
            String base = new File(Constance.SaveStorage.mixMusicPath + "x").getAbsoluteFile().getParentFile().getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The refresh layout may not exist yet when a reply arrives, so the call is skipped then.
     */
    private void endRefresh() {
        if (refresh != null)
            refresh.finishRefresh();
    }

    /*最新数据*/
    void getNewData() {
        // Resets page before the request, and the reply's page of 1 makes the receiver clear
        // datas.
        page = 1;
        FlutterPluginVideo.getHotMusicListNewData(getActivity(), page);
    }

    /*更多数据*/
    void getMoreData() {
        // Requests the page the receiver advanced to after the last full page; no reset happens
        // here.
        FlutterPluginVideo.getHotMusicListNewData(getActivity(), page);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receivers are registered in onCreateView, so each view registers a new set and must
        // drop it here.
        unregisterBr();
        destroyPlay();
    }

    private void unregisterBr() {
        BroadcastManager.getInstance(getActivity()).unregister(br_getHotMusicListNewData);
        BroadcastManager.getInstance(getActivity()).unregister(br_colleceMusic);
        BroadcastManager.getInstance(getActivity()).unregister(br_getHotNewData);
        BroadcastManager.getInstance(getActivity()).unregister(br_closeHotMusicPlayer);
    }

    /**
     * Creates the player on first use and reuses it afterwards. Each call loads the given file and
     * loops it until stopped.
     */
    private void startPlay(File file) {
        if (mMediaPlayerUtils == null)
            mMediaPlayerUtils = new MediaPlayerUtils();
        mMediaPlayerUtils.setFilePlay(file);
        mMediaPlayerUtils.setLooping(true);
        mMediaPlayerUtils.start();
    }

    /**
     * Stops playback but keeps the player for the next startPlay.
     */
    private void stopPlay() {
        if (mMediaPlayerUtils != null)
            mMediaPlayerUtils.stop();
    }

    /**
     * Stop comes before destroy. The player field is cleared, so startPlay makes a new one.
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
        // Stops playback when the fragment pauses and sets every row back to the play icon, so
        // none shows pause on return.
        stopPlay();
        //恢复播放和暂停的按钮显示
        List datas = rvMixMusicAdapter.getData();
        for (int i = 0; i < datas.size(); i++) {
            ((HotMusicListModel.DataBean.ListBean) datas.get(i)).setPlayStatus(0);
        }
        rvMixMusicAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Binds one track to a row view. Every visible state comes from the item's fields, which the
     * click handlers and receivers change before calling notify.
     */
    public class RvMixMusicAdapter extends BaseQuickAdapter<HotMusicListModel.DataBean.ListBean, BaseViewHolder> {

        public RvMixMusicAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(@NotNull BaseViewHolder holder, HotMusicListModel.DataBean.ListBean item) {
            // Registering these ids is what routes their taps to onItemChildClick instead of
            // onItemClick.
            holder.addOnClickListener(R.id.bt_use);
            holder.addOnClickListener(R.id.iv_collection);
            holder.addOnClickListener(R.id.iv_playing);

            holder.setText(R.id.tv_name, item.getTitle());
            ImageView iv_cover = (ImageView) holder.getView(R.id.iv_cover);
            View progressBar = (View) holder.getView(R.id.iv_loading);
            ImageView iv_collection = (ImageView) holder.getView(R.id.iv_collection);
            Button bt_use = (Button) holder.getView(R.id.bt_use);

            holder.setText(R.id.tv_name, item.getTitle());
            holder.setText(R.id.tv_actor, item.getSinger());
            // A null or empty time shows blank text; otherwise the string is parsed as a long
            // before formatting.
            holder.setText(R.id.tv_time, item.getTime() == null || TextUtils.isEmpty(item.getTime()) ? "" : Utils.formatTime(Long.parseLong(item.getTime())));
            // The use button and the selected title style appear only on the row set by the item
            // click.
            if (item.isSelected()) {
                bt_use.setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_name).setSelected(true);
            } else {
                bt_use.setVisibility(View.GONE);
                holder.getView(R.id.tv_name).setSelected(false);
            }
            GlideUtils.loadRoundImage(getActivity(), item.getImage(), iv_cover, Utils.dip2Px(4));

            if (item.getIs_like() == 1) {
                GlideUtils.loadImage(getActivity(), R.drawable.collectselect, iv_collection);
            } else if (item.getIs_like() == 0) {
                GlideUtils.loadImage(getActivity(), R.drawable.collectnoselect, iv_collection);
            }
            ImageView iv_playing = (ImageView) holder.getView(R.id.iv_playing);

            // 0: not downloaded, 1: downloading, 2: downloaded, 3: download failed
            switch (item.getDownloadStatus()) {
                case 0:
                case 3:
                    iv_playing.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    break;
                case 1:
                    iv_playing.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    progressBar.setVisibility(View.GONE);
                    iv_playing.setVisibility(View.VISIBLE);
                    // playStatus 0 shows the play icon and 1 the pause icon, matching the toggle
                    // in onItemChildClick.
                    if (item.getPlayStatus() == 0) {
                        GlideUtils.loadImage(getActivity(), R.drawable.ic_play, iv_playing);
                    } else if (item.getPlayStatus() == 1) {
                        GlideUtils.loadImage(getActivity(), R.drawable.ic_pause, iv_playing);
                    }
                    break;
            }
        }
    }

    private View emptyView() {
        // Inflated with no parent; the adapter adds it as its empty view.
        View view = View.inflate(getActivity(), R.layout.view_empty_hot, null);
        return view;
    }
}
