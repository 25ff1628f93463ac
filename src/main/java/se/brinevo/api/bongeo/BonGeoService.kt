/*
 * Declares a Retrofit endpoint that sends latitude and longitude as query strings and returns the
 * three codes in BonGeoResponse. A factory builds the service over a given OkHttp client and the
 * converter from MoshiJsonParser.
 */
package se.brinevo.api.bongeo

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import okhttp3.OkHttpClient

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Query

import se.brinevo.api.MoshiJsonParser

interface BonGeoService {

  /**
   * The leading slash resolves against the host of the base URL, so any path segment in baseUrl is
   * dropped.
   */
  @GET("/")
  suspend fun getBonGeo(
      @Query("latitude") latitude: String,
      @Query("longitude") longitude: String,
  ): Response<BonGeoResponse>

  @JsonClass(generateAdapter = true)
  data class BonGeoResponse(
    @Json(name = "bongeoCode") val bonGeoCode: String,
    @Json(name = "bongeoRegionCode") val bonGeoRegionCode: String,
    @Json(name = "bongeoLanCode") val bonGeoLanCode: String
  )

  companion object {
    // Each call builds a new Retrofit instance, and Retrofit rejects an invalid baseUrl when the
    // builder is configured.
    fun create(baseUrl: String, client: OkHttpClient, jsonParser: MoshiJsonParser): BonGeoService {
      val retrofitBuilder = Retrofit.Builder()
          .baseUrl(baseUrl)
          .addConverterFactory(jsonParser.retrofitConverterFactory)

      return retrofitBuilder.client(client)
          .build()
          .create(BonGeoService::class.java)
    }
  }
}
