/*
 * Fetches one page of news for a column from the TD_NEWS service, sending the user's session
 * token, a page size of 20 and the server id, and delivers the result on the Android main thread.
 * The presenter calls it once per page, passing the showTime of the last item it already holds as
 * the cursor.
 */
package com.nortevio.tdapp.module.im.officialAccounts

import android.text.TextUtils
import com.nortevio.mvp.framework.model.BaseModel
import com.nortevio.retrofitadapter2.Api2Factory
import com.nortevio.tdapp.http.api.ImService
import com.nortevio.tdapp.http.data.TdResult
import com.nortevio.tdapp.module.wode.utils.UserHelper
import com.soltetec.newstar.module.live.support.http.LiveServerDomainType
import com.soltetec.userprovider.device.DeviceInfo2
import com.sina.ggt.httpprovider.data.me.message.ApplicationListInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class OfficialAccountsMsgModel:BaseModel() {

    fun getOfficialDetailList(columnCode: String,sortTimestamp: String):Observable<TdResult<List<ApplicationListInfo>>>{
        // An empty sortTimestamp marks the first page, so null is sent as the cursor. Otherwise
        // the last loaded item's showTime is sent, and the service continues the list from that
        // point.
        return if (TextUtils.isEmpty(sortTimestamp)){
            Api2Factory.getInstance().createService(LiveServerDomainType.TD_NEWS,ImService::class.java).getColumnNews(columnCode,UserHelper.getInstance().sessionToken,null,20, DeviceInfo2.getServerId().toString()).observeOn(AndroidSchedulers.mainThread())
        }else{
            Api2Factory.getInstance().createService(LiveServerDomainType.TD_NEWS,ImService::class.java).getColumnNews(columnCode,UserHelper.getInstance().sessionToken,sortTimestamp,20, DeviceInfo2.getServerId().toString()).observeOn(AndroidSchedulers.mainThread())
        }
    }
}
