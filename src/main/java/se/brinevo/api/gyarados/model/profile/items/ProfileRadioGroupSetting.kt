/*
 * Settings entry that groups radio options under one key, where each option is a
 * ProfileRadioItemSetting.
 */
package se.brinevo.api.gyarados.model.profile.items

import se.brinevo.api.gyarados.model.profile.SettingsPageItem

data class ProfileRadioGroupSetting(
  val key: String,
  val items: List<ProfileRadioItemSetting>
) : SettingsPageItem
