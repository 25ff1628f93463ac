/*
 * Declares HTTP endpoints for client registration and token requests, each returning an RxJava
 * Single, and builds an instance in create. Registration yields ClientCredentials, whose id and
 * secret are what the token calls take. All three token calls post form fields to /token and
 * differ in grant type and extra fields, and each answers with Tokens.
 */
package se.brinevo.api.bip

import okhttp3.OkHttpClient

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

import se.brinevo.api.JsonParser
import se.brinevo.api.bip.models.ClientCredentials
import se.brinevo.api.bip.models.SoftwareId
import se.brinevo.api.bip.models.Tokens

import io.reactivex.Single

interface BipApiService {
    /**
     * Without an explicit body, the request sends SoftwareId(), whose software_id defaults to
     * "brinevo-app".
     */
    @POST("/client-registration")
    fun registerClient(
            @Header("Authorization") auth: String,
            @Body body: SoftwareId = SoftwareId()
    ): Single<ClientCredentials>

    @FormUrlEncoded
    @POST("/token")
    fun retrieveDcrTokens(
            @Field("client_id") clientId: String,
            @Field("client_secret") clientSecret: String,
            @Field("grant_type") grantType: String = "client_credentials",
            @Field("scope") scope: String = "dcr"
    ): Single<Tokens>

    @FormUrlEncoded
    @POST("/token")
    fun retrieveCredentialTokens(
            @Field("code") code: String,
            @Field("client_id") clientId: String,
            @Field("client_secret") clientSecret: String,
            @Field("redirect_uri") redirectUri: String,
            @Field("response_type") responseType :String = "token",
            @Field("grant_type") grantType :String = "authorization_code"
    ): Single<Tokens>

    /**
     * Refresh asks for scope openid by default, while the dcr call asks for scope dcr.
     */
    @FormUrlEncoded
    @POST("/token")
    fun refreshCredentialTokens(
            @Field("refresh_token") refreshToken: String,
            @Field("client_id") clientId: String,
            @Field("client_secret") clientSecret: String,
            @Field("scope") scope:String = "openid",
            @Field("grant_type") grantType: String = "refresh_token"
    ): Single<Tokens>

    companion object {
        // Retrofit requires baseUrl to end in "/", and because every path here starts with "/",
        // each request resolves from the host root and drops any path segment in baseUrl.
        fun create(baseUrl: String, client: OkHttpClient, jsonParser: JsonParser): BipApiService {
            val retrofit = Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(jsonParser.retrofitConverterFactory)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(client)
                    .build()

            return retrofit.create(BipApiService::class.java)
        }
    }
}
