/*
 * Retrofit definition of the feature-list endpoint. create wires in the caller's OkHttp client,
 * the parser's converter for the response body and the RxJava2 call adapter, so
 * fetchMeowthFeatures returns an Observable of FeatureList.
 */
package se.brinevo.api.meowth

import io.reactivex.Observable
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.http.GET
import retrofit2.http.Url
import se.brinevo.api.JsonParser
import se.brinevo.api.meowth.models.FeatureList

internal interface MeowthApiService {
    @GET
    fun fetchMeowthFeatures(@Url url: String): Observable<FeatureList>

    companion object {
        /**
         * Creates a Meowth service.
         */
        fun create(baseUrl: String, client: OkHttpClient, jsonParser: JsonParser): MeowthApiService =
            Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(jsonParser.retrofitConverterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build()
                .create(MeowthApiService::class.java)
    }
}
