/*
 * Shows the user's selected contracts for reordering and deleting. Each row shows the name, id and
 * last price, plus the change colored against the previous close, using cached quotes. Rows drag
 * only by their handle. Swiping is off, so the delete menu opens from the status view. A delete
 * removes the contract from the custom store, the optional sync, and the adapter data, then posts
 * a ContractEvent. saveContracts writes the full current order back to both stores.
 */
package com.nortevio.tdapp.module.contract.list;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.nortevio.quotation.ContractCacheUtil;
import com.nortevio.quotation.ContractCalculateUtil;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.module.contract.ContractSwitchSettings;
import com.nortevio.tdapp.module.contract.optional.OptionalSync;
import com.nortevio.tdapp.module.contract.view.SwipeMenuLayout;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quarinex.Contract.event.ContractEvent;
import com.quarinex.Contract.model.ContractCodeData;
import com.quarinex.Contract.fetch.ContractCustomUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import me.grantland.widget.AutofitTextView;

import org.greenrobot.eventbus.EventBus;

import quote.DynaOuterClass;

/**
 * Starts with a mutable empty list, so the getData().remove calls made on delete can change it.
 */
public class ContractManageAdapter extends BaseItemDraggableAdapter<ContractCodeData, ContractManageAdapter.ContractViewHolder> {
    public ContractManageAdapter() {
        super(R.layout.item_manage_contract, new ArrayList<>());
    }

    @Override
    protected void convert(ContractViewHolder helper, ContractCodeData item) {
        bindContract(helper, item);
    }

    /**
     * The superclass binds content through convert. bindPosition then reattaches the row's click
     * listeners on every bind.
     */
    @Override
    public void onBindViewHolder(ContractViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        bindPosition(holder, position);
    }

    protected void bindContract(ContractViewHolder helper, ContractCodeData item) {
        if (item == null) {
            return;
        }

        helper.nameView.setText(item.getStaticData().getInstrumentName());
        helper.subNameView.setText(item.getStaticData().getInstrumentID());

        // lastPrice is 0 when no dynamic quote is cached; that case gets the neutral color and a
        // "--" price.
        double prevClosePrice = ContractCalculateUtil.calculateClosePrice(item.getMarketId(), item.getInstrumentID());
        DynaOuterClass.Dyna dynamicQuotation = ContractCacheUtil.getDynamicQuotationById(item.getMarketId(), item.getInstrumentID());
        double lastPrice = dynamicQuotation != null ? dynamicQuotation.getLastPrice() : 0;
        int textColor = 0;

        // Color is picked by comparing with the previous close. Example: last 10.5 and close 10.2
        // give the positive color and up background; equal prices or a 0 price give the neutral
        // ones.
        if (lastPrice == 0) {
            textColor = mContext.getResources().getColor(R.color.category_range_normal);
            helper.setBackgroundRes(R.id.manage_instrument_range, R.drawable.shape_bg_normal_percent);
        } else if (lastPrice > prevClosePrice) {
            textColor = mContext.getResources().getColor(R.color.category_range_positive);
            helper.setBackgroundRes(R.id.manage_instrument_range, R.drawable.shape_bg_up_percent);
        } else if (lastPrice < prevClosePrice) {
            textColor = mContext.getResources().getColor(R.color.category_range_negative);
            helper.setBackgroundRes(R.id.manage_instrument_range, R.drawable.shape_bg_down_percent);
        } else {
            textColor = mContext.getResources().getColor(R.color.category_range_normal);
            helper.setBackgroundRes(R.id.manage_instrument_range, R.drawable.shape_bg_normal_percent);
        }

        String lastPriceStr = "--";
        if (lastPrice > 0) {
            // Decimal places come from the contract. With 2 places the format is "%.2f", and
            // 3.14159 shows as "3.14".
            String format = "%." + item.getStaticData().getPriceDecimalBitNum() + "f";
            lastPriceStr = String.format(format, lastPrice);
        }

        helper.priceView.setText(lastPriceStr);
        // A resolved color of 0 falls back to black.
        helper.priceView.setTextColor(textColor == 0 ? Color.BLACK : textColor);
        int priceDecimalBitNum = item.getStaticData().getPriceDecimalBitNum();

        // ContractSwitchSettings chooses between the percent change string and the absolute
        // change, both rounded to the contract's decimal places.
        String range = ContractSwitchSettings.getInstance().getRangePercent(mContext) ? String.valueOf(ContractCalculateUtil.computeInflectionPercentStr(item.getMarketId(), item.getInstrumentID(), priceDecimalBitNum)) : String.valueOf(ContractCalculateUtil.computeInflection(item.getMarketId(), item.getInstrumentID(), priceDecimalBitNum));
        // Without a positive price the change also shows "--".
        helper.rangeView.setText(lastPrice > 0 ? range : "--");
    }

