/*
 * Shows one page of up to three contract price cells side by side, filled from a list passed in
 * through setContracts. onCreateView builds the three cells. onResume registers with
 * ContractMessageCenter, subscribes to quote data, draws the rows and fills prices from the quote
 * cache, and onPause unregisters and turns the dynamic-data subscription off. Socket DYNA_DATA
 * events and statistics changes both go through updateQuote, which resets cell visibility and then
 * rebinds the one cell whose contract matches the given market and instrument. When fewer than
 * three contracts are present and the add button is enabled, the first empty cell becomes an add
 * button that posts an OpenQuoteListPageEvent, and tapping a price cell reports that contract to
 * the ContractClickListener.
 */
package com.nortevio.tdapp.module.home.contract;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nortevio.logutil.YtxLog;
import com.nortevio.quotation.ContractCacheUtil;
import com.nortevio.quotation.ContractCalculateUtil;
import com.nortevio.quotation.ContractMessageCenter;
import com.nortevio.quotation.ContractStatistics;
import com.nortevio.quotation.ContractTimeUtil;
import com.nortevio.quotation.QuoteCmd;
import com.nortevio.quotation.SocketEvent.SocketContent;
import com.nortevio.support.core.utils.NumberUtils;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.module.contract.optional.ContractVoUtil;
import com.nortevio.tdapp.module.home.event.OpenQuoteListPageEvent;
import com.quarinex.Contract.fetch.ContractSettings;
import com.quarinex.Contract.model.ContractCodeData;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import org.greenrobot.eventbus.EventBus;

import quote.DynaOuterClass.Dyna;
import quote.Service;

public class SelectedContractFragment extends Fragment implements ContractMessageCenter.ContractMessageListener {

  private static final String TAG = "SelectedContractFragment";

  private static final String ARG_PAGE_POSITION = "arguments_page_position";
  private static final String ARG_SHOW_ADD_BUTTON = "arguments_show_add_button";

  /**
   * The pager adapter gives each page up to three contracts using its own constant of the same
   * value. bindRow indexes holders by contract position, so a page with more contracts than cells
   * would run past the array.
   */
  private static final int PAGE_SIZE = 3;

  /**
   * Index of the highlighted cell on this page, or -1 for none.
   */
  private int pagePosition;
  private boolean showAddButton = true;
  /**
   * Filled in onCreateView, so entries are null before the view exists; highlightPosition checks
   * for null for that reason.
   */
  private PriceRowHolder[] holders = new PriceRowHolder[PAGE_SIZE];

  /**
   * The list order is the cell order: contract i is drawn in cell i and reported when cell i is
   * tapped.
   */
  private java.util.List<ContractCodeData> contracts = new ArrayList<>();
  private ContractClickListener listener;

