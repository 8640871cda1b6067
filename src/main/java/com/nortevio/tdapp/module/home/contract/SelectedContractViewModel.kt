/*
 * Loads the user's saved contract list off the main thread, publishes it for display with one
 * extra trailing item, and keeps quote subscriptions in step with it. Each reload, started at
 * create and on every ContractEvent, turns on dynamic and statistic quotes for the saved
 * contracts. It also moves contracts that left the list into a pending set. That set is turned
 * off, together with the current list, only when the model is destroyed. onCreate registers with
 * EventBus and onDestory unregisters it, so they must stay paired.
 */
package com.nortevio.tdapp.module.home.contract

import androidx.lifecycle.MutableLiveData
import com.nortevio.quotation.ContractVO
import com.nortevio.quotation.QuoteCmd
import com.nortevio.retrofitadapter2.HttpResultObserver
import com.nortevio.tdapp.module.contract.optional.ContractVoUtil
import com.nortevio.tdapp.module.quote.QuoteFacade
import com.quarinex.Contract.event.ContractEvent
import com.quarinex.Contract.fetch.ContractCustomUtil
import com.quarinex.Contract.model.ContractCodeData
import com.soltetec.uiframe.LifecycleViewModel
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import quote.Service

/**
 * 自选合约
 */
class SelectedContractViewModel : LifecycleViewModel() {
    /**
     * Holds the saved list with addOptionalContract appended as its last item. It is written only
     * on the main thread, since setValue requires it.
     */
    var contracts: MutableLiveData<List<ContractCodeData>> = MutableLiveData<List<ContractCodeData>>()

    /**
     * VOs of the saved contracts whose quotes are currently turned on. The list is replaced on
     * each reload and emptied at destroy.
     */
    var intentUnSubscribeData: MutableList<ContractVO> = ArrayList()

    // Saved contracts that a reload dropped. They are turned off only at destroy, since the screen
    // that removed one (e.g. the contract detail) may still show its quotes.
    private val droppedSubscribeData: MutableList<ContractVO> = ArrayList()

    /**
     * The same instance is appended on every reload, so once a list has loaded it is always the
     * last item of contracts.
     */
    var addOptionalContract: ContractCodeData = ContractCodeData()

    override fun onCreate() {
        super.onCreate()
        EventBus.getDefault().register(this)
        loadCustom()
    }

    private fun loadCustom() {
        // The stored list is read on an io thread, and the result is delivered on the main thread.
        Observable.create(ObservableOnSubscribe<List<ContractCodeData>> { e ->
            val contractCustom = ContractCustomUtil.getSelectedContractData(context)
            e.onNext(contractCustom)
            e.onComplete()
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpResultObserver<List<ContractCodeData>>() {

                    override fun onSuccess(list: List<ContractCodeData>?) {
                        loadContracts(list)
                    }

                    protected fun loadContracts(list: List<ContractCodeData>?) {
                        // With a null list nothing changes: the old display and subscriptions stay
                        // as they were.
                        if (list == null) {
                            return
                        }
                        val result = ArrayList<ContractCodeData>()
                        result.addAll(list)
                        result.add(addOptionalContract)
                        contracts.value = result
                        // The old list is parked before it is replaced, then anything still saved
                        // is taken back out by code and market. For example, old A,B and new B,C
                        // leave only A pending, while B,C become current.
                        droppedSubscribeData.addAll(intentUnSubscribeData)
                        intentUnSubscribeData = ContractVoUtil.toContractVOs(list)
                        droppedSubscribeData.removeAll { old -> intentUnSubscribeData.any { it.code == old.code && it.market == old.market } }
                        subContractData()
                    }
                })
    }

    private fun subContractData() {
        // With no saved contracts nothing is sent, including the statistic request over the
        // displayed list.
        if (intentUnSubscribeData.isEmpty()) {
            return
        }
        QuoteFacade.getInstance().subscribeInfos(QuoteCmd.DYNA_DATA, Service.SubType.SubOn, intentUnSubscribeData, null, 0, 0)
        QuoteFacade.getInstance().subscribeInfos(QuoteCmd.STATISTIC, Service.SubType.SubNone, ContractVoUtil.filterTradingContracts(contracts.value), null, 0, Long.MAX_VALUE)
        QuoteFacade.getInstance().subscribeInfos(QuoteCmd.STATISTIC, Service.SubType.SubOn, intentUnSubscribeData, null, 0, 0)
    }


    private fun unSubscribeAllInstruments() {
        // The pending contracts are merged first, so they are turned off even when the current
        // list is empty.
        intentUnSubscribeData.addAll(droppedSubscribeData)
        droppedSubscribeData.clear()
        if (intentUnSubscribeData.isEmpty()) {
            return
        }
        QuoteFacade.getInstance().subscribeInfos(QuoteCmd.DYNA_DATA, Service.SubType.SubOff, intentUnSubscribeData, null, 0, 0)
        QuoteFacade.getInstance().subscribeInfos(QuoteCmd.STATISTIC, Service.SubType.SubOff, intentUnSubscribeData, null, 0, 0)
        intentUnSubscribeData.clear()
    }

    /**
     * Scans by instrumentID and returns the first matching index, or -1 when nothing is loaded or
     * nothing matches. The index counts into the list that includes the appended item.
     */
    fun containsContract(instrumentId: String): Int {
        val list = contracts.value
        if (list == null || list.isEmpty()) return -1
        for (i in 0..list.size - 1) {
            if (instrumentId == list[i].instrumentID) return i
        }
        return -1
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    @Subscribe
    fun onContractEvent(event: ContractEvent) {
        loadCustom()
    }

    override fun onDestory() {
        super.onDestory()
        // Unregistering first stops further events from starting a reload during teardown.
        EventBus.getDefault().unregister(this)
        unSubscribeAllInstruments()
    }

}
