/*
 * Shows a five-column grid whose first entry is the SDK's no-sticker value, followed by every
 * sticker TiSticker.getAllStickers returns. Tapping a sticker that is not yet downloaded fetches
 * its archive, unzips it into the SDK sticker directory, deletes the archive and marks the sticker
 * downloaded. Tapping a downloaded sticker hands its name to TiSDKManager. downloadingStickers is
 * shared by the click handler, the download callbacks and the adapter's convert, which uses it to
 * show a loading view in place of the download icon. The fragment observes TiSDK from view
 * creation until onDestroyView and rebuilds the list on each notification.
 */
package com.velnoto.video.shortvideo.activity.record.cute_face;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.tillusory.sdk.TiSDK;
import cn.tillusory.sdk.TiSDKManager;
import cn.tillusory.sdk.bean.TiSticker;
import cn.tillusory.sdk.common.TiUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velnoto.video.R;
import com.velnoto.video.shortvideo.utils.ToastUtil;
import com.velnoto.video.shortvideo.utils.Utils;
import com.velnoto.video.shortvideo.utils.glide.GlideUtils;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher;
import com.liulishuo.okdownload.core.listener.DownloadListener2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

public class CuteFaceFragment extends DialogFragment implements Observer {

    /**
     * Inner adapter that draws each sticker's thumbnail and its download state.
     */
    private Rv_stickerAdapter tiStickerAdapter;
    /**
     * Index 0 is always NO_STICKER after each rebuild, so grid positions are offset by one from
     * the SDK's sticker list.
     */
    private List<TiSticker> stickerList = new ArrayList<TiSticker>();
    /**
     * Keyed by sticker name. Download callbacks change it, and convert reads it on the UI thread.
     * A key is present from the tap until taskEnd.
     */
    private Map<String, String> downloadingStickers = new ConcurrentHashMap<String, String>();
    /**
     * Download callbacks post adapter refreshes through this handler instead of touching views
     * directly.
     */
    private Handler handler = new Handler();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_cute_face, container, false);

        // Registered on each view creation and removed in onDestroyView, so update only runs while
        // a view exists.
        TiSDK.addObserver(this);




        // Clearing before re-adding keeps a recreated view from duplicating entries.
        stickerList.clear();
        stickerList.add(TiSticker.NO_STICKER);
        stickerList.addAll(TiSticker.getAllStickers(getContext()));

        RecyclerView rv_cute_face = root.findViewById(R.id.rv_cute_face);
        tiStickerAdapter = new Rv_stickerAdapter(R.layout.rv_item_sticker,getActivity());
        rv_cute_face.setLayoutManager(new GridLayoutManager(getContext(),5));
        rv_cute_face.setAdapter(tiStickerAdapter);
        tiStickerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast matches the adapter's element type, TiSticker.
                TiSticker data = (TiSticker) adapter.getData().get(position);
                // The download may end after this fragment has left its activity.
                final Context context = getActivity();
                if (!data.isDownloaded()) {
                    // The name key blocks a second download of the same sticker while one is
                    // running. It is added at the tap, so two quick taps enqueue only once.
                    if (downloadingStickers.containsKey(data.getName())) {
                        return;
                    }

                    // The key is added before the task starts, so convert already shows the
                    // loading view on the next refresh.
                    downloadingStickers.put(data.getName(), data.getUrl());
                    // The target is the SDK sticker directory, which taskEnd also uses as the
                    // unzip destination.
                    new DownloadTask.Builder(data.getUrl(), new File(TiSDK.getStickerPath(getActivity())))
                            .setMinIntervalMillisCallbackProcess(30)
                            .build()
                            .enqueue(new DownloadListener2() {
                                @Override
                                public void taskStart(@NonNull DownloadTask task) {
                                    // This refresh makes the tapped row switch from the download
                                    // icon to the loading view.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                }

                                @Override
                                public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {
                                    // The name is removed before unzipping, so the loading view
                                    // clears whether or not extraction succeeds.
                                    if (cause == EndCause.COMPLETED) {
                                        downloadingStickers.remove(data.getName());
                                        File stickerPathFile = new File(TiSDK.getStickerPath(context));
                                        File file = task.getFile();
                                        try {
                                            // If unzip throws, the archive is still deleted, but
                                            // the sticker stays marked as not downloaded, so its
                                            // row shows the download icon again.
                                            TiUtils.unzip(file, stickerPathFile);
                                            if (file != null) {
                                                file.delete();
                                            }
                                            // The flag is set only after a successful unzip, which
                                            // moves later taps to the apply branch.
                                            data.setDownloaded(true);
                                            data.stickerDownload(context);
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    adapter.notifyDataSetChanged();
                                                }
                                            });
                                        } catch (Exception e) {
                                            if (file != null) {
                                                file.delete();
                                            }
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    adapter.notifyDataSetChanged();
                                                }
                                            });
                                        }
                                    } else {
                                        // Any end cause other than COMPLETED clears the key,
                                        // refreshes the grid, and shows the failure message when
                                        // one exists.
                                        downloadingStickers.remove(data.getName());
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                adapter.notifyDataSetChanged();
                                                if (realCause != null)
                                                    ToastUtil.s(realCause.getMessage());
                                            }
                                        });
                                    }
                                }
                            });
                } else {
                    // The sticker is applied by name, and only this row is redrawn.
                    TiSDKManager.getInstance().setSticker(data.getName());
                    data.setDownloaded(true);
                    adapter.notifyItemChanged(position);
                }
            }
        });

        tiStickerAdapter.setNewData(stickerList);
        return root;



    }

    /**
     * Rebuilds the list when TiSDK notifies observers. A null context means the fragment is
     * detached, so nothing is done.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (getContext() == null) {
            return;
        }
        stickerList.clear();
        stickerList.add(TiSticker.NO_STICKER);
        stickerList.addAll(TiSticker.getAllStickers(getContext()));
        // The adapter can be null when this runs before onCreateView has created it.
        if (tiStickerAdapter != null) {
            tiStickerAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the observation started in onCreateView.
        TiSDK.deleteObserver(this);
    }

    /**
     * A non-static inner class, so convert can read downloadingStickers and getActivity of the
     * enclosing fragment.
     */
    public class Rv_stickerAdapter extends BaseQuickAdapter<TiSticker,BaseViewHolder>{

        /**
         * These hold only the views of the row bound most recently, because convert overwrites
         * them on every bind.
         */
        private ImageView thumbIV;
        private ImageView downloadIV;
        private View loadingIV;

        public Rv_stickerAdapter(int layoutResId, Context context) {
            super(layoutResId);
            // Sets the download dispatcher's limit of five parallel tasks each time an adapter is
            // constructed.
            DownloadDispatcher.setMaxParallelRunningCount(5);
        }

        @Override
        protected void convert(@NotNull BaseViewHolder helper, TiSticker item) {
            thumbIV = helper.getView(R.id.thumbIV);
            downloadIV = helper.getView(R.id.downloadIV);
            loadingIV = helper.getView(R.id.loadingIV);

            // Identity comparison picks out the shared NO_STICKER entry, which gets a local
            // drawable instead of a loaded thumbnail.
            if (item == TiSticker.NO_STICKER) {
                thumbIV.setImageResource(R.drawable.bg_none_selecred);
            } else {
                GlideUtils.loadRoundImage(getActivity(),item.getThumb(),thumbIV, Utils.dip2Px(4.0));
            }

            // Three states: downloaded shows neither indicator, downloading shows only the loading
            // view, and otherwise only the download icon is shown.
            if (item.isDownloaded()) {
                downloadIV.setVisibility(View.GONE);
                loadingIV.setVisibility(View.GONE);
            } else {
                if (downloadingStickers.containsKey(item.getName())) {
                    downloadIV.setVisibility(View.GONE);
                    loadingIV.setVisibility(View.VISIBLE);
                } else {
                    downloadIV.setVisibility(View.VISIBLE);
                    loadingIV.setVisibility(View.GONE);
                }
            }
        }
    }
}
