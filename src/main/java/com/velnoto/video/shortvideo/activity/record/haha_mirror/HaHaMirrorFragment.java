/*
 * Shows every TiDistortion constant in a horizontal RecyclerView. A tap sets the selected flag on
 * the tapped constant only, refreshes the list and broadcasts the tapped index. Because the flag
 * is stored on the enum constants, the choice persists across fragment recreation and is seen by
 * any other code reading those constants.
 */
package com.velnoto.video.shortvideo.activity.record.haha_mirror;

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
import com.velnoto.video.adapter.RvTiDistortionAdapter;
import com.velnoto.video.constance.Constance;
import com.velnoto.video.manager.BroadcastManager;
import com.velnoto.video.model.TiDistortion;

import java.util.Arrays;
import java.util.List;

/**
 * The distorting mirror (哈哈镜) tab of the beauty panel: a horizontal list of TiDistortion values; the chosen one is marked and its
 * position is broadcast on br_hahaType, which VideoRecordActivity hands to the renderer.
 */
public class HaHaMirrorFragment extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_ti_list, container, false);
        RecyclerView rv_ti = root.findViewById(R.id.rv_ti);
        // Unlike the filter and effect tabs, this one uses the beauty item layout.
        RvTiDistortionAdapter adapter = new RvTiDistortionAdapter(R.layout.rv_item_beauty, getActivity());
        rv_ti.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rv_ti.setAdapter(adapter);
        // The display order is the values() order, so a position and the constant's ordinal
        // coincide.
        adapter.setNewData(Arrays.asList(TiDistortion.values()));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<TiDistortion> data = adapter.getData();
                // Exactly the tapped entry ends up selected and all others are cleared; a repeat
                // tap on the same entry changes nothing but still broadcasts.
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).setSelected(i == position);
                }
                // A full refresh is used since two rows, the previous and the new choice, need
                // redrawing.
                adapter.notifyDataSetChanged();
                // Only the position travels in the broadcast, not the TiDistortion itself.
                BroadcastManager.getInstance(getActivity()).sendHaHaMirrorBroadcast(Constance.br_hahaType, position);
            }
        });
        return root;
    }
}
