/*
 * Splits a list of contract symbols into SelectedContractFragment pages of three, capped at nine
 * contracts, with an optional add cell. setSymbols stores the list and calls notifyDataSetChanged,
 * and because getItemPosition returns POSITION_NONE every page is then recreated. instantiateItem
 * gives each page its slice of symbols, resolved to ContractCodeData through ContractDao and
 * reordered to match the symbol order. Each page reports taps back to this adapter, which forwards
 * them to the ContractPageListener. symbols starts null, so setSymbols must be called before the
 * pager asks for getCount or instantiates a page.
 */
package com.nortevio.tdapp.module.home.contract;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.nortevio.logutil.YtxLog;
import com.quarinex.Contract.fetch.ContractDao;
import com.quarinex.Contract.fetch.ContractSettings;
import com.quarinex.Contract.model.ContractCodeData;

import java.util.ArrayList;
import java.util.List;

public class SelectedContractPagerAdapter extends FragmentStatePagerAdapter
    implements SelectedContractFragment.ContractClickListener {

  private static final String TAG = "SelectedContractPagerAdapter";

  private static final int PAGE_SIZE = 3;
  private static final int MAX_CONTRACTS = 9;
  private List<String> symbols;
  private ContractPageListener listener;
  private boolean showAddPage = true;

  private SparseArray<SelectedContractFragment> fragments = new SparseArray<>();

  public SelectedContractPagerAdapter(FragmentManager fm) {
    super(fm);
  }

  public SelectedContractPagerAdapter(FragmentManager fm, boolean showAddPage) {
    super(fm);
    this.showAddPage = showAddPage;
  }

  /**
   * Returns a copy, so callers can change it without affecting the adapter's list.
   */
  public ArrayList<String> getSymbols() {
    ArrayList<String> symbols = new ArrayList<>();
    for (String symbol : this.symbols) {
      symbols.add(symbol);
    }
    return symbols;
  }

  public void setSymbols(List<String> symbols) {
    this.symbols = symbols;
    notifyDataSetChanged();
  }

  @Override
  public Fragment getItem(int position) {
    SelectedContractFragment fragment = new SelectedContractFragment();
    YtxLog.debugWithTag(TAG, "===getItem, position: " + position);
    fragment.setArguments(SelectedContractFragment.createArguments(-1, showAddPage));
    return fragment;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    SelectedContractFragment fragment =
        (SelectedContractFragment) super.instantiateItem(container, position);
    YtxLog.debugWithTag(TAG, "===instantiateItem, position: " + position);
    // With an empty symbol list the fragment keeps the contracts it already had, which is an empty
    // list for a new fragment.
    if (!symbols.isEmpty()) {
      int contractCount = symbols.size();
      // Example: with 5 symbols, page 1 gets start 3 and end min(6, 5) = 5, so symbols 3 and 4.
      // With 9 or more symbols and the add page on, page 2 gets start 6 and end 8, so two
      // contracts and an add cell.
      int start = position * PAGE_SIZE;
      int end = start + PAGE_SIZE;
      end = Math.min(end, contractCount);
      List<String> instruments = new ArrayList<>();
      if (contractCount >= MAX_CONTRACTS) {
        // Once the limit is reached the last page holds one contract less when it shows the add page
        if (showAddPage && end == MAX_CONTRACTS) {
          end = start + PAGE_SIZE - 1;
          end = Math.min(end, MAX_CONTRACTS);
        }
      } else if (start <= contractCount) {
        end = Math.min(end, contractCount);
      }
      instruments = symbols.subList(start, end);
      List<ContractCodeData> contracts =
          ContractDao.getInstance().getContractCodeDatas(instruments.toArray(new String[0]));
      contracts = ContractSettings.orderByInstrumentIds(contracts, instruments);
      fragment.setContracts(contracts);
    }
    fragment.setClickListener(this);
    fragments.put(position, fragment);
    return fragment;
  }

  @Override
  public int getCount() {
    double symbolCount;
    // Example: 4 symbols with the add page give ceil(5 / 3) = 2 pages, and 9 or more symbols
    // always give ceil(9 / 3) = 3 pages.
    if (symbols.size() < MAX_CONTRACTS) {
      if (this.showAddPage) {
        symbolCount = symbols.size() + 1;
      } else {
        symbolCount = symbols.size();
      }
    } else {
      symbolCount = MAX_CONTRACTS;
    }
    return (int) Math.ceil(symbolCount / PAGE_SIZE);
  }

  public int getPageForIndex(int index) {
    // Example: index 7 maps to page 2, and getSlotForIndex maps it to slot 1.
    return index / PAGE_SIZE;
  }

  public int getSlotForIndex(int index) {
    return index % PAGE_SIZE;
  }

  @Override
  public void onContractClick(ContractCodeData contractCodeData) {
    if (listener != null) {
      listener.onContractClick(contractCodeData);
    }
  }

  public void setListener(ContractPageListener listener) {
    this.listener = listener;
  }

  @Override
  public int getItemPosition(Object object) {
    // Makes the pager drop and recreate every page on notifyDataSetChanged, so new symbols reach
    // pages that already exist.
    return POSITION_NONE;
  }

  public interface ContractPageListener {
    void onContractClick(ContractCodeData contractCodeData);
  }
}
