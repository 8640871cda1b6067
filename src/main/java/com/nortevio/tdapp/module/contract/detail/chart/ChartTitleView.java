/*
 * Builds the contract chart title bar from an inflated layout, showing the contract name, a status
 * string and a quote time. Callers push data through setStaticData, setDynaData and setStatus, and
 * each one updates its own text view. Taps on the left and info buttons go to one
 * TitleClickListener, which is read at click time and so may be set after construction.
 */
package com.nortevio.tdapp.module.contract.detail.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortevio.support.core.utils.DateUtils2;
import com.nortevio.tdapp.R;
import com.quarinex.Contract.fetch.ContractSettings;
import com.quarinex.Contract.model.ContractStaticData;

import quote.DynaOuterClass;

public class ChartTitleView extends LinearLayout {
    View leftButton;
    TextView nameView;
    TextView statusView;
    TextView timeView;
    View infoButton;

    ContractStaticData staticData;
    DynaOuterClass.Dyna dynaData;

    private TitleClickListener clickListener;

    public ChartTitleView(Context context) {
        super(context);
        initViews();
    }

    public ChartTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ChartTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Every constructor ends here. Inflating with attachToRoot true makes this LinearLayout the
     * parent of the layout's views, so the findViewById calls below search its own children.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_chart_title_bar, this, true);

        leftButton = findViewById(R.id.iv_title_left);
        nameView = findViewById(R.id.tv_contract_name);
        statusView = findViewById(R.id.tv_contract_status);
        timeView = findViewById(R.id.tv_contract_time);
        infoButton = findViewById(R.id.iv_info_more);

        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, so without one a tap does nothing.
                if (clickListener != null) {
                    clickListener.onLeftClick();
                }
            }
        });

        infoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onInfoClick();
                }
            }
        });
    }

    public void setStaticData(ContractStaticData staticData) {
        // Null input is ignored and the previous contract stays shown.
        if (staticData == null) {
            return;
        }
        this.staticData = staticData;
        // The name text is the instrument name, then a space, then the ID.
        nameView.setText(staticData.getInstrumentName() + " " + staticData.getInstrumentID());
        // The info button is shown only when ContractSettings.isSpecialExchange accepts the
        // exchange ID.
        if (ContractSettings.isSpecialExchange(this.staticData.getExchangeID())) {
            infoButton.setVisibility(VISIBLE);
        } else {
            infoButton.setVisibility(GONE);
        }
    }

    public void setDynaData(DynaOuterClass.Dyna dynaData) {
        this.dynaData = dynaData;
        // The quote time is treated as seconds, so 90 becomes 90000 milliseconds before
        // formatting, and the long factor keeps the product in long arithmetic.
        timeView.setText(DateUtils2.formatDate(dynaData.getTime() * 1000L, "yyyy-MM-dd HH:mm:ss"));
    }

    public void setStatus(String status) {
        statusView.setText(status);
    }

    public void setTitleClickListener(TitleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface TitleClickListener {
        void onLeftClick();

        void onInfoClick();
    }
}
