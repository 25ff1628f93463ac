/*
 * Builds the ad request URI from the config's url by appending each configured param, with null
 * values written as empty strings, then three fixed params, then the caller's custom params.
 */
package app.ads

import android.net.Uri
import se.brinevo.api.gyarados.model.common.settings.ads.GamConfig

fun GamConfig.buildAdUrl(customParams: String): Uri {
  return Uri.parse(url).buildUpon().apply {
    params.forEach {
      appendQueryParameter(it.key, it.value.orEmpty())
    }

    appendQueryParameter("pmnd", "0")

    appendQueryParameter("pmxd", "15000")

    appendQueryParameter("pmad", "2")

    // custom params
    appendQueryParameter("cust_params", customParams)
  }.build()
}
