/*
 * Looks the contract up by the intent's id, asks WarningPresenter for its warnings and builds four
 * Row objects, each wrapping a value field, a switch and a hint. Every edit of a row flips its
 * switch and reruns the matching PriceWarningHints check. That check returns a pair holding a hint
 * at [0] and a refusal reason at [1], which is empty when there is none. submit turns the rows
 * into QuoteWarningList.Warning entries for the presenter, and the screen takes the results in
 * showWarnings, onSubmitSucceeded and onSubmitFailed; a success reloads the list. The two price
 * rows share one KeyboardUtil whose shortcut holds the latest price read when the views were set
 * up.
 */
package com.nortevio.tdapp.module.contract.detail.warning;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belromex.keyboard.EditTextTouchListener;
import com.belromex.keyboard.KeyboardUtil;
import com.belromex.keyboard.PriceSelectionListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nortevio.quotation.ContractCacheUtil;
import com.nortevio.quotation.ContractCalculateUtil;
import com.nortevio.support.core.utils.NumberUtils;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.http.data.QuoteWarningList;
import com.nortevio.tdapp.module.StatisticActivity;
import com.nortevio.tdapp.support.utils.NotificationUtils;
import com.nortevio.tdapp.support.utils.ToastUtil;
import com.nortevio.tdapp.support.widgets.SimpleTextWatcher;
import com.quarinex.Contract.fetch.ContractDao;
import com.quarinex.Contract.model.ContractCodeData;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import quote.DynaOuterClass;

/**
 * The price warnings of one contract (opened from the contract detail's 预警): the price it
 * rises to, the price it falls to, and the upper and lower limits of its change in percent. Each
 * row shows below its value what PriceWarningHints says of it (the change to that price, or why
 * the value won't do); 完成 refuses values with a hint and sends the four rows
 * (WarningPresenter), an empty row as none, then shows the list as the server holds it. The price
 * rows take the price keyboard with the latest price as its shortcut. The guide shows on the
 * first visit; after a save, the notification check where the system's notifications are off.
 */
public class WarningActivity extends StatisticActivity<WarningPresenter> implements WarningView {
    private static final String KEY_INSTRUMENT_ID = "key_instrument_id";

    /**
     * Looked up by the intent's id before setContentView; initViews, the rows and every presenter
     * call read it.
     */
    private ContractCodeData contract;
    private List<Row> rows;
    private KeyboardUtil keyboard;

    public static Intent buildIntent(Context context, String instrumentId) {
        Intent intent = new Intent(context, WarningActivity.class);
        intent.putExtra(KEY_INSTRUMENT_ID, instrumentId);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contract = ContractDao.getInstance().getContractCodeData(getIntent().getStringExtra(KEY_INSTRUMENT_ID));
        setContentView(R.layout.activity_warning);
        // Fetches this contract's warnings at start; onSubmitSucceeded makes the same call to
        // reload them.
        presenter.fetchWarningInfo(null, contract.getInstrumentID());
        if (!WarningGuideDialog.isGuideShown(this)) {
            View anchor = getWindow().getDecorView();
            // Posted so the guide is placed after the decor view has been laid out; during
            // onCreate the view has no size yet.
            anchor.post(() -> new WarningGuideDialog(this).showGuideAt(anchor));
        }
    }

