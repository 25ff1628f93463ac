// Stand-in for the comScore SDK's publisher configuration (see Analytics.kt): the publisher id a client reports under.
package com.comscore

class PublisherConfiguration private constructor(val publisherId: String?) {
    class Builder {
        private var publisherId: String? = null

        fun publisherId(id: String) = apply { publisherId = id }

        fun build() = PublisherConfiguration(publisherId)
    }
}
