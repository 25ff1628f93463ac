// Stand-in for the comScore SDK's ad metadata (see com/comscore/Analytics.kt): the values the app sets.
package com.comscore.streaming

class AdvertisementMetadata private constructor(
    val mediaType: Int,
    val length: Long,
    val relatedContent: ContentMetadata?,
    val customLabels: Map<String, String>
) {
    class Builder {
        private var mediaType = 0
        private var length = 0L
        private var relatedContent: ContentMetadata? = null
        private var customLabels: Map<String, String> = emptyMap()

        fun mediaType(type: Int) = apply { mediaType = type }
        fun length(length: Long) = apply { this.length = length }
        fun relatedContentMetadata(metadata: ContentMetadata) = apply { relatedContent = metadata }
        fun customLabels(labels: Map<String, String>) = apply { customLabels = labels }

        fun build() = AdvertisementMetadata(mediaType, length, relatedContent, customLabels)
    }
}
