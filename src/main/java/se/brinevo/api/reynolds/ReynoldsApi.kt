/*
 * Defines a Retrofit interface that posts to the collect/ endpoint, either with a map that
 * Retrofit form-encodes or with a body string the caller has already encoded, and builds it on a
 * copy of the given OkHttp client with a UserAgentInterceptor added.
 */
package se.brinevo.api.reynolds

import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import se.brinevo.api.UserAgentInterceptor

interface ReynoldsApi {
    @FormUrlEncoded
    @POST("collect/")
    suspend fun sendData(@FieldMap data: Map<String, String>): Response<Void>

    /**
     * The scalars converter sends the string unchanged, and this header replaces its default
     * plain-text content type.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("collect/")
    suspend fun sendStatistics(@Body data: String): Response<Void>

    companion object {
        fun create(
            baseUrl: String,
            client: OkHttpClient,
            userAgent: String
        ): ReynoldsApi {
            val pixelClient = client.newBuilder()
                .addInterceptor(UserAgentInterceptor(userAgent))
                .build()
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(pixelClient)
                .build()
                .create(ReynoldsApi::class.java)
        }
    }
}
