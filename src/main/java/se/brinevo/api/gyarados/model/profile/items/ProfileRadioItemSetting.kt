/*
 * A single radio option: a key plus an integer description value.
 */
package se.brinevo.api.gyarados.model.profile.items

data class ProfileRadioItemSetting(
  val key: String,
  val description: Int
)
