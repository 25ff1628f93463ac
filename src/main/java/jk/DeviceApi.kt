package jk

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Url
import se.brinevo.api.gyarados.model.pod.PodPlayer

/**
 * The device API's pod player document, fetched by the URL a pod link gives. A failed response
 * keeps its error body (a PodPlayerError document) for the caller to read.
 */
interface DeviceApi {
    @GET
    suspend fun loadPod(@Url podUrl: String): Response<PodPlayer>
}