    /**
     * Dragging starts only from the manage_drag handle.
     */
    @Override
    public void enableDragItem(ItemTouchHelper touchHelper) {
        enableDragItem(touchHelper, R.id.manage_drag, true);
    }

    /**
     * Keeps manage_drag as the handle after the long-press mode is changed.
     */
    @Override
    public void setToggleDragOnLongPress(boolean toggleDragOnLongPress) {
        super.setToggleDragOnLongPress(toggleDragOnLongPress);
        setToggleViewId(R.id.manage_drag);
    }

    /**
     * Caches the row's views once per holder so binding does not look them up again.
     */
    public static class ContractViewHolder extends BaseViewHolder {
        public LinearLayout rootLayout;
        private TextView statusView;
        private AutofitTextView nameView;
        private AutofitTextView subNameView;
        private AutofitTextView priceView;
        private AutofitTextView rangeView;
        private RelativeLayout dragView;
        private Button deleteButton;

        public ContractViewHolder(View view) {
            super(view);
            rootLayout = view.findViewById(R.id.ll_root_view);
            statusView = view.findViewById(R.id.manage_instrument_status);
            nameView = view.findViewById(R.id.manage_instrument_name);
            subNameView = view.findViewById(R.id.manage_instrument_sub_name);
            priceView = view.findViewById(R.id.manage_instrument_price);
            rangeView = view.findViewById(R.id.manage_instrument_range);
            dragView = view.findViewById(R.id.manage_drag);
            deleteButton = view.findViewById(R.id.manage_delete);
        }
    }

    /**
     * Swiping is disabled, so the delete menu opens only through the status view. The position
     * is read when the button is clicked and checked against the current data size before use.
     */
    public void bindPosition(ContractViewHolder helper, final int position) {
        ((SwipeMenuLayout) helper.itemView).setSwipeEnable(false);
        helper.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Order of steps: remove from the custom store and the optional sync, close the
                // menu, drop the item, redraw every row, and notify other EventBus subscribers.
                int currentPosition = helper.getAdapterPosition();
                if (currentPosition >= 0 && currentPosition < getData().size()) {
                    ContractCustomUtil.deleteSelectedContractWithCallback(mContext, getData().get(currentPosition).getInstrumentID(), false, null);
                    OptionalSync.removeFromOptional(getData().get(currentPosition));

                    ((SwipeMenuLayout) helper.itemView).quickClose();
                    getData().remove(currentPosition);
                    // A full refresh is used because every later row moves up one position.
                    notifyDataSetChanged();
                    EventBus.getDefault().post(new ContractEvent(true));
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        helper.statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ((SwipeMenuLayout) helper.itemView).smoothExpand();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Redraws, then saves the adapter order into a LinkedHashMap keyed by instrument id. Insertion
     * order keeps the dragged order, and a repeated id keeps its first position. An empty list
     * returns before anything is written.
     */
    public void saveContracts() {
        notifyDataSetChanged();
        if (getData().size() == 0) {
            return;
        }
        LinkedHashMap<String, String> contractMap = new LinkedHashMap<>();
        for (ContractCodeData i : getData()) {
            contractMap.put(i.getInstrumentID(), i.getInstrumentID());
        }
        ContractCustomUtil.addSelectedContracts(mContext, contractMap, true);
        OptionalSync.addContractsToOptional(getData());

    }
}
