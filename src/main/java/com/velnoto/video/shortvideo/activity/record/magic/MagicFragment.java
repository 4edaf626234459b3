/*
 * Lists all TiRock constants horizontally and keeps a single-selection mark on them. On a tap, it
 * sets selected on the tapped constant, clears the rest, redraws the list and broadcasts the
 * position. Since the flag belongs to the shared enum constants, the selection outlives this
 * fragment's view.
 */
package com.velnoto.video.shortvideo.activity.record.magic;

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
import com.velnoto.video.adapter.RvTiRockAdapter;
import com.velnoto.video.constance.Constance;
import com.velnoto.video.manager.BroadcastManager;
import com.velnoto.video.model.TiRock;

import java.util.Arrays;
import java.util.List;

/**
 * The effect (特效) tab of the beauty panel: a horizontal list of TiRock values; the chosen one is marked and its
 * position is broadcast on br_rockType, which VideoRecordActivity hands to the renderer.
 */
public class MagicFragment extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_ti_list, container, false);
        RecyclerView rv_ti = root.findViewById(R.id.rv_ti);
        // Shares the filter item layout with FilterFragment.
        RvTiRockAdapter adapter = new RvTiRockAdapter(R.layout.rv_item_filter, getActivity());
        rv_ti.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rv_ti.setAdapter(adapter);
        // Positions follow values() order and therefore match each constant's ordinal.
        adapter.setNewData(Arrays.asList(TiRock.values()));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<TiRock> data = adapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    // Leaves one constant selected and resets the others. Re-tapping the current
                    // choice keeps it selected and sends the broadcast again.
                    data.get(i).setSelected(i == position);
                }
                // A whole-list refresh covers both the row losing its mark and the row gaining it.
                adapter.notifyDataSetChanged();
                // The receiver gets a plain index, meaningful only against TiRock.values() order.
                BroadcastManager.getInstance(getActivity()).sendRockBroadcast(Constance.br_rockType, position);
            }
        });
        return root;
    }
}
