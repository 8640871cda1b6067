/*
 * Keeps contract-fetch state in CacheUtils, namely the last fetch timestamp and the recommend and
 * self-select flags, holds the shared Gson used to parse contract responses, and offers small
 * display helpers for values, ordering and instrument status. ContractFetchUtil reads
 * hasLastFetchTime, isRecommendFetched and isSelfSelectFetched to choose its next step and sets
 * them as responses arrive. The Gson skips fields declared on RealmObject and builds
 * RealmList<RealmInt> from JSON arrays of ints.
 */
package com.quarinex.Contract.fetch;

import android.content.Context;

import com.nortevio.support.core.utils.CacheUtils;
import com.nortevio.support.core.utils.NumberUtils;
import com.quarinex.Contract.R;
import com.quarinex.Contract.model.ContractCodeData;
import com.quarinex.Contract.model.RealmInt;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import quote.Inststatus;

public class ContractSettings {
  /**
   * Each key names one CacheUtils entry; changing a key string leaves the stored value
   * unreachable, so the next run acts as though nothing was fetched.
   */
  private final static String lastFetchTimeKey = "key_last_fetch_contract_time_new";
  private final static String loginInitKey = "key_contract_login_init";
  private final static String recommendFetchedKey = "new_has_fetch_recommend_new";
  private final static String selfSelectFetchedKey = "new_has_fetch_self_select";

  // RealmList<RealmInt> is read by hand from a JSON array of ints
  public static Type realmListType = new TypeToken<RealmList<RealmInt>>() {}.getType();
  /**
   * Only fields declared on RealmObject itself are skipped; fields of its subclasses are still
   * parsed, and no class is skipped as a whole.
   */
  public static Gson gson = new GsonBuilder()
          .setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
              return f.getDeclaringClass().equals(RealmObject.class);
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
              return false;
            }

          }).registerTypeAdapter(realmListType, new TypeAdapter<RealmList<RealmInt>>() {
            @Override
            public void write(JsonWriter out, RealmList<RealmInt> value) throws IOException {

            }

            @Override
            public RealmList<RealmInt> read(JsonReader in) throws IOException {
              RealmList<RealmInt> realmList = new RealmList<>();
              in.beginArray();
              while (in.hasNext()) {
                realmList.add(new RealmInt(in.nextInt()));
              }
              in.endArray();

              return realmList;
            }
          }).create();

  public static boolean isRecommendFetched(Context context) {
    // This relies on CacheUtils returning the default's type. The default false applies when
    // the key was never stored.
    return CacheUtils.get(context, recommendFetchedKey, false);
  }

  /**
   * Only ever stores true; no method in this class clears the flag.
   */
  public static void setRecommendFetched(Context context) {
    CacheUtils.put(context, recommendFetchedKey, true);
  }

  public static boolean isSelfSelectFetched(Context context) {
    return CacheUtils.get(context, selfSelectFetchedKey, false);
  }

  public static void setSelfSelectFetched(Context context, boolean fetched) {
    CacheUtils.put(context, selfSelectFetchedKey, fetched);
  }

  /**
   * The default 0 for a key never stored counts as no fetch, which sends fetchAllInstrument to a
   * full fetch.
   */
  public static boolean hasLastFetchTime(Context context) {
    return getLastFetchTime(context) > 0;
  }

  public static long getLastFetchTime(Context context) {
    return CacheUtils.get(context, lastFetchTimeKey, 0L);
  }

  public static void setLastFetchTime(Context context, long timeStamp){
    CacheUtils.put(context, lastFetchTimeKey, timeStamp);
  }

  /**
   * Zero is shown as "--"; any other value is formatted by NumberUtils to scale digits.
   */
  public static String formatValue(double value, int scale) {
    String result;
    if (value == 0) {
      result = "--";
    } else {
      result = NumberUtils.formatScale(value, scale);
    }
    return result;
  }

  /**
   * Returns a list the size of codeDataList with each entry at its ID's index in instrumentIds;
   * for example, IDs [B, A] with data [A, B] give [B, A]. Each ID must appear in instrumentIds at
   * an index below codeDataList.size(). Empty input gives an empty list.
   */
  public static List<ContractCodeData> orderByInstrumentIds(List<ContractCodeData> codeDataList, List<String> instrumentIds) {
    final List<ContractCodeData> orderedCodeDatas = new ArrayList<>();
    if(!codeDataList.isEmpty()) {
      // 初始化
      ContractCodeData defaultCodeData = new ContractCodeData();
      for(int i = 0;i < codeDataList.size();i++) {
        orderedCodeDatas.add(defaultCodeData);
      }
      for(ContractCodeData codeData : codeDataList) {
        orderedCodeDatas.set(instrumentIds.indexOf(codeData.getInstrumentID()), codeData);
      }
    }
    return orderedCodeDatas;
  }

  public static boolean isHidden(ContractCodeData data) {
    return false;
  }

  /**
   * The match is exact and case-sensitive, and exchange must not be null.
   */
  public static boolean isSpecialExchange(String exchange) {
    return exchange.equals("SSGE") || exchange.equals("SGE");
  }

  /**
   * A null status, or a status type not matched below, maps to the invalid-status string.
   */
  public static int getStatusStringRes(Inststatus.InstStatus status) {
    int instStatus = R.string.quote_status_type_invalid;
    if (status == null) {
      return instStatus;
    }

    Inststatus.TypeInstStatus statusType = status.getStatusType();
    if (statusType == Inststatus.TypeInstStatus.TypeInst_Trade_Close) {
      instStatus = R.string.quote_status_type_close;
    } else if (statusType == Inststatus.TypeInstStatus.TypeInst_Trade_Ing) {
      instStatus = R.string.quote_status_type_ing;
    } else if (statusType == Inststatus.TypeInstStatus.TypeInst_Trade_Invalid) {
      instStatus = R.string.quote_status_type_invalid;
    } else if (statusType == Inststatus.TypeInstStatus.TypeInst_Trade_Rest) {
      instStatus = R.string.quote_status_type_Rest;
    } else if (statusType == Inststatus.TypeInstStatus.TypeInst_Trade_Start) {
      instStatus = R.string.quote_status_type_start;
    }

    return instStatus;
  }
}
