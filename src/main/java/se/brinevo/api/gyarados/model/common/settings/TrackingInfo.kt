/*
 * Marker interface that lets tracking-info types such as StandardTrackingInfo be handled as
 * java.io.Serializable.
 */
package se.brinevo.api.gyarados.model.common.settings

import java.io.Serializable

interface TrackingInfo : Serializable
