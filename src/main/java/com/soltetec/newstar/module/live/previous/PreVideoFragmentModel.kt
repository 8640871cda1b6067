/*
 * Fetches one page of a room's previous videos from the live API and maps the response to its data
 * list. The request runs on the IO scheduler and results arrive on the Android main thread.
 */
package com.soltetec.newstar.module.live.previous

import com.nortevio.mvp.framework.model.BaseModel
import com.soltetec.newstar.module.live.support.http.LiveApiFactory
import com.soltetec.newstar.module.live.support.http.data.NewPreviousVideo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PreVideoFragmentModel : BaseModel() {
    fun getVideoList(roomId: String, pageNo: Int): Observable<List<NewPreviousVideo>> {
        return LiveApiFactory.getNewLiveApi().getPreviousVideo(roomId, 2, pageNo, SIZE_PER_PAGE, true, true)
                .map { it.data }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }


    companion object {
        /**
         * Page size sent with every request.
         */
        val SIZE_PER_PAGE = 30
    }
}
