/*
 * Identifies an ad slot; pos is the manager's cache key.
 */
package ads

import se.brinevo.api.gyarados.model.common.adSpaceWidgets.AdInitialSize

data class DfpAdPos(val pos: String, val slotName: String,
                    val initialSize: AdInitialSize? = DfpAdManager.defaultSize)
