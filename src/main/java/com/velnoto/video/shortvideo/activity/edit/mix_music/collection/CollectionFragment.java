/*
 * Shows the user's collected music as a horizontal list, with a "none" entry first. Tapping a
 * cover does one of three things: it clears the selection, selects a track that is already
 * downloaded and broadcasts its local path, or downloads the track. A download goes to a temporary
 * file, which is renamed to the track title once it completes. Four broadcast receivers keep the
 * list in step with other screens: one loads the list from JSON, one asks for a reload, one clears
 * the selection, and one resets the selection to "none". downloadingMusic, keyed by title, blocks
 * a second download of a track that is still downloading. Download callbacks post their adapter
 * updates through the handler.
 */
package com.velnoto.video.shortvideo.activity.edit.mix_music.collection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.velnoto.video.model.CollectedMusicListModel;
import com.velnoto.video.plugs.FlutterPluginVideo;
import com.velnoto.video.shortvideo.utils.ToastUtil;
import com.velnoto.video.shortvideo.utils.Utils;
import com.velnoto.video.shortvideo.utils.glide.GlideUtils;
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

public class CollectionFragment extends Fragment {


    RecyclerView rv_collection;

    private List<CollectedMusicListModel.DataBean> datas;
    private BroadcastReceiver br_getCollectionList;
    private BroadcastReceiver br_getCollectionListNewData;
    private BroadcastReceiver br_cancelCollectionSelectedMixMusicStatus;
    private BroadcastReceiver br_cancelMixMusic;
    /**
     * Bound to the looper of the thread that creates the fragment. Download callbacks use it to
     * update the adapter on that thread.
     */
    private Handler handler = new Handler();
    //正在下载的配乐列表
    private Map<String, String> downloadingMusic = new ConcurrentHashMap<>();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_collection, container, false);
        rv_collection = view.findViewById(R.id.rv_collection);
        // The same list object is shared with the adapter and refilled in place by
        // br_getCollectionList.
        datas = new ArrayList<>();
        RvMixMusicAdapter rvMixMusicAdapter = new RvMixMusicAdapter(R.layout.rv_mix_music);
        rv_collection.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rv_collection.setAdapter(rvMixMusicAdapter);
        rvMixMusicAdapter.setNewData(datas);
        rvMixMusicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_cover) {
                    List<CollectedMusicListModel.DataBean> data = adapter.getData();
                    CollectedMusicListModel.DataBean dataBean = data.get(position);
                    // The track title is used directly as the file name inside the music
                    // directory.
                    String path = Constance.SaveStorage.mixMusicPath + dataBean.getTitle();

                    // When the list is filled, position 0 is always the "none" entry. Tapping it
                    // sends "cancelSelected", which this fragment's own br_cancelMixMusic receives
                    // to move the selection back to "none".
                    if (position == 0) {
                        BroadcastManager.getInstance(getActivity()).sendBroadcast("cancelSelected");
                    } else {
                        // Ignores any tap whose title resolves outside the music directory. For
                        // example, a title of "../x" resolves to the directory's parent, so the
                        // tap does nothing.
                        if (!isInMixMusicDir(path)) {
                            return;
                        }
                        // A second tap on a track while it is still downloading only shows a
                        // toast.
                        if (downloadingMusic.containsKey(dataBean.getTitle())) {
                            ToastUtil.s("正在下载中...");
                            return;
                        }
                        // Status 2 means the final file exists, set either after a completed
                        // download or when the list was loaded.
                        if (dataBean.getDownloadStatus() == 2) {
                            for (int i = 0; i < data.size(); i++) {
                                if (position == i) {
                                    data.get(i).setSelected(true);
                                } else {
                                    data.get(i).setSelected(false);
                                }
                            }

                            // Clears the selection on the hot tab first, so only one tab shows a
                            // selected track, then broadcasts the chosen local path.
                            BroadcastManager.getInstance(getActivity()).sendBroadcast(Constance.br_cancelHotSelectedMixMusicStatus);
                            BroadcastManager.getInstance(getActivity()).sendBroadcast(Constance.br_mixMusicPath, path);
                            adapter.notifyDataSetChanged();
                        } else {
                            // Downloading under a ".temp" name keeps a partial file from carrying
                            // the final name. The list loader treats any file with the final name
                            // as already downloaded.
                            String tempFileName = dataBean.getTitle() + ".temp";
                            String tempFilePath = Constance.SaveStorage.mixMusicPath + tempFileName;
                            // Checked again because adding the suffix changes the path that gets
                            // resolved.
                            if (!isInMixMusicDir(tempFilePath)) {
                                return;
                            }
                            // The track is marked as downloading before the task is queued, so a
                            // quick second tap is already blocked.
                            downloadingMusic.put(dataBean.getTitle(), dataBean.getMusic_url());
                            // Deletes any leftover temporary file from an earlier attempt before
                            // the new download starts.
                            FileUtils.createFileByDeleteOldFile(tempFilePath);
                            DownloadTask task = new DownloadTask.Builder(dataBean.getMusic_url(), new File(tempFilePath))
                                    .setMinIntervalMillisCallbackProcess(30)
                                    .build();
                            task.enqueue(new DownloadListener2() {
                                @Override
                                public void taskStart(@NonNull DownloadTask task) {
                                    // Download callbacks may arrive off the UI thread, so the
                                    // status is set here and the redraw is posted through the
                                    // handler.
                                    dataBean.setDownloadStatus(1);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                }

                                @Override
                                public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {
                                    // The title is removed before the result is checked, so a tap
                                    // after a failure starts a new download.
                                    downloadingMusic.remove(dataBean.getTitle());
                                    File file = FileUtils.getFileByPath(path);
                                    File oldFile = FileUtils.getFileByPath(tempFilePath);
                                    // The temporary file is renamed only after a COMPLETED end. If
                                    // the rename fails, the code takes the failure branch.
                                    if (cause == EndCause.COMPLETED && oldFile.renameTo(file)) {
                                        dataBean.setDownloadStatus(2);
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                adapter.notifyDataSetChanged();
                                                ToastUtil.s("下载完成");
                                            }
                                        });
                                    } else {
                                        // Any end other than COMPLETED, including cancel, and a
                                        // file that cannot take the track's name mark the item
                                        // failed. A message is shown only when there is
                                        // an exception.
                                        dataBean.setDownloadStatus(3);
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                adapter.notifyDataSetChanged();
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

                }

            }
        });

        // Rebuilds the list from the JSON extra. A null or empty extra leaves the current list
        // unchanged.
        br_getCollectionList = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String json = intent.getStringExtra("json");
                if (!TextUtils.isEmpty(json)) {
                    CollectedMusicListModel collectedMusicListModel = GsonUtils.fromJson(json, CollectedMusicListModel.class);
                    datas.clear();
                    // The "none" entry is added only when at least one collected track exists, so
                    // an empty collection shows an empty list.
                    if (collectedMusicListModel.getData().size() > 0) {
                        // Puts the "none" entry first: empty image, title "无", id -1, selected.
                        // The adapter draws the none icon based on id -1.
                        CollectedMusicListModel.DataBean dataBean = new CollectedMusicListModel.DataBean();
                        dataBean.setImage("");
                        dataBean.setTitle("无");
                        dataBean.setId(-1);
                        dataBean.setSelected(true);
                        datas.add(dataBean);
                    }
                    datas.addAll(collectedMusicListModel.getData());
                    // Any entry whose file is already in the music directory is marked downloaded
                    // (2). Entries without a file keep the status they came with.
                    for (int i = 0; i < datas.size(); i++) {
                        if (FileUtils.isFileExists(Constance.SaveStorage.mixMusicPath + datas.get(i).getTitle())) {
                            datas.get(i).setDownloadStatus(2);
                        }
                    }
                    rvMixMusicAdapter.setNewData(datas);
                }
            }
        };

        BroadcastManager.getInstance(getActivity()).register(Constance.br_getCollectionList, br_getCollectionList);

        br_getCollectionListNewData = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getNewData();
            }
        };
        BroadcastManager.getInstance(getActivity()).register(Constance.br_getCollectionListNewData, br_getCollectionListNewData);


        // Clears every selection, including "none". Other screens send this broadcast when they
        // select music.
        br_cancelCollectionSelectedMixMusicStatus = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                List<CollectedMusicListModel.DataBean> data = rvMixMusicAdapter.getData();
                if (data != null) {
                    for (int i = 0; i < data.size(); i++) {
                        data.get(i).setSelected(false);
                    }
                    rvMixMusicAdapter.notifyDataSetChanged();
                }
            }
        };
        BroadcastManager.getInstance(getActivity()).register(Constance.br_cancelCollectionSelectedMixMusicStatus, br_cancelCollectionSelectedMixMusicStatus);

        // Called after br_getCollectionList is registered, so a broadcast reply can be received.
        getNewData();






        // Deselects everything and then selects position 0, the "none" entry, when the list is not
        // empty.
        br_cancelMixMusic = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                List<CollectedMusicListModel.DataBean> data = rvMixMusicAdapter.getData();
                if (data != null) {
                    for (int i = 0; i < data.size(); i++) {
                        data.get(i).setSelected(false);
                    }
                    if (data.size() > 0) {
                        data.get(0).setSelected(true);
                    }
                    rvMixMusicAdapter.notifyDataSetChanged();
                }

            }
        };
        BroadcastManager.getInstance(getActivity()).register("cancelSelected", br_cancelMixMusic);
        return view;
    }

    /**
     * Asks FlutterPluginVideo for the collection list. This fragment fills its list only when the
     * br_getCollectionList broadcast arrives with JSON.
     */
    void getNewData() {
        FlutterPluginVideo.getCollectionList(getActivity());
    }

    /**
     * Returns true only if filePath's canonical parent is the music directory itself. Files in
     * subfolders fail, and so do paths that cannot be resolved.
     */
    private static boolean isInMixMusicDir(String filePath) {
        String dirPath = Constance.SaveStorage.mixMusicPath;
        try {
            File dir = new File(dirPath).getCanonicalFile();
            // A dirPath with no trailing separator is treated as ending in a file-name prefix, so
            // its parent is used. For example, "/a/music/" gives /a/music, while "/a/music" gives
            // /a.
            if (!dirPath.endsWith(File.separator)) {
                dir = dir.getParentFile();
            }
            File parent = new File(filePath).getCanonicalFile().getParentFile();
            return dir != null && dir.equals(parent);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterBr();
    }

    /**
     * Removes the four receivers registered in onCreateView.
     */
    private void unregisterBr() {
        BroadcastManager.getInstance(getActivity()).unregister(br_getCollectionList);
        BroadcastManager.getInstance(getActivity()).unregister(br_cancelCollectionSelectedMixMusicStatus);
        BroadcastManager.getInstance(getActivity()).unregister(br_getCollectionListNewData);
        BroadcastManager.getInstance(getActivity()).unregister(br_cancelMixMusic);

    }


    /**
     * Binds each track row: title, cover, the "none" icon, selected colours, and the loading
     * indicator.
     */
    public class RvMixMusicAdapter extends BaseQuickAdapter<CollectedMusicListModel.DataBean, BaseViewHolder> {
        public RvMixMusicAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(@NotNull BaseViewHolder helper, CollectedMusicListModel.DataBean item) {
            // Sends cover taps to the fragment's onItemChildClick.
            helper.addOnClickListener(R.id.iv_cover);
            TextView tv_music_name = helper.getView(R.id.tv_music_name);
            tv_music_name.setText(item.getTitle());
            RelativeLayout rl_cover = helper.getView(R.id.rl_cover);
            ImageView iv_cover = helper.getView(R.id.iv_cover);
            View iv_loading = helper.getView(R.id.iv_loading);
            // Id -1 is the "none" entry built in br_getCollectionList.
            if (item.getId() == -1) {
                helper.getView(R.id.iv_none).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.iv_none).setVisibility(View.GONE);
            }
            GlideUtils.loadMixMusicItem(getActivity(), item.getImage(), iv_cover, Utils.dip2Px(4));
            // A selected row gets a highlighted background and blue title text. Every other row
            // gets white text.
            if (item.isSelected()) {
                tv_music_name.setSelected(true);
                rl_cover.setBackgroundResource(R.drawable.bg_mix_music_selected);
                tv_music_name.setTextColor(Color.parseColor("#3263FF"));
            } else {
                tv_music_name.setSelected(false);
                rl_cover.setBackgroundResource(R.drawable.bg_mix_music_noselected);
                tv_music_name.setTextColor(Color.parseColor("#ffffff"));
            }

            // The loading indicator shows only while downloading (1). Not started (0), downloaded
            // (2) and failed (3) all hide it.
            switch (item.getDownloadStatus()) {
                case 0:
                    iv_loading.setVisibility(View.GONE);
                    break;
                case 1:
                    iv_loading.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    iv_loading.setVisibility(View.GONE);
                    break;
                case 3:
                    iv_loading.setVisibility(View.GONE);
                    break;
            }

        }
    }

}