    @Override
    public WarningPresenter createPresenter() {
        return new WarningPresenter(this);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(new BackClickListener(this));
        findViewById(R.id.tv_warning_save).setOnClickListener(v -> submit());
        ((TextView) findViewById(R.id.tv_warning_contract)).setText(
                contract.getInstrumentName() + " " + contract.getInstrumentID());
        DynaOuterClass.Dyna dyna = ContractCacheUtil.getDynamicQuotationById(contract.getMarketId(), contract.getInstrumentID());
        // Shows '--' when no quote is cached. The value is read once here and reused as the
        // keyboard shortcut.
        String latest = dyna == null ? "--" : NumberUtils.formatScale(dyna.getLastPrice(), contract.getDecimalDigits());
        ((TextView) findViewById(R.id.tv_warning_latest)).setText(getString(R.string.warning_latest_price, latest));
        ((TextView) findViewById(R.id.tv_warning_change)).setText(getString(R.string.warning_change_rate,
                ContractCalculateUtil.computeInflectionPercentStr(contract.getMarketId(), contract.getInstrumentID(),
                        contract.getDecimalDigits())));
        // Order matters: indexes 0 and 1 are the price rows that get the price keyboard below, and
        // 2 and 3 are the percent rows.
        rows = Arrays.asList(
                new Row(R.id.row_price_up, QuoteWarningList.Warning.TYPE_PRICE_UP, R.string.warning_price_up, R.string.warning_price_unit),
                new Row(R.id.row_price_down, QuoteWarningList.Warning.TYPE_PRICE_DOWN, R.string.warning_price_down, R.string.warning_price_unit),
                new Row(R.id.row_rate_up, QuoteWarningList.Warning.TYPE_RATE_UP, R.string.warning_rate_up, R.string.warning_rate_unit),
                new Row(R.id.row_rate_down, QuoteWarningList.Warning.TYPE_RATE_DOWN, R.string.warning_rate_down, R.string.warning_rate_unit));

        keyboard = new KeyboardUtil(this, findViewById(R.id.ll_warning_form));
        keyboard.setVisibilityListener((visibility, field) -> {
            if (visibility == KeyboardUtil.VISIBILITY_SHOW) {
                // Each time the keyboard shows, the shortcut is set back to the price captured
                // above, not to a fresh quote.
                keyboard.setShortcut(PriceSelectionListener.TAG_LATEST, latest);
            }
        });
        keyboard.setShortcutListener(new PriceShortcut());
        // Only the two price rows use the custom keyboard in symbols mode; the percent rows keep
        // the default input.
        rows.get(0).value.setOnTouchListener(new EditTextTouchListener(keyboard, KeyboardUtil.MODE_SYMBOLS));
        rows.get(1).value.setOnTouchListener(new EditTextTouchListener(keyboard, KeyboardUtil.MODE_SYMBOLS));
    }

    /** Sends the four rows, unless a value has a hint against it. */
    private void submit() {
        List<QuoteWarningList.Warning> warnings = new ArrayList<>();
        for (Row row : rows) {
            double value = row.value();
            // The marker means an empty or unparsable field. It is sent as value 0 with the switch
            // off, and the hints are not consulted for it.
            if (value == Double.MIN_VALUE) {
                warnings.add(new QuoteWarningList.Warning(contract.getInstrumentID(), row.type, 0, false));
                continue;
            }
            // describe()[1] is the refusal reason; any non-empty one stops the whole save with a
            // single toast, and nothing is sent.
            if (!row.describe()[1].isEmpty()) {
                ToastUtil.showToastText(this, getString(R.string.warning_invalid));
                return;
            }
            // The switch is sent as shown, so a value can be kept with its warning turned off.
            warnings.add(new QuoteWarningList.Warning(contract.getInstrumentID(), row.type, value, row.enabled.isChecked()));
        }
        QuoteWarningList list = new QuoteWarningList();
        list.data = warnings;
        // The keyboard is closed only once the save goes ahead.
        keyboard.dismissKeyboard();
        presenter.submitWarnings(list);
    }

    @Override
    public void showWarnings(QuoteWarningList warnings) {
        hideLoading();
        // Every row is cleared first, so a type missing from the server's list shows empty instead
        // of keeping typed text.
        for (Row row : rows) {
            row.show(null);
        }
        for (QuoteWarningList.Warning warning : warnings.getData()) {
            for (Row row : rows) {
                // Value 0 with the switch off is how an empty row is sent, so it reads back as
                // none; for example, a disabled TYPE_RATE_UP warning of 0 leaves that row blank.
                // If two warnings share a type, the row ends up showing the later one.
                if (row.type.equals(warning.type) && (warning.value != 0 || warning.enabled)) {
                    row.show(warning);
                }
            }
        }
    }

    @Override
    public void onSubmitSucceeded() {
        ToastUtil.showToastText(this, getString(R.string.warning_saved));
        // The check shows only while system notifications are off and the dialog has not been
        // ignored.
        if (!NotificationUtils.areNotificationsEnabled(this) && !CheckNotificationDialog.hasIgnored(this)) {
            new CheckNotificationDialog(this).show();
        }
        // Reloads so the rows show what the server stored rather than what was typed.
        presenter.fetchWarningInfo(null, contract.getInstrumentID());
    }

    @Override
    public void onSubmitFailed() {
        ToastUtil.showToastText(this, getString(R.string.warning_save_failed));
    }

