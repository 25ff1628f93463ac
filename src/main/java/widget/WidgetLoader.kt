/*
 * Fetches the top news item for a home-screen widget and turns it into a WidgetTeaser. loadWidget
 * sends the request asynchronously. On a response, the body is parsed and its content is passed
 * through toTeaser to onSuccess; a missing body, parse result or content goes to onFailure, as
 * does a network error. toTeaser takes the headline, image URL and deep link, plus the first span
 * styled red, so the widget can highlight it.
 */
package widget

import android.content.Context
import se.brinevo.api.gyarados.appwidget.WidgetContent
import se.brinevo.api.gyarados.model.common.styledText.TextEntity
import se.brinevo.api.gyarados.model.common.styledText.TextWithStyle
import app.format.ImageUrlBuilder
import app.format.TopNewsWidgetParser
import app.format.WidgetUrlProvider
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import timber.log.Timber
import java.io.IOException
import java.util.concurrent.TimeUnit

class WidgetLoader {

    private val api = WidgetUrlProvider()
    private val mapper = TopNewsWidgetParser()
    private val imageMapper = ImageUrlBuilder()

    fun loadWidget(
        context: Context,
        onSuccess: (WidgetTeaser) -> Unit,
        onFailure: () -> Unit
    ) {

        // A new client is built on each call, with a 30 second connect timeout and a 10 second
        // read timeout.
        val client = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()

        val request = Request.Builder()
            .url(api.getTopNewsUrl(context))
            .addHeader("X-Exp-Device-App", "device-api")
            .addHeader("X-Exp-Device-Token", "<DEVICE_TOKEN>")
            .build()

        // OkHttp calls these callbacks on its own background thread, so onSuccess and onFailure
        // must not touch views directly.
        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                // The HTTP status is not checked here; any response whose body parses to content
                // counts as success.
                val body = response.body?.string()
                val dto = mapper.parse(body)
                val content = dto?.content

                if (content != null) {
                    val teaser = toTeaser(context, content)
                    onSuccess(teaser)
                } else {
                    onFailure.invoke()
                }
            }

            override fun onFailure(call: Call, e: IOException) {
                // The message is logged only when a Timber tree is planted.
                if (Timber.treeCount > 0) {
                    Timber.d(null as Throwable?, "WIDGET error=$e")
                }
                onFailure.invoke()
            }
        })
    }

    /**
     * Returns the offset and length of the first RED style entity; both are null when the text is
     * null or no RED entity exists. Example: entities BOLD(0,3), RED(4,5) and RED(10,2) give
     * (4,5).
     */
    private fun TextWithStyle?.findRedRange(): RedTextRange {
        if (this?.text == null) return RedTextRange(null, null)

        this.entities?.forEach { entity ->
            val range = entity.range
            if (entity is TextEntity.Style) {
                when (entity.style) {
                    TextEntity.Style.Type.RED -> {
                        // forEach is inline, so this return leaves findRedRange at the first
                        // match.
                        return RedTextRange(
                            offset = range.offset,
                            length = range.length
                        )
                    }
                    else -> Unit
                }
            }
        }

        return RedTextRange(null, null)
    }

    fun toTeaser(context: Context, widget: WidgetContent): WidgetTeaser {

        val imageUrl = imageMapper.buildImageUrl(widget.image)
        val headline = widget.headline.styledText.text

        // The range is read from the same styled text as the headline, so its offset indexes into
        // that headline string.
        val red = widget.headline.styledText.findRedRange()

        return WidgetTeaser(
            headline = headline,
            image = imageUrl,
            linkUrl = api.buildDeepLink(context, widget.linkUrl),
            redOffset = red.offset,
            redLength = red.length
        )
    }

    /**
     * Null fields mean no part of the headline is highlighted.
     */
    data class RedTextRange(
        val offset: Int?,
        val length: Int?
    )
}
