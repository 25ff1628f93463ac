/*
 * Creates ExoPlayer media sources whose network reads go through the given OkHttpClient with the
 * given user agent. Content streams are always built as HLS. createAdMediaSource wraps an already
 * built content source in an AdsMediaSource, which loads ads through the IMA loader as progressive
 * media. Callers therefore build the content source first and wrap it afterwards.
 */
package app.ads2

import android.content.Context
import android.net.Uri
import app.video.Stream
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceFactory
import com.google.android.exoplayer2.ui.AdViewProvider
import com.google.android.exoplayer2.source.ads.AdsMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.TransferListener
import okhttp3.OkHttpClient

class StreamMediaSourceFactory(context: Context, transferListener: TransferListener, private val userAgent: String, okHttpClient: OkHttpClient) {

    /**
     * OkHttp serves network URIs and DefaultDataSourceFactory handles other schemes. The transfer
     * listener is attached to both layers.
     */
    private val dataSourceFactory = DefaultDataSourceFactory(
        context, transferListener,
        OkHttpDataSource.Factory(okHttpClient).setUserAgent(userAgent).setTransferListener(transferListener))


    /**
     * Returns a new factory on each call. Only TYPE_HLS and TYPE_OTHER are accepted, and any other
     * type throws IllegalStateException.
     */
    private fun getMediaSourceFactory(type: Int): MediaSourceFactory = when(type){
        C.TYPE_HLS -> HlsMediaSource.Factory(dataSourceFactory).setAllowChunklessPreparation(true)
        C.TYPE_OTHER -> ProgressiveMediaSource.Factory(dataSourceFactory)
        else -> throw IllegalStateException("Unsupported media source factory of type $type")
    }

    fun createAdMediaSource(mediaSource: MediaSource, adTagUrl: Uri, imaAdsLoader: ImaAdsLoader, adViewProvider: AdViewProvider): MediaSource {
        // The ad tag URI serves as both the request DataSpec and the ads id, so the same tag URL
        // always yields the same id.
        return AdsMediaSource(
            mediaSource,
            DataSpec.Builder().setUri(adTagUrl).build(),
            adTagUrl.toString(),
            getMediaSourceFactory(C.TYPE_OTHER),imaAdsLoader, adViewProvider)
    }

    fun createMediaSource(stream: Stream): MediaSource {
        return getMediaSourceFactory(C.TYPE_HLS).createMediaSource(MediaItem.fromUri(Uri.parse(stream.uri)))
    }
}
