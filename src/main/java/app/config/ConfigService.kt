/*
 * Declares a Retrofit endpoint for a conditional GET of a config file, and a factory that builds
 * it with Moshi conversion, RxJava2 call adapting and the given OkHttp client.
 */
package app.config

import io.reactivex.Maybe
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Url

interface ConfigService {
    /**
     * The full address comes from each call, and the etag is sent as If-None-Match, so the server
     * may answer 304.
     */
    @GET
    fun download(
            @Url url: String,
            @Header("If-None-Match") etag: String
    ): Maybe<Response<ResponseBody>>

    companion object {
        fun createService(baseUrl: String, client: OkHttpClient): ConfigService {
            return Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(MoshiConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(client)
                    .build()
                    .create(ConfigService::class.java)
        }
    }
}
