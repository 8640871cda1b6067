/*
 * Loads the selected contracts from ContractCustomUtil into ContractManageAdapter and attaches an
 * ItemTouchHelper for reordering. Each drag step swaps two rows in the adapter's backing list, so
 * the list order is what saveContracts writes. The done button saves and then finishes. Back
 * finishes without saving, so a new order is dropped.
 */
package com.nortevio.tdapp.module.contract;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortevio.tdapp.R;
import com.nortevio.tdapp.module.contract.list.ContractManageAdapter;
import com.quarinex.Contract.fetch.ContractCustomUtil;

import java.util.Collections;

/**
 * Edits the own list (自选): rows are dragged by their handle to reorder them and deleted through
 * their delete button (ContractManageAdapter); 完成 saves the order, locally and to the server.
 */
public class ManageContractActivity extends Activity {
    private ContractManageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_contract);
        RecyclerView list = findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ContractManageAdapter();
        list.setAdapter(adapter);
        // Drag flags UP|DOWN and swipe flags 0 mean rows move only vertically and can't be swiped,
        // so onSwiped stays empty.
        ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                // The helper calls onMove once per row crossed; moving row 0 to 2 swaps 0 with 1,
                // then 1 with 2.
                Collections.swap(adapter.getData(), from.getAdapterPosition(), to.getAdapterPosition());
                adapter.notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        });
        touchHelper.attachToRecyclerView(list);
        // Hands the helper to the adapter, which starts the drags.
        adapter.enableDragItem(touchHelper);
        adapter.setNewData(ContractCustomUtil.getSelectedContractData(this));
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_done).setOnClickListener(v -> {
            adapter.saveContracts();
            finish();
        });
    }
}