  /**
   * A position of -1 means no cell is highlighted, and the pager adapter passes -1.
   */
  public static Bundle createArguments(int position, boolean showAddButton) {
    Bundle bundle = new Bundle();
    bundle.putInt(ARG_PAGE_POSITION, position);
    bundle.putBoolean(ARG_SHOW_ADD_BUTTON, showAddButton);
    return bundle;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Requires arguments built by createArguments; a fragment created without arguments would
    // throw here.
    this.pagePosition = getArguments().getInt(ARG_PAGE_POSITION, -1);
    this.showAddButton = getArguments().getBoolean(ARG_SHOW_ADD_BUTTON, true);
    // The saved position is used only when the arguments carry no position, which is the case for
    // pages the pager adapter creates.
    if (pagePosition == -1 && savedInstanceState != null) {
      this.pagePosition = savedInstanceState.getInt(ARG_PAGE_POSITION, -1);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savePageStateBundle) {
    LinearLayout root =
        (LinearLayout) inflater.inflate(R.layout.fragment_quotes_price, container, false);
    YtxLog.debugWithTag(TAG, "===onCreateView===");
    // Each cell gets zero width and weight 1, so the three cells split the row width equally.
    for (int i = 0; i < PAGE_SIZE; i++) {
      View row = inflater.inflate(R.layout.item_quote_price, root, false);
      LinearLayout.LayoutParams params =
          new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
      row.setLayoutParams(params);
      root.addView(row);
      holders[i] = new PriceRowHolder(row);
      // The tag stores the cell index, which onPriceItemClick reads back to find both the holder
      // and the contract.
      holders[i].section.setTag(i);
      holders[i].section.setOnClickListener(v -> onPriceItemClick(v));
      // The last cell hides its right-hand divider.
      if (i == PAGE_SIZE - 1) {
        row.findViewById(R.id.vertical_line).setVisibility(View.INVISIBLE);
      }
    }
    return root;
  }

  @SensorsDataInstrumented
  private void onPriceItemClick(View v) {
    // A cell that currently shows the add button opens the quote list instead of reporting a
    // contract.
    if (holders[(int) v.getTag()].addButton.getVisibility() == View.VISIBLE) {
      openQuoteList();
    } else if (listener != null) {
      final int index = (int) v.getTag();
      listener.onContractClick(contracts.get(index));
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  @Override
  @SensorsDataInstrumented
  public void onResume() {
    super.onResume();
    if (pagePosition != -1) {
      highlightPosition(pagePosition, true);
    }
    ContractMessageCenter.getInstance().addListener(this);
    subscribeData();
    // Empty market and instrument make updateQuote only reset cell visibility; refreshDynamicData
    // then fills each contract's cell from cached quotes.
    updateQuote("", "", null);
    refreshDynamicData();
    SensorsDataAutoTrackHelper.trackFragmentResume(this);
  }

  public void setSelectedPosition(int position) {
    // While the page is not visible, the position is only stored, and onResume applies the
    // highlight later.
    if (getUserVisibleHint()) {
      this.pagePosition = position;
      highlightPosition(position, true);
    } else {
      this.pagePosition = position;
    }
  }

  public void selectPosition(int position, boolean select) {
    highlightPosition(position, select);
  }

  private void refreshDynamicData() {
    if (contracts.isEmpty()) {
      return;
    }
    for (ContractCodeData contract : contracts) {
      String marketId = contract.getMarketId();
      String instrument = contract.getInstrumentID();
      // bindPriceRow reads the cache again for the matching cell and leaves that cell unchanged
      // when no quote is cached.
      Dyna dyna = ContractCacheUtil.getDynamicQuotationById(marketId, instrument);
      updateQuote(marketId, instrument, dyna);
    }
  }

  private void subscribeData() {
    YtxLog.debugWithTag(TAG, "subscribeStatisticDataChanged");
    if (contracts == null || contracts.isEmpty()) {
      return;
    }
    // Sends three requests: dynamic quotes switched on for all contracts, a STATISTIC call with
    // SubNone limited to trading contracts and using ContractTimeUtil's end time, and then
    // STATISTIC switched on for all contracts.
    com.nortevio.tdapp.module.quote.QuoteFacade.getInstance()
        .subscribeInfos(
            QuoteCmd.DYNA_DATA,
            Service.SubType.SubOn,
            ContractVoUtil.toContractVOs(this.contracts),
            null,
            0,
            0);
    com.nortevio.tdapp.module.quote.QuoteFacade.getInstance()
        .subscribeInfos(
            QuoteCmd.STATISTIC,
            Service.SubType.SubNone,
            ContractVoUtil.filterTradingContracts(this.contracts),
            null,
            0,
            ContractTimeUtil.geMaxEndTime());
    com.nortevio.tdapp.module.quote.QuoteFacade.getInstance()
        .subscribeInfos(
            QuoteCmd.STATISTIC,
            Service.SubType.SubOn,
            ContractVoUtil.toContractVOs(this.contracts),
            null,
            0,
            0);
  }

  private void unsubscribeData() {
    YtxLog.debugWithTag(TAG, "unsubscribeStatisticDataChanged");
    // Turns off only the DYNA_DATA subscription; the STATISTIC subscription made in subscribeData
    // is left as it is.
    com.nortevio.tdapp.module.quote.QuoteFacade.getInstance()
        .subscribeInfos(
            QuoteCmd.DYNA_DATA,
            Service.SubType.SubOff,
            ContractVoUtil.toContractVOs(contracts),
            null,
            0,
            0);
  }

  @Override
  public void onPause() {
    super.onPause();
    ContractMessageCenter.getInstance().removeListener(this);
    unsubscribeData();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The listener is dropped together with the view, and the pager adapter sets it again in
    // instantiateItem.
    this.listener = null;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    if (outState != null) {
      outState.putInt(ARG_PAGE_POSITION, pagePosition);
    }
    super.onSaveInstanceState(outState);
  }

  /**
   * With an empty list and the add button enabled, cell 0 becomes the add button and the other
   * cells become invisible. With an empty list and no add button, the cells are left as they were.
   */
  private void updateRows() {
    if (contracts.isEmpty()) {
      if (showAddButton) {
        showPriceRows(0);
      }
      return;
    }
    int count = contracts.size();
    for (int i = 0; i < count; i++) {
      bindRow(i);
    }
    if (showAddButton) {
      showPriceRows(count);
    } else {
      hideUnusedRows(count);
    }
  }

  /**
   * For example, count 1 gives cell 0 prices, cell 1 the add button and cell 2 invisible, and
   * count 3 shows prices in all three cells with no add cell.
   */
  private void showPriceRows(int count) {
    for (int i = 0; i < PAGE_SIZE; i++) {
      if (i < count) {
        holders[i].section.setVisibility(View.VISIBLE);
        holders[i].priceContainer.setVisibility(View.VISIBLE);
        holders[i].addButton.setVisibility(View.GONE);
      } else if (i == count) {
        holders[i].section.setVisibility(View.VISIBLE);
        holders[i].priceContainer.setVisibility(View.GONE);
        holders[i].addButton.setVisibility(View.VISIBLE);
      } else {
        // INVISIBLE keeps the cell's space, so the visible cells stay one third of the width.
        holders[i].section.setVisibility(View.INVISIBLE);
      }
    }
  }

  private void hideUnusedRows(int count) {
    for (int i = 0; i < PAGE_SIZE; i++) {
      if (i < count) {
        holders[i].section.setVisibility(View.VISIBLE);
        holders[i].priceContainer.setVisibility(View.VISIBLE);
        holders[i].addButton.setVisibility(View.GONE);
      } else {
        holders[i].section.setVisibility(View.INVISIBLE);
      }
    }
  }

  /**
   * Sets only the name and visibility; the price, change and colour are filled by bindPriceRow
   * once a quote is known.
   */
  private void bindRow(int position) {
    String name = this.contracts.get(position).getStaticData().getInstrumentName();
    holders[position].nameView.setText(name);
    holders[position].section.setVisibility(View.VISIBLE);
    holders[position].priceContainer.setVisibility(View.VISIBLE);
    holders[position].addButton.setVisibility(View.GONE);
  }

  public void setClickListener(ContractClickListener listener) {
    this.listener = listener;
  }

  private void openQuoteList() {
    EventBus.getDefault().post(new OpenQuoteListPageEvent());
  }

  static class PriceRowHolder {

    ViewGroup section;
    View addButton;
    ViewGroup priceContainer;
    TextView nameView;
    TextView lastPriceView;
    TextView floatView, percentView;

    PriceRowHolder(View itemView) {
      section = (LinearLayout) itemView.findViewById(R.id.quote_price_section);
      addButton = (ImageView) itemView.findViewById(R.id.v_add_custom_quote);
      priceContainer = (LinearLayout) itemView.findViewById(R.id.ll_price_container);
      nameView = (AutofitTextView) itemView.findViewById(R.id.tv_category_name);
      lastPriceView = (TextView) itemView.findViewById(R.id.tv_category_price);
      floatView = (TextView) itemView.findViewById(R.id.tv_category_price_float);
      percentView = (TextView) itemView.findViewById(R.id.tv_category_price_float_percent);
    }
  }

  public interface ContractClickListener {
    void onContractClick(ContractCodeData contractCodeData);
  }

  private void bindPriceRow(ContractCodeData contract, PriceRowHolder holder) {
    // The sign of this change sets the colour: positive uses the up colour, negative the down
    // colour, and zero gray.
    double inflection =
        ContractCalculateUtil.computeInflection(
            contract.getMarketId(),
            contract.getInstrumentID(),
            contract.getStaticData().getPriceDecimalBitNum());
    final int decimalDigits = contract.getDecimalDigits();
    Dyna dyna =
        ContractCacheUtil.getDynamicQuotationById(
            contract.getMarketId(), contract.getInstrumentID());
    // With no cached quote the cell keeps its previous text and colours.
    if (dyna == null) {
      return;
    }
    final int colorRes;
    if (inflection > 0) {
      colorRes = R.color.price_up_color;
    } else if (inflection < 0) {
      colorRes = R.color.price_down_color;
    } else {
      colorRes = R.color.trade_price_gray;
    }
    final int color = getResources().getColor(colorRes);
    holder.nameView.setText(contract.getStaticData().getInstrumentName());
    holder.lastPriceView.setText(ContractSettings.formatValue(dyna.getLastPrice(), decimalDigits));
    // When the last price is 0 the change is formatted with ContractSettings.formatValue,
    // otherwise with NumberUtils.formatScale; both use the contract's decimal digits.
    holder.floatView.setText(
        dyna.getLastPrice() == 0
            ? ContractSettings.formatValue(inflection, decimalDigits)
            : NumberUtils.formatScale(inflection, decimalDigits));
    holder.percentView.setText(
        ContractCalculateUtil.computeInflectionPercentStr(
            contract.getMarketId(),
            contract.getInstrumentID(),
            contract.getStaticData().getPriceDecimalBitNum()));
    holder.lastPriceView.setTextColor(color);
    holder.floatView.setTextColor(color);
    holder.percentView.setTextColor(color);
  }

  /**
   * Does not redraw; the cells change on the next updateQuote call, such as the one in onResume.
   */
  public void setContracts(List<ContractCodeData> contracts) {
    this.contracts = contracts;
  }

  /**
   * Only the chosen cell gets a colour, and only when the page is visible and select is true;
   * every other cell is cleared to 0, which is fully transparent. For example, position 1 with
   * select true on a visible page colours cell 1 and clears cells 0 and 2.
   */
  private void highlightPosition(int position, boolean select) {
    for (int i = 0; i < PAGE_SIZE; i++) {
      PriceRowHolder holder = holders[i];
      if (i == position) {
        if (holder != null) {
          int bg =
              getUserVisibleHint() && select
                  ? R.color.quote_selected_background_color
                  : android.R.color.transparent;
          holder.section.setBackgroundColor(getResources().getColor(bg));
        }
      } else {
        if (holder != null) {
          holder.section.setBackgroundColor(0);
        }
      }
    }
  }

  private void updateQuote(String market, String instrument, Dyna dyna) {
    // Events can arrive while the fragment is detached, and this guard keeps updateRows and the
    // resource lookups in bindPriceRow from running then.
    if (!isAdded()) {
      return;
    }
    updateRows();
    if (TextUtils.isEmpty(market) || TextUtils.isEmpty(instrument)) {
      return;
    }
    updateMatchingRow(market, instrument);
  }

  private void updateMatchingRow(String market, String instrument) {
    int count = contracts.size();
    // The loop is bounded by both the cell count and the list size, and only the first matching
    // contract is rebound.
    for (int i = 0; i < PAGE_SIZE && i < count; i++) {
      ContractCodeData contract = contracts.get(i);
      if (isSameContract(market, instrument, contract)) {
        bindPriceRow(contract, holders[i]);
        break;
      }
    }
  }

  private boolean isSameContract(String market, String instrument, ContractCodeData contract) {
    // The market is compared with the exchange ID from the static data and the instrument with the
    // instrument ID; a null contract or null static data counts as no match.
    return contract != null
        && contract.getStaticData() != null
        && market.equals(contract.getStaticData().getExchangeID())
        && instrument.equals(contract.getInstrumentID());
  }

  @Override
  public void onReceiveSocketEvent(SocketContent event) {
    // Other commands are ignored, and only the first quote in the batch is passed on.
    if (event.cmd == QuoteCmd.DYNA_DATA) {
      List<Dyna> data = (List<Dyna>) event.data;
      if (data == null || data.size() == 0) {
        return;
      }
      updateQuote(event.market, event.instrument, data.get(0));
    }
  }

  @Override
  public void onStatisticsDataChanged(
      String marketId, String instrumentId, ContractStatistics statistics) {
    if (contracts.isEmpty()) {
      return;
    }
    for (ContractCodeData contract : contracts) {
      if (isSameContract(marketId, instrumentId, contract)) {
        break;
      }
    }
    // The quote is read from the cache and passed on whether or not a contract matched;
    // updateMatchingRow does the matching.
    Dyna dyna = ContractCacheUtil.getDynamicQuotationById(marketId, instrumentId);
    updateQuote(marketId, instrumentId, dyna);
  }

  @Override
  @SensorsDataInstrumented
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
  }

  @Override
  @SensorsDataInstrumented
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
  }

  @Override
  @SensorsDataInstrumented
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
  }
}
