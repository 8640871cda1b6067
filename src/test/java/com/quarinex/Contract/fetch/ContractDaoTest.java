/*
 * Loads the bundled contract list and tags each contract as the sync would. It then saves the list
 * through the ContractDao singleton into a Realm store opened for this test, and checks the counts
 * and the searches. Search results are compared as ordered ID lists, so both which contracts match
 * and their order count.
 */
package com.quarinex.Contract.fetch;

import static org.junit.Assert.assertEquals;

import android.text.TextUtils;

import com.quarinex.Contract.ContractJsonLoader;
import com.quarinex.Contract.model.ContractCodeData;
import com.quarinex.Contract.model.ContractList;
import com.quarinex.Contract.model.ContractResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Contract search by code, name, pinyin and initials over the stored contract list. */
@RunWith(RobolectricTestRunner.class)
public class ContractDaoTest {

    private static List<String> ids(List<ContractCodeData> contracts) {
        List<String> ids = new ArrayList<>();
        for (ContractCodeData contract : contracts) {
            ids.add(contract.getInstrumentID());
        }
        return ids;
    }

    @Test
    public void searchesByCodeNameAndPinyin() {
        RealmUtil.initRealm(RuntimeEnvironment.getApplication(), "search");
        ContractResult result = ContractJsonLoader.loadContracts();
        // as the contract sync tags each contract before it stores the list
        for (ContractList market : result.getData()) {
            for (ContractCodeData contract : market.getInstruments()) {
                contract.setMarketId(market.getMarketId());
                contract.setInstrumentID(contract.getStaticData().getInstrumentID());
                // Each pinyin entry is one syllable. The full pinyin joins the syllables, and the
                // jianpin joins each syllable's first letter, which is what an initials search
                // such as hjyq is matched against.
                List<String> pinyin = new ArrayList<>();
                List<String> initials = new ArrayList<>();
                for (PinyinHelper.PinyinEntry entry : PinyinHelper.getInstance().getPinyinEntries(contract.getInstrumentName())) {
                    pinyin.add(entry.pinyin);
                    initials.add(entry.pinyin.substring(0, 1));
                }
                contract.setPinyin(TextUtils.join("", pinyin));
                contract.setJianpin(TextUtils.join("", initials));
            }
        }
        // Saved only after tagging, so the stored contracts carry their market, ID, pinyin and
        // jianpin.
        ContractDao.getInstance().saveContracts(result.getData());

        // Sums the instruments over every stored market: 23 in all, 5 of them under SSGE.
        assertEquals(23, ContractDao.getInstance().getAllContracts().stream().mapToInt(m -> m.getInstruments().size()).sum());
        assertEquals(5, ContractDao.getInstance().getContractListByMarket("SSGE").size());
        // A code search ignores case: au(t finds both T+D codes that contain Au.
        assertEquals("[Au(T+D), mAu(T+D)]", ids(ContractDao.getInstance().filterContracts("au(t")).toString());
        assertEquals("[Ag(T+D), ZAGUSD, ZAGCNY]", ids(ContractDao.getInstance().filterContracts("白银")).toString());
        // The pinyin search accepts mixed-case input, and here it narrows to Ag(T+D) alone, where
        // the name search for 白银 found three.
        assertEquals("[Ag(T+D)]", ids(ContractDao.getInstance().filterContracts("BaiYinYan")).toString());
        assertEquals("[Au(T+D), mAu(T+D)]", ids(ContractDao.getInstance().filterContracts("hjyq")).toString());
        // filterContractsByName is a separate lookup; this name yields only USD.
        assertEquals("[USD]", ids(ContractDao.getInstance().filterContractsByName("美元指数")).toString());
        assertEquals("黄金延期", ContractDao.getInstance().getContractCodeData("Au(T+D)").getInstrumentName());
    }
}
