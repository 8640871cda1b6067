/*
 * Adds a visible selection toggle to the quote row. The toggle and the row root are registered as
 * child-click targets, so the fragment's OnItemChildClickListener receives them.
 */
package com.nortevio.tdapp.module.contract.list;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nortevio.tdapp.R;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quarinex.Contract.fetch.ContractCustomUtil;
import com.quarinex.Contract.model.ContractCodeData;

public class OptionalInstrumentAdapter extends InstrumentQuoteAdapter {

    public OptionalInstrumentAdapter(Context context) {
        super(context, R.layout.item_instrument);
    }

    @Override
    protected void bindInstrument(BaseViewHolder viewHolder, ContractCodeData instrument) {
        super.bindInstrument(viewHolder, instrument);
        Context context = viewHolder.getConvertView().getContext();
        TextView cbInstrumentStatus = viewHolder.getView(R.id.cb_instrument_status);
        cbInstrumentStatus.setVisibility(View.VISIBLE);
        // Recycled rows re-read their state from the local store on every bind. The fragment
        // relies on this state to decide between add and remove.
        cbInstrumentStatus.setSelected(ContractCustomUtil.isContractSelected(context, instrument.getInstrumentID()));
        viewHolder.addOnClickListener(R.id.cb_instrument_status);
        viewHolder.addOnClickListener(R.id.ll_root_view);
    }
}
