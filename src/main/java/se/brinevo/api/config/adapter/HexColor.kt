/*
 * Runtime-retained Moshi qualifier that ColorAdapter's methods carry, selecting hex-string
 * conversion for Int values.
 */
package se.brinevo.api.config.adapter

import com.squareup.moshi.JsonQualifier

@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class HexColor
