// Stand-in for the comScore SDK's content metadata (see com/comscore/Analytics.kt): the values the app sets.
package com.comscore.streaming

class ContentMetadata private constructor(
    val mediaType: Int,
    val length: Long,
    val titles: Map<String, String>,
    val customLabels: Map<String, String>
) {
    class Builder {
        private var mediaType = 0
        private var length = 0L
        private val titles = mutableMapOf<String, String>()
        private var customLabels: Map<String, String> = emptyMap()

        fun mediaType(type: Int) = apply { mediaType = type }
        fun length(length: Long) = apply { this.length = length }
        fun episodeTitle(title: String) = apply { titles["episode"] = title }
        fun playlistTitle(title: String) = apply { titles["playlist"] = title }
        fun programTitle(title: String) = apply { titles["program"] = title }
        fun customLabels(labels: Map<String, String>) = apply { customLabels = labels }

        fun build() = ContentMetadata(mediaType, length, titles.toMap(), customLabels)
    }
}
