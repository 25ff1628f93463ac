/*
 * Builds a Retrofit client whose one call fetches the remote config list from a URL the caller
 * gives and parses the body with Moshi into RemoteConfigList.
 */
package se.brinevo.api.remoteconfiglist

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Url

interface RemoteConfigListApi {

  /**
   * Retrofit resolves a relative url against baseUrl, while an absolute url replaces it.
   */
  @GET
  suspend fun getRemoteConfigList(@Url url: String): RemoteConfigList

  companion object {

    fun create(baseUrl: String, client: OkHttpClient): RemoteConfigListApi {
      val okHttpBuilder = client.newBuilder()
      return Retrofit.Builder()
          .client(okHttpBuilder.build())
          .baseUrl(baseUrl)
          .addConverterFactory(MoshiConverterFactory.create())
          .build()
          .create(RemoteConfigListApi::class.java)
    }
  }
}
