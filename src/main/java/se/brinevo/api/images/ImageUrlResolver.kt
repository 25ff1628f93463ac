package se.brinevo.api.images

import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.ImageInfo
import app.overlay.CrashReporter

object ImageUrlResolver {

    /**
     * For width 640 this gives ?resize=640px:*.
     */
    private const val AKAMAI_RESIZE_TEMPLATE = "?resize=%spx:*"

    /**
     * Fallback order for each preferred ratio; the first one the image offers wins. A preferred
     * ratio with no entry here falls through to the image's first available ratio.
     */
    private val suitableAspectRatios = mapOf(
        AspectRatio.SIXTEEN_BY_NINE to listOf(AspectRatio.SIXTEEN_BY_SIX, AspectRatio.ONE_BY_ONE),
        AspectRatio.SIXTEEN_BY_SIX to listOf(AspectRatio.SIXTEEN_BY_NINE, AspectRatio.ONE_BY_ONE),
        AspectRatio.ONE_BY_ONE to listOf(AspectRatio.SIXTEEN_BY_SIX, AspectRatio.SIXTEEN_BY_NINE),
        AspectRatio.FOUR_BY_THREE to listOf(AspectRatio.ONE_BY_ONE, AspectRatio.SIXTEEN_BY_SIX)
    )

    /**
     * Must stay ascending, because findClosestWidth stops at the first entry not below the
     * requested width.
     */
    private val supportedWidths = listOf(60, 120, 240, 320, 480, 640, 960, 1080, 1280, 1920, 2048)

    @Suppress("SameParameterValue")
    private fun buildAkamaiImageUrl(
        imageInfo: ImageInfo,
        width: Int,
        aspectRatio: String,
        isDarkmode: Boolean
    ): String {
        val resizeUrl = AKAMAI_RESIZE_TEMPLATE.format(width)
        // Use dark mode base url if available and requested
        val baseUrl = if (isDarkmode) imageInfo.baseUrlDarkmode ?: imageInfo.baseUrl else imageInfo.baseUrl

        // Base URL, then the ratio path segment (empty for the original image), then file name and
        // extension, then the resize query.
        return baseUrl + aspectRatio + imageInfo.fileName + imageInfo.extension + resizeUrl
    }

    private fun buildPufferImageUrl(
        imageInfo: ImageInfo,
        width: Int,
        aspectRatio: String,
    ): String {
        // The width takes the file name's position in the path, so no resize query is added.
        return imageInfo.baseUrl + aspectRatio + width + imageInfo.extension
    }

    private fun buildImageUrl(
        info: ImageInfo,
        viewWidth: Int,
        aspectRatio: String,
        isDarkmode: Boolean = false
    ): String {
        val width = determineQueryWidth(viewWidth, info.originalWidth)

        return when (info.type) {
            ImageInfo.ImageType.AKAMAI -> buildAkamaiImageUrl(info, width, aspectRatio, isDarkmode)
            ImageInfo.ImageType.PUFFER -> buildPufferImageUrl(info, width, aspectRatio)
            ImageInfo.ImageType.UNSUPPORTED -> {
                // Reported instead of thrown, so the caller receives an empty URL.
                CrashReporter.report(Exception("Unsupported image type: ${info.type}"))
                ""
            }
        }
    }

    private fun determineQueryWidth(viewWidth: Int, originalWidth: Int) : Int {
        // Never requests more than the original has. For example, original 800 and view 1080 gives
        // findClosestWidth(800) = 640.
        return if (originalWidth <= viewWidth) {
            // If the original width is smaller than the view width, just use that
            findClosestWidth(originalWidth)
        } else {
            findClosestWidth(viewWidth)
        }
    }

    private fun findBestAspectRatio(info: ImageInfo, preferredAspectRatio: AspectRatio, viewWidth: Int, isDarkmode: Boolean = false): Pair<String, AspectRatio> {
        val bestRatio = suitableAspectRatios[preferredAspectRatio]?.firstOrNull { info.availableAspectRatios.contains(it) }

        return if (bestRatio != null) {
            val ratioUrl = bestRatio.aspectRatio + "/"
            buildImageUrl(info, viewWidth, ratioUrl, isDarkmode) to bestRatio
        } else {
            // Fall back to the first available ratio
            val firstRatio = info.availableAspectRatios[0]
            val url = buildImageUrl(info, viewWidth, firstRatio.aspectRatio + "/", isDarkmode)

            // Reported as ORIGINAL even though the URL carries the first available ratio.
            url to AspectRatio.ORIGINAL
        }
    }

    /**
     * Returns the largest supported width strictly below viewWidth, clamped to the list ends. For
     * example, 500 gives 480, 30 gives 60 and 3000 gives 2048.
     */
    private fun findClosestWidth(viewWidth: Int): Int {
        var previousRatio = 0

        supportedWidths.forEach { ratio ->
            when {
                viewWidth <= ratio -> {
                    return if (previousRatio == 0) {
                        // If the requested view width is smaller than the smallest supported width, just return that
                        supportedWidths.first()
                    } else {
                        previousRatio
                    }
                }
                else -> previousRatio = ratio
            }
        }

        // If none of the queryable widths exceeded the index, that means the width must be bigger than the biggest
        // queryable width, so just return that.
        return supportedWidths.last()

    }

    @Suppress("BooleanMethodIsAlwaysInverted")
    fun resolve(imageInfo: ImageInfo, viewWidth: Int, preferredAspectRatio: AspectRatio = AspectRatio.ONE_BY_ONE, isDarkmode: Boolean = false): Pair<String, AspectRatio> {
        // Order matters: the empty check must come before findBestAspectRatio, which reads the
        // first available ratio.
        return when {
            imageInfo.availableAspectRatios.contains(preferredAspectRatio) -> {
                val url = buildImageUrl(imageInfo, viewWidth, preferredAspectRatio.aspectRatio + "/", isDarkmode)
                url to preferredAspectRatio
            }
            // Some ImageInfo won't contain any data for available aspect ratios; the original image is used then
            imageInfo.availableAspectRatios.isEmpty() -> {
                val url = buildImageUrl(imageInfo, viewWidth, "", isDarkmode)
                url to AspectRatio.ORIGINAL
            }
            else -> {
                // Find the best aspect ratio that also is in the ImageInfo
                findBestAspectRatio(imageInfo, preferredAspectRatio, viewWidth, isDarkmode)
            }
        }
    }
}
