package se.brinevo.api.gyarados.model.common.settings

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.JsonClass

import kotlinx.parcelize.Parcelize

import se.brinevo.api.fcm.PushTracking

/**
 * Describes where in the app a navigation request was initiated,
 * used for tracking.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class RequestTrackingInfo(
            /**
             * Describes the source's entry point in the app
             */
            val entryPoint: String? = null,

            /**
             * Where the request originated
             */
            val origin: Origin? = null,

            /**
             * Describes the push tracking
             */
            val pushTracking: PushTracking? = null
    ) : Parcelable
