/*
 * Shows a horizontal strip of hot mix-music items, downloads a tapped item's track into the
 * mix-music storage directory, and sends the chosen file path out over app broadcasts.
 * onCreateView builds the list and adapter, registers three receivers and requests page 1. The
 * data receiver refills the shared datas list with a leading "无" placeholder plus the fetched
 * items, and marks any item whose file already exists as downloaded. A tap on a cover either
 * clears the selection (position 0), selects an item that is already downloaded, or downloads it
 * to a ".temp" file that is renamed when complete. Each item's download status drives the
 * adapter's loading indicator, and the receivers are unregistered in onDestroyView.
 */
package com.velnoto.video.shortvideo.activity.edit.mix_music.hot;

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
import com.velnoto.video.model.HotMusicListModel;
import com.velnoto.video.plugs.FlutterPluginVideo;
import com.velnoto.video.shortvideo.activity.edit.mix_music.musicList.MusicListActivity;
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

public class HotFragment extends Fragment {

    RecyclerView rv_hot;
    /**
     * Backing list shared by the adapter and the data receiver. It is cleared and refilled in
     * place on each refresh, so index 0 is the placeholder whenever the fetched list is non-empty.
     */
    private List<HotMusicListModel.DataBean.ListBean> datas;
    private BroadcastReceiver br_getHotMusicNewData;
    private BroadcastReceiver br_cancelHotSelectedMixMusicStatus;
    private BroadcastReceiver br_cancelMixMusic;
    /**
     * Created without an explicit Looper, so it posts to the looper of the thread that constructs
     * the fragment. The download callbacks use it for adapter refreshes and toasts.
     */
    private Handler handler = new Handler();
    /**
     * Titles of downloads in flight, mapped to their URLs. The click path adds entries and taskEnd
     * removes them, so a second tap on the same title only shows the "downloading" toast instead
     * of starting another task.
     */
    private Map<String, String> downloadingMusic = new ConcurrentHashMap<>();
    private ImageView iv_search;
    /**
     * Only reset to 1 and passed to the request in getNewData; nothing here advances it.
     */
    int page =1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hot, container, false);
        rv_hot = view.findViewById(R.id.rv_hot);
        iv_search = view.findViewById(R.id.iv_search);
        datas = new ArrayList<>();

        RvMixMusicAdapter rvMixMusicAdapter = new RvMixMusicAdapter(R.layout.rv_mix_music);
        rv_hot.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rv_hot.setAdapter(rvMixMusicAdapter);
        // The adapter starts on the still-empty datas list, and the data receiver fills that list
        // later.
        rvMixMusicAdapter.setNewData(datas);

        rvMixMusicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                if (view.getId() == R.id.iv_cover) {
                    List<HotMusicListModel.DataBean.ListBean> data = adapter.getData();
                    final HotMusicListModel.DataBean.ListBean dataEntity = data.get(position);
                    final String mixMusicPath = Constance.SaveStorage.mixMusicPath + dataEntity.getTitle();
                    // Position 0 is the "无" placeholder. Tapping it sends the same action string
                    // that br_cancelMixMusic is registered under below, which resets the selection
                    // to the placeholder.
                    if (position == 0) {
                        //无选择时，取消选择
                        BroadcastManager.getInstance(getActivity()).sendBroadcast("cancelSelected");
                    } else {
                        // The title comes from fetched JSON and is appended to the storage path.
                        // Both the final and the ".temp" path must resolve inside the mix-music
                        // directory, or the tap is ignored. For example, a title of "../x"
                        // resolves outside the directory and is rejected.
                        if (!isInsideMixMusicDir(mixMusicPath)
                                || !isInsideMixMusicDir(Constance.SaveStorage.mixMusicPath + dataEntity.getTitle() + ".temp")) {
                            return;
                        }
                        if (downloadingMusic.containsKey(dataEntity.getTitle())) {
                            ToastUtil.s("正在下载中...");
                        } else {
                            // Status 2 means the file is on disk. Exactly one item, the tapped
                            // one, is marked selected, and its path is broadcast together with a
                            // request to clear the collection list's selection.
                            if (dataEntity.getDownloadStatus() == 2) {
                                for (int i = 0; i < data.size(); i++) {
                                    if (position == i) {
                                        data.get(i).setSelected(true);
                                    } else {
                                        data.get(i).setSelected(false);
                                    }
                                }
                                //向混音界面发送消息
                                BroadcastManager.getInstance(getActivity()).sendBroadcast(Constance.br_mixMusicPath, mixMusicPath);
                                //通知收藏取消选中状态
                                BroadcastManager.getInstance(getActivity()).sendBroadcast(Constance.br_cancelCollectionSelectedMixMusicStatus);
                                adapter.notifyDataSetChanged();
                            } else {
                                //下载到临时路径然后改名，防止下载一半 当前路径存在文件
                                String tempName = dataEntity.getTitle() + ".temp";
                                String mixMusicTempPath = Constance.SaveStorage.mixMusicPath + tempName;
                                // The title is recorded before the task starts, so taps that
                                // arrive during the download are refused.
                                downloadingMusic.put(dataEntity.getTitle(), dataEntity.getMusic_url());
                                // Removes any leftover temp file from an earlier interrupted
                                // attempt before the new download writes to it.
                                FileUtils.createFileByDeleteOldFile(mixMusicTempPath);
                                final DownloadTask task = new DownloadTask.Builder(dataEntity.getMusic_url(), new File(mixMusicTempPath))
                                        .setMinIntervalMillisCallbackProcess(30)
                                        .build();
                                task.enqueue(new DownloadListener2() {
                                    @Override
                                    public void taskStart(@NonNull DownloadTask task) {
                                        // Status 1 makes convert show the loading view for this
                                        // item.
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
                                        // Removed on every outcome, so a failed download can be
                                        // retried with another tap.
                                        downloadingMusic.remove(dataEntity.getTitle());
                                        File fileByPath = FileUtils.getFileByPath(mixMusicPath);
                                        File tempFileByPath = FileUtils.getFileByPath(mixMusicTempPath);
                                        // The rename is what publishes the file under its real
                                        // name. The item moves to status 2 only when the
                                        // rename succeeds, and else fails.
                                        if (cause == EndCause.COMPLETED && tempFileByPath.renameTo(fileByPath)) {
                                            dataEntity.setDownloadStatus(2);
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    adapter.notifyDataSetChanged();
                                                    ToastUtil.s("下载完成");
                                                }
                                            });
                                        } else {
                                            // Status 3 covers any end cause other than COMPLETED,
                                            // and a failed rename. The loading view hides, and the
                                            // item stays unselectable until a retry succeeds. The
                                            // toast appears only when the listener supplied an
                                            // exception.
                                            dataEntity.setDownloadStatus(3);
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
            }
        });
        //search
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the music list screen in mix-music mode. The Constance.mixMusic extra
                // tells it which music type to show.
                Intent intent = new Intent(getActivity(), MusicListActivity.class);
                intent.putExtra(Constance.MusicType, Constance.mixMusic);
                startActivity(intent);
            }
        });
        //get data
        br_getHotMusicNewData = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String json = intent.getStringExtra("json");
                // An empty or missing "json" extra leaves the current list untouched.
                if (!TextUtils.isEmpty(json)) {
                    HotMusicListModel hotMusicListModel = GsonUtils.fromJson(json, HotMusicListModel.class);
                    datas.clear();
                    //add 无
                    if (hotMusicListModel.getData().getList().size() > 0) {
                        HotMusicListModel.DataBean.ListBean listBean = new HotMusicListModel.DataBean.ListBean();
                        listBean.setImage("");
                        listBean.setTitle("无");
                        listBean.setId(-1);
                        listBean.setSelected(true);
                        datas.add(listBean);
                    }
                    //add data
                    datas.addAll(hotMusicListModel.getData().getList());
                    // Marks already-downloaded items by checking for the file under the same
                    // title-based path the download uses. Items without a file keep whatever
                    // status the parsed model gave them.
                    for (int i = 0; i < datas.size(); i++) {
                        String mixMusicPath = Constance.SaveStorage.mixMusicPath + datas.get(i).getTitle();
                        if (FileUtils.isFileExists(mixMusicPath)) {
                            datas.get(i).setDownloadStatus(2);
                        }
                    }

                    // Rebinds the adapter to datas after the in-place rewrite, so the strip
                    // redraws with the new items.
                    rvMixMusicAdapter.setNewData(datas);
                }
            }
        };
        BroadcastManager.getInstance(getActivity()).register(Constance.br_getHotMusicNewData, br_getHotMusicNewData);

        //cancel selected
        br_cancelHotSelectedMixMusicStatus = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Clears every selection without selecting the placeholder. The list can be left
                // with nothing highlighted, unlike the "cancelSelected" receiver below.
                List<HotMusicListModel.DataBean.ListBean> data = rvMixMusicAdapter.getData();
                if (data != null) {
                    for (int i = 0; i < data.size(); i++) {
                        data.get(i).setSelected(false);
                    }
                    rvMixMusicAdapter.notifyDataSetChanged();
                }
            }
        };
        BroadcastManager.getInstance(getActivity()).register(Constance.br_cancelHotSelectedMixMusicStatus, br_cancelHotSelectedMixMusicStatus);

         //get datas
        getNewData();

        //cancel mixMusic
        br_cancelMixMusic = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Resets to the "none" state: every item is deselected, then index 0 (the
                // placeholder when present) is selected. An empty list is left as is.
                List<HotMusicListModel.DataBean.ListBean> data = rvMixMusicAdapter.getData();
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
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. Appending
     * the separator stops a sibling such as "/x/mixer/a" from matching a base of "/x/mix", and it
     * also rejects the directory path itself.
     */
    private static boolean isInsideMixMusicDir(String path) {
        try {
            String base = new File(Constance.SaveStorage.mixMusicPath).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Always requests the first page through the plugin. The results are applied by
     * br_getHotMusicNewData, not returned here.
     */
    void getNewData() {
        page = 1;
        FlutterPluginVideo.getHotMusicNewData(getActivity(), page);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The three receivers are registered in onCreateView, so unregistering them here keeps
        // registration tied to the view's lifetime. A recreated view registers new ones.
        unregisterBr();
    }

    private void unregisterBr() {
        BroadcastManager.getInstance(getActivity()).unregister(br_getHotMusicNewData);
        BroadcastManager.getInstance(getActivity()).unregister(br_cancelHotSelectedMixMusicStatus);
        BroadcastManager.getInstance(getActivity()).unregister(br_cancelMixMusic);
    }

    /**
     * Binds each item's title, cover, selection styling and download indicator. It is an inner
     * class because it uses getActivity() to load images.
     */
    public class RvMixMusicAdapter extends BaseQuickAdapter<HotMusicListModel.DataBean.ListBean, BaseViewHolder> {
        public RvMixMusicAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(@NotNull final BaseViewHolder helper, HotMusicListModel.DataBean.ListBean item) {
            // Routes cover taps to the fragment's child-click listener, which holds all the
            // selection and download logic.
            helper.addOnClickListener(R.id.iv_cover);
            TextView tv_music_name = helper.getView(R.id.tv_music_name);
            tv_music_name.setText(item.getTitle());
            RelativeLayout rl_cover = helper.getView(R.id.rl_cover);
            ImageView iv_cover = helper.getView(R.id.iv_cover);
            final View iv_loading = helper.getView(R.id.iv_loading);
            if (item.getId() == -1) {
                helper.getView(R.id.iv_none).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.iv_none).setVisibility(View.GONE);
            }
            GlideUtils.loadMixMusicItem(getActivity(), item.getImage(), iv_cover, Utils.dip2Px(4.0));

            if (item.isSelected()) {
                tv_music_name.setSelected(true);
                rl_cover.setBackgroundResource(R.drawable.bg_mix_music_selected);
                // The selected item gets the highlighted background and blue text, and unselected
                // items get the plain background and white text.
                tv_music_name.setTextColor(Color.parseColor("#3263FF"));
            } else {
                tv_music_name.setSelected(false);
                rl_cover.setBackgroundResource(R.drawable.bg_mix_music_noselected);
                tv_music_name.setTextColor(Color.parseColor("#ffffff"));
            }
            // Only status 1 (downloading) shows the loading view. Statuses 0, 2 and 3 hide it, and
            // any other value leaves its visibility unchanged.
            switch (item.getDownloadStatus()) {
                case 0:
                case 2:
                case 3:
                    iv_loading.setVisibility(View.GONE);
                    break;
                case 1:
                    iv_loading.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}
