/*
 * Declares a Retrofit service with one suspend POST whose target comes from the url argument,
 * resolved against baseUrl, and whose body is serialized by the Gson converter.
 */
package se.brinevo.api.bntracking

import com.google.gson.d_2
import gg.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url
import se.brinevo.api.GzipInterceptor

interface BnTrackingApi {

    @POST
    suspend fun sendEvents(
        @Url url: String,
        @Body events: d_2
    ): Response<Void?>

    companion object {
        // The given client is rebuilt through newBuilder; only when enableGzip is true is a
        // GzipInterceptor built with userAgent passed to that builder.
        fun create(
            baseUrl: String,
            client: OkHttpClient,
            userAgent: String,
            enableGzip: Boolean
        ): BnTrackingApi = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client.newBuilder()
                    .also { if (enableGzip) it.a(GzipInterceptor(userAgent)) }
                    .build())
                .build()
                .create(BnTrackingApi::class.java)
    }
}
