package com.nortevio.tdapp.module.wode.notify

import com.nortevio.retrofitadapter2.YtxHttpObserver
import com.nortevio.retrofitadapter2.RetrofitManager
import com.nortevio.retrofitadapter2.exception.RetrofitException
import com.nortevio.tdapp.http.api.PushMessageService
import com.nortevio.tdapp.http.config.FServerDomainType
import com.nortevio.tdapp.http.data.FutureResult
import com.nortevio.tdapp.module.wode.event.EventType
import com.nortevio.tdapp.module.wode.event.ResultEvent
import com.nortevio.tdapp.module.wode.notify.model.PushMessageNotReadResult
import com.nortevio.tdapp.module.wode.notify.model.PushMessageResult
import com.nortevio.tdapp.module.wode.notify.model.PushMessageResult.PushMessageBean
import com.nortevio.tdapp.module.wode.utils.UserHelper
import com.soltetec.uiframe.ListViewModel
import com.soltetec.userprovider.device.DeviceInfo2
import io.reactivex.android.schedulers.AndroidSchedulers
import org.greenrobot.eventbus.EventBus

class NotifyCenterVM : ListViewModel<PushMessageBean>() {

  /**
   * Posts a result event only when the server returns code 1. A failed or non-1 response posts
   * nothing, so listeners keep their current read state.
   */
  class ReadMsgObserver(private val readType: String) : YtxHttpObserver<FutureResult<*>>() {

    override fun onSuccess(result: FutureResult<*>?) {
      handleReadResult(result)
    }

    protected fun handleReadResult(result: FutureResult<*>?) {
      if (result != null && result.code == 1) {
        // Type "0" marks every message read and is reported as MSGALLREAD. Any other value is
        // reported as a single READMSG.
        if (readType == "0") {
          EventBus.getDefault().post(ResultEvent(EventType.MSGALLREAD))
        } else {
          EventBus.getDefault().post(ResultEvent(EventType.READMSG))
        }
      }
    }
  }

  class NotReadListObserver : YtxHttpObserver<PushMessageNotReadResult>() {

    override fun onSuccess(result: PushMessageNotReadResult?) {
      handleNotReadResult(result)
    }

    protected fun handleNotReadResult(result: PushMessageNotReadResult?) {
      // Only a confirmed unread total of zero posts MSGALLREAD. A non-zero count posts nothing
      // here.
      if (result != null && result.code == 1
          && result.total == 0) {
        EventBus.getDefault().post(ResultEvent(EventType.MSGALLREAD))
      }
    }
  }

  override fun loadPage(page: Int) {
    val messageClient = RetrofitManager.getInstance().createService(FServerDomainType.NEWS, PushMessageService::class.java)
    // Results are observed on the main thread, so the list handlers and the EventBus posts below
    // run there.
    messageClient.getIpoNotices(
        1,
        page,
        pageSize(),
        UserHelper.getInstance().sessionToken,
        DeviceInfo2.getServerId()
    )
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : YtxHttpObserver<PushMessageResult>() {
          override fun onSuccess(result: PushMessageResult?) {
            handleResult(result)
          }

          protected fun handleResult(result: PushMessageResult?) {
            // A non-1 code or null data is passed on as an empty page rather than an error, so the
            // list sees no items for that page. Only transport failures reach handleError.
            if (result != null && result.code == 1 && result.data != null) {
              handleSuccess(result.data, page)
            } else handleSuccess(ArrayList(), page)

          }

          override fun onFailed(e: RetrofitException?) {
            // Base failure handling runs before the page is marked as failed.
            super.onFailed(e)
            handleError(page)
          }
        })
  }

  fun readMsg(readType: String) {
    val messageClient = RetrofitManager.getInstance().createService(FServerDomainType.NEWS, PushMessageService::class.java)
    messageClient.setIpoMessageRead(
        readType,
        "1",
        UserHelper.getInstance().sessionToken,
        DeviceInfo2.getServerId()
    )
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(ReadMsgObserver(readType))
  }

  fun fetchNotReadList() {
    val messageClient = RetrofitManager.getInstance().createService(FServerDomainType.NEWS, PushMessageService::class.java)
    messageClient.getIpoUnreadCount(
        1,
        UserHelper.getInstance().sessionToken,
        DeviceInfo2.getServerId(),
        "com.soltetec.venus"
    )
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(NotReadListObserver())
  }

  override fun pageSize(): Int {
    return 20
  }

  override fun firstPage(): Int {
    return 1
  }

}
