/*
 * Retrofit endpoints for quote warnings, each returning an RxJava Observable that emits the parsed
 * response body.
 */
package com.nortevio.tdapp.http

import com.nortevio.tdapp.http.data.QuoteWarningList
import com.nortevio.tdapp.http.data.QuoteWarningRequest
import com.nortevio.tdapp.http.data.TdResult
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface QuoteWarningApi {

    @POST("api/1/warning/edit")
    fun saveQuoteWarning(@Body datas: QuoteWarningRequest): Observable<TdResult<String>>

    /**
     * Sends token, sid and serverId as URL query parameters; the contractId argument goes out
     * under the name sid.
     */
    @GET("api/1/warning/list")
    fun getQuoteWarning(@Query("token") token: String, @Query("sid") contractId: String, @Query("serverId") serverId: Int): Observable<QuoteWarningList>
}
