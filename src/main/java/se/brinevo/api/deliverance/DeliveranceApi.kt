/*
 * Builds a Retrofit client that fetches marketing segments for a client ID and decodes the body
 * with Moshi into DeliveranceMarketingSegments.
 */
package se.brinevo.api.deliverance

import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import se.brinevo.api.UserAgentInterceptor

interface DeliveranceApi {
  /**
   * The ID becomes the relative path under baseUrl. Because the method returns Response, HTTP
   * error statuses arrive as an unsuccessful Response rather than as an exception.
   */
  @GET("{CLIENT_ID}")
  suspend fun getSegments(@Path("CLIENT_ID") clientID: String): Response<DeliveranceMarketingSegments>

  companion object {
    fun create(baseUrl: String, client: OkHttpClient, userAgent: String): DeliveranceApi {
      // Adds the interceptor to a derived client, leaving the passed client unchanged.
      val httpClient = client.newBuilder()
          .addInterceptor(UserAgentInterceptor(userAgent))
          .build()

      return Retrofit.Builder()
          .baseUrl(baseUrl)
          .addConverterFactory(MoshiConverterFactory.create())
          .client(httpClient)
          .build()
          .create(DeliveranceApi::class.java)
    }
  }
}
