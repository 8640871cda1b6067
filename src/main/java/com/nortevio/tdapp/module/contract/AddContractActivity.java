/*
 * Fills a RecyclerView from ContractDao.filterContracts, first with an empty query and then after
 * every edit of the search field with the trimmed text. Taps on a row's status toggle come through
 * the adapter's child-click listener. The toggle's selected state picks add or delete, and
 * ContractCustomUtil carries out the change with a callback. That callback sets the toggle and
 * passes the contract to OptionalSync.
 */
package com.nortevio.tdapp.module.contract;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortevio.tdapp.R;
import com.nortevio.tdapp.module.contract.list.OptionalInstrumentAdapter;
import com.nortevio.tdapp.module.contract.optional.OptionalSync;
import com.quarinex.Contract.fetch.ContractCustomUtil;
import com.quarinex.Contract.fetch.ContractDao;
import com.quarinex.Contract.model.ContractCodeData;

/**
 * Adds contracts to the own list: the contracts whose code, name, pinyin or initials hold the
 * typed text (all of them while it is empty); each row's toggle adds or removes its contract, on
 * the device and on the server.
 */
public class AddContractActivity extends Activity {
    private OptionalInstrumentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contract);
        RecyclerView list = findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OptionalInstrumentAdapter(this);
        list.setAdapter(adapter);
        adapter.setOnItemChildClickListener((a, view, position) -> {
            if (view.getId() != R.id.cb_instrument_status) {
                return;
            }
            ContractCodeData data = adapter.getItem(position);
            // Selected means the contract is already in the own list, so the tap removes it;
            // unselected means the tap adds it.
            if (!view.isSelected()) {
                ContractCustomUtil.addSelectedContractWithCallback(this, data.getInstrumentID(), success -> {
                    // The toggle follows the callback's success flag, so a failed add leaves it
                    // unselected.
                    view.setSelected(success);
                    OptionalSync.addToOptional(data);
                });
            } else {
                ContractCustomUtil.deleteSelectedContractWithCallback(this, data.getInstrumentID(), success -> {
                    view.setSelected(success);
                    OptionalSync.removeFromOptional(data);
                });
            }
        });
        EditText search = findViewById(R.id.et_search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so a query of only spaces lists the same rows as an empty
                // field.
                adapter.setNewData(ContractDao.getInstance().filterContracts(s.toString().trim()));
            }
        });
        // The first fill uses the same call as the watcher, so the opening list and a cleared
        // search show the same rows.
        adapter.setNewData(ContractDao.getInstance().filterContracts(""));
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }
}
