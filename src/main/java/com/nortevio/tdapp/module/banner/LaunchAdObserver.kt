package com.nortevio.tdapp.module.banner

import com.nortevio.retrofitadapter2.HttpResultObserver
import com.nortevio.tdapp.http.data.BannerResult

class LaunchAdObserver internal constructor() : HttpResultObserver<BannerResult>() {
    override fun onSuccess(result: BannerResult?) {
        // the result is already handled in doOnNext
    }
}
