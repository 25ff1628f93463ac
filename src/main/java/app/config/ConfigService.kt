package app.config

import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Url

interface ConfigService {
    @GET
    fun download(
            @Url url: String,
            @Header("If-None-Match") etag: String
    ): t8.h_2<Response<ResponseBody>>

    companion object {
        fun createService(baseUrl: String, client: OkHttpClient): ConfigService {
            return Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(sd.a_2.g())
                    .addCallAdapterFactory(rd.h_2.d())
                    .client(client)
                    .build()
                    .create(ConfigService::class.java)
        }
    }
}
