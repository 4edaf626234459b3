/*
 * Shows five beauty options in a horizontal list, keeps the tapped one as the only selected item
 * with its highlighted icon, and broadcasts the tapped index together with that item's stored
 * parameter through BroadcastManager. A receiver registered when the view is created listens on
 * the br_modifyBeauty action, writes each incoming value into the model at the given index and
 * redraws the list. The receiver is unregistered in onDestroyView, so each created view has its
 * own registration.
 */
package com.velnoto.video.shortvideo.activity.record.beauty;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velnoto.video.R;
import com.velnoto.video.adapter.RvBeautyAdapter;
import com.velnoto.video.constance.Constance;
import com.velnoto.video.manager.BroadcastManager;
import com.velnoto.video.model.BeautyModel;

import java.util.ArrayList;
import java.util.List;

public class FairFragment extends DialogFragment {

    /**
     * Created in onCreateView and used by both the click handler and the receiver to redraw the
     * list.
     */
    private RvBeautyAdapter rv_beautyAdapter;
    /**
     * The five beauty models, in the order that fixes the indices 0 to 4 used by the click switch
     * and by incoming broadcasts.
     */
    private ArrayList<BeautyModel> beautys;
    /**
     * Held so that unregisterBr can remove the same instance that initBr registered.
     */
    private BroadcastReceiver br_modifyBeauty;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_fair, container, false);

        RecyclerView rv_fair = root.findViewById(R.id.rv_fair);

        // Rebuilt on every view creation, so each parameter starts again at 0 whenever the view is
        // recreated.
        beautys = new ArrayList<>();
        // Only index 0 starts selected with its selected icon, matching what case 0 of the click
        // switch sets.
        beautys.add(new BeautyModel("磨皮", R.drawable.ic_ti_blemish_removal_selected, true, 0));
        beautys.add(new BeautyModel("美白", R.drawable.ic_ti_whitening_unselected, false, 0));
        beautys.add(new BeautyModel("饱和", R.drawable.ic_ti_skin_sharpness_unselected, false, 0));
        beautys.add(new BeautyModel("粉嫩", R.drawable.ic_ti_tenderness_unselected, false, 0));
        beautys.add(new BeautyModel("瘦脸", R.drawable.ic_ti_chin_slimming_unselected, false, 0));
        rv_beautyAdapter = new RvBeautyAdapter(R.layout.rv_item_beauty,getActivity());

        rv_fair.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        rv_fair.setAdapter(rv_beautyAdapter);

        rv_beautyAdapter.setNewData(beautys);

        rv_beautyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Selection is marked first on the tapped item, then cleared on every other index,
                // leaving exactly one selected item.
                List<BeautyModel> mData = adapter.getData();
                //选择position
                mData.get(position).setSelected(true);

                //非position
                for (int i = 0; i < mData.size(); i++) {
                    if (i != position){
                        mData.get(i).setSelected(false);
                    }
                }
                //选择position图片显示
                switch (position){
                    case 0:
                        mData.get(0).setImageId(R.drawable.ic_ti_blemish_removal_selected);
                        mData.get(1).setImageId(R.drawable.ic_ti_whitening_unselected);
                        mData.get(2).setImageId(R.drawable.ic_ti_skin_sharpness_unselected);
                        mData.get(3).setImageId(R.drawable.ic_ti_tenderness_unselected);
                        mData.get(4).setImageId(R.drawable.ic_ti_chin_slimming_unselected);
                        break;
                    case 1:
                        mData.get(0).setImageId(R.drawable.ic_ti_blemish_removal_unselected);
                        mData.get(1).setImageId(R.drawable.ic_ti_whitening_selected);
                        mData.get(2).setImageId(R.drawable.ic_ti_skin_sharpness_unselected);
                        mData.get(3).setImageId(R.drawable.ic_ti_tenderness_unselected);
                        mData.get(4).setImageId(R.drawable.ic_ti_chin_slimming_unselected);
                        break;
                    case 2:
                        mData.get(0).setImageId(R.drawable.ic_ti_blemish_removal_unselected);
                        mData.get(1).setImageId(R.drawable.ic_ti_whitening_unselected);
                        mData.get(2).setImageId(R.drawable.ic_ti_skin_sharpness_selected);
                        mData.get(3).setImageId(R.drawable.ic_ti_tenderness_unselected);
                        mData.get(4).setImageId(R.drawable.ic_ti_chin_slimming_unselected);
                        break;
                    case 3:
                        mData.get(0).setImageId(R.drawable.ic_ti_blemish_removal_unselected);
                        mData.get(1).setImageId(R.drawable.ic_ti_whitening_unselected);
                        mData.get(2).setImageId(R.drawable.ic_ti_skin_sharpness_unselected);
                        mData.get(3).setImageId(R.drawable.ic_ti_tenderness_selected);
                        mData.get(4).setImageId(R.drawable.ic_ti_chin_slimming_unselected);
                        break;
                    case 4:
                        mData.get(0).setImageId(R.drawable.ic_ti_blemish_removal_unselected);
                        mData.get(1).setImageId(R.drawable.ic_ti_whitening_unselected);
                        mData.get(2).setImageId(R.drawable.ic_ti_skin_sharpness_unselected);
                        mData.get(3).setImageId(R.drawable.ic_ti_tenderness_unselected);
                        mData.get(4).setImageId(R.drawable.ic_ti_chin_slimming_selected);
                        break;

                }

                // A full refresh is used because both the old and the new selected rows change.
                adapter.notifyDataSetChanged();

                // Example: tapping the third item sends position 2 with that item's params, which
                // stays 0 until a br_modifyBeauty broadcast sets it.
                BroadcastManager.getInstance(getActivity()).sendBeautyBroadcast(Constance.br_beautyType,position,mData.get(position).getParams());

            }
        });
        initBr();
        return root;
    }

    /**
     * Builds and registers the receiver that copies externally changed parameter values into the
     * model list.
     */
    private void initBr() {
        br_modifyBeauty = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Both extras default to 0, so an intent without a position updates the first
                // item. A position outside 0 to 4 makes get throw.
                int position = intent.getIntExtra("position", 0);
                int params = intent.getIntExtra("params",0);
                //设置参数
                beautys.get(position).setParams(params);
                //更新适配器
                rv_beautyAdapter.notifyDataSetChanged();
            }
        };
        // Registration happens once per onCreateView and is paired with the unregister in
        // onDestroyView.
        BroadcastManager.getInstance(getActivity()).register(Constance.br_modifyBeauty,br_modifyBeauty);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unregisterBr();
    }

    private void unregisterBr() {
        BroadcastManager.getInstance(getActivity()).unregister(br_modifyBeauty);
    }
}
