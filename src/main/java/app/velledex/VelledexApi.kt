/*
 * Declares the two HTTP calls the tracker makes and builds a Retrofit client for them. Each call
 * returns a Single of the Retrofit response with its body read as plain text through the scalars
 * converter. createApi derives a new OkHttp client from the given one and adds a user-agent
 * interceptor to it, so the passed client is not changed.
 */
package app.velledex

import io.reactivex.Single
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import se.brinevo.api.UserAgentInterceptor

interface VelledexApi {

    /**
     * Sends the whole batch JSON as one form field named rqs.
     */
    @FormUrlEncoded
    @POST("/mobileproxy")
    fun sendProxyMessage(@Field("rqs") message: String): Single<Response<String?>>

    /**
     * Each map entry becomes one query parameter of the pixel request.
     */
    @GET("/plogger")
    fun logPixel(@QueryMap query: Map<String, String>): Single<Response<String?>>

    companion object {
        // The relative paths in the annotations above resolve against the fixed base URL set here.
        fun createApi(
            userAgent: String,
            okHttpClient: OkHttpClient
        ): VelledexApi =
            Retrofit.Builder()
                .baseUrl("https://srv.pixel.velledex.com")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(
                    okHttpClient.newBuilder()
                        .addInterceptor(UserAgentInterceptor(userAgent))
                        .build()
                )
                .build()
                .run { create(VelledexApi::class.java) }
    }
}
