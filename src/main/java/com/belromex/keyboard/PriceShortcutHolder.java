/*
 * Drives a row of three clickable price shortcuts (latest, queue, rival) inside a given root view
 * and keeps at most one of them selected. The constructor finds the containers and value labels,
 * hides empty labels, and tags each container with its PriceSelectionListener constant. A click
 * reads that tag back, moves the selected state and reports onSelected, while clearSelection drops
 * the selection and reports onDeselected. setPriceText and getPriceText map the same constants to
 * the three labels, so the tag values are the shared key between clicks, text and the listener.
 */
package com.belromex.keyboard;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
public class PriceShortcutHolder implements View.OnClickListener {
    private PriceSelectionListener listener;
    private ViewGroup shortcutContainer;
    private ViewGroup latestPriceContainer;
    private ViewGroup queuePriceContainer;
    private ViewGroup rivalPriceContainer;
    /**
     * The container currently shown as selected, or null; only onClick and clearSelection change
     * it.
     */
    private View selectedView;
    private TextView latestPriceValue;
    private TextView queuePriceValue;
    private TextView rivalPriceValue;

    public void setListener(PriceSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Needs root to hold price_shortcut_container with all six child views; a missing one fails
     * here with a NullPointerException.
     */
    public PriceShortcutHolder(View root) {
        shortcutContainer = (ViewGroup) root.findViewById(R.id.price_shortcut_container);
        latestPriceContainer = (ViewGroup) shortcutContainer.findViewById(R.id.latest_price_container);
        queuePriceContainer = (ViewGroup) shortcutContainer.findViewById(R.id.queue_price_container);
        rivalPriceContainer = (ViewGroup) shortcutContainer.findViewById(R.id.rival_price_container);
        latestPriceValue = (TextView) shortcutContainer.findViewById(R.id.tv_latest_price_value);
        queuePriceValue = (TextView) shortcutContainer.findViewById(R.id.tv_queue_price_value);
        rivalPriceValue = (TextView) shortcutContainer.findViewById(R.id.tv_rival_price_value);
        updateVisibility(latestPriceValue);
        updateVisibility(queuePriceValue);
        updateVisibility(rivalPriceValue);
        bindClickListeners();
    }

    /**
     * Any tag other than the three constants returns the empty string.
     */
    public String getPriceText(int tag) {
        String priceText = "";
        if (tag == PriceSelectionListener.TAG_LATEST) {
            priceText = latestPriceValue.getText().toString();
        } else if (tag == PriceSelectionListener.TAG_QUEUE) {
            priceText = queuePriceValue.getText().toString();
        } else if (tag == PriceSelectionListener.TAG_RIVAL) {
            priceText = rivalPriceValue.getText().toString();
        }
        return priceText;
    }

    /**
     * Empty label text collapses the label with GONE so it takes no space; any other text shows
     * it.
     */
    private void updateVisibility(TextView textView) {
        String text = textView.getText().toString();
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
    }

    private void bindClickListeners() {

        latestPriceContainer.setOnClickListener(PriceShortcutHolder.this);
        // The tag is stored with the container's own id as key, and onClick and clearSelection
        // read it back with that same key; a view without it is ignored on click.
        latestPriceContainer.setTag(latestPriceContainer.getId(), PriceSelectionListener.TAG_LATEST);
        queuePriceContainer.setOnClickListener(PriceShortcutHolder.this);
        queuePriceContainer.setTag(queuePriceContainer.getId(), PriceSelectionListener.TAG_QUEUE);
        rivalPriceContainer.setOnClickListener(PriceShortcutHolder.this);
        rivalPriceContainer.setTag(rivalPriceContainer.getId(), PriceSelectionListener.TAG_RIVAL);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Every return path below calls onClickEventExit and trackViewOnClick to pair this enter
        // call.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        Object tag = view.getTag(view.getId());
        if (tag == null) {
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // Clicking the shortcut that is already selected does nothing, so a click never turns
        // selection off.
        if (view == selectedView) {
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // Moving from one shortcut to another unselects the old view without calling onDeselected;
        // the listener hears only onSelected for the new tag.
        if (selectedView != null) {
            selectedView.setSelected(false);
        }

        selectedView = view;
        selectedView.setSelected(true);
        if (listener != null) {
            listener.onSelected((Integer) tag);
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Unknown tags are ignored; each text change recomputes the label's visibility, so an empty
     * price hides it.
     */
    public void setPriceText(int tag, String price) {
        if (tag == PriceSelectionListener.TAG_LATEST) {
            latestPriceValue.setText(price);
            updateVisibility(latestPriceValue);
        } else if (tag == PriceSelectionListener.TAG_QUEUE) {
            queuePriceValue.setText(price);
            updateVisibility(queuePriceValue);
        } else if (tag == PriceSelectionListener.TAG_RIVAL) {
            rivalPriceValue.setText(price);
            updateVisibility(rivalPriceValue);
        }
    }


    public void clearSelection() {
        if (selectedView == null) return;

        selectedView.setSelected(false);
        if (listener != null) {
            // bindClickListeners set this tag on every container, so the cast back to Integer
            // holds for any view that can become selected.
            listener.onDeselected((Integer) selectedView.getTag(selectedView.getId()));
        }
        selectedView = null;
    }
}