    @Override
    public void hideLoading() {
        findViewById(R.id.pb_warning_loading).setVisibility(View.GONE);
    }

    /** The latest-price shortcut of the price keyboard fills the field it types into. */
    private final class PriceShortcut implements PriceSelectionListener {
        @Override
        public void onSelected(int tag) {
            // This is the field the keyboard is typing into. It is null when there is none, and
            // the tap then does nothing.
            EditText field = keyboard.getEditText();
            if (field != null) {
                field.setText(keyboard.getShortcut(tag));
                // Puts the cursor after the inserted price.
                field.setSelection(field.length());
            }
        }

        @Override
        public void onDeselected(int tag) {
        }
    }

    /** One warning's row: a value typed turns its switch on, and its hint follows the value. */
    private final class Row extends SimpleTextWatcher {
        final String type;
        final EditText value;
        final CheckBox enabled;
        final TextView hint;

        Row(int rowId, String type, int label, int unit) {
            View row = findViewById(rowId);
            this.type = type;
            value = row.findViewById(R.id.et_warning_value);
            enabled = row.findViewById(R.id.cb_warning_enabled);
            hint = row.findViewById(R.id.tv_warning_hint);
            ((TextView) row.findViewById(R.id.tv_warning_label)).setText(label);
            ((TextView) row.findViewById(R.id.tv_warning_unit)).setText(unit);
            // Listening starts after the fields are set, so afterTextChanged has its switch and
            // hint to update.
            value.addTextChangedListener(this);
        }

        /** The value typed, or Double.MIN_VALUE (PriceWarningHints' "none") for no number. */
        double value() {
            try {
                // Parses the trimmed text as a double; an empty field, a lone '-' or a lone '.'
                // throws and becomes the marker.
                return Double.parseDouble(value.getText().toString().trim());
            } catch (NumberFormatException e) {
                return Double.MIN_VALUE;
            }
        }

        String[] describe() {
            // Picks the hint check by row type; the default branch covers TYPE_RATE_DOWN and any
            // other type.
            switch (type) {
                case QuoteWarningList.Warning.TYPE_PRICE_UP:
                    return PriceWarningHints.describeUpperAlert(contract, value());
                case QuoteWarningList.Warning.TYPE_PRICE_DOWN:
                    return PriceWarningHints.describeLowerAlert(contract, value());
                case QuoteWarningList.Warning.TYPE_RATE_UP:
                    return PriceWarningHints.describeLimitUpAlert(contract, value());
                default:
                    return PriceWarningHints.describeLimitDownAlert(contract, value());
            }
        }

        /** Shows a warning of the server's list, or an empty row for none. */
        void show(QuoteWarningList.Warning warning) {
            if (warning == null) {
                // Setting the text fires afterTextChanged, which sets the switch from the text
                // length and refreshes the hint.
                value.setText("");
            } else {
                boolean price = type.equals(QuoteWarningList.Warning.TYPE_PRICE_UP) || type.equals(QuoteWarningList.Warning.TYPE_PRICE_DOWN);
                // Prices keep the contract's decimal digits; percentages keep two.
                value.setText(NumberUtils.formatScale(warning.value, price ? contract.getDecimalDigits() : 2));
            }
            // This comes after setText, so the server's enabled flag overrides the switch state
            // the watcher just set.
            enabled.setChecked(warning != null && warning.enabled);
        }

        @Override
        public void afterTextChanged(Editable text) {
            // Typing arms the warning and clearing the field disarms it, without a separate tap on
            // the switch.
            enabled.setChecked(text.length() > 0);
            String[] description = describe();
            // A non-empty [1] is a refusal, shown in red; otherwise [0] is shown in grey.
            boolean refused = !description[1].isEmpty();
            hint.setText(refused ? description[1] : description[0]);
            hint.setTextColor(refused ? Color.parseColor("#FFE93030") : Color.parseColor("#FF999999"));
        }
    }

    /**
     * Click listener that finishes the owning WarningActivity.
     */
    @NBSInstrumented
    static class BackClickListener implements View.OnClickListener {
        final WarningActivity activity;

        BackClickListener(WarningActivity activity) {
            this.activity = activity;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // The enter and exit calls bracket the click work, and tracking runs after it.
            NBSActionInstrumentation.onClickEventEnter(v, this);
            // Finishing is the whole of the click work, so the screen closes without saving the
            // rows.
            this.activity.finish();
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
