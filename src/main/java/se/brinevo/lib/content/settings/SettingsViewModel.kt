/*
 * Keeps the settings list as LiveData that is rebuilt from SettingsRepository on reload, after a
 * radio choice is saved, and on resume unless paused. The paused flag follows the fragment's
 * hidden state.
 */
package se.brinevo.lib.content.settings

import androidx.lifecycle.MutableLiveData
import se.brinevo.shared.base.BaseViewModel
import app.settings2.SettingsItem
import app.settings.SettingsRepository

class SettingsViewModel(private val settingsRepository: SettingsRepository) : BaseViewModel() {

    data class ViewState(
        val items: List<SettingsItem>
    )

    val viewState = MutableLiveData<ViewState>()
    private var paused = false

    fun reload() {
        val items = settingsRepository.buildSettingsItems()
        viewState.value =
            ViewState(items)
    }

    /**
     * The order matters: paused is cleared before onResume so that the resume reloads, and it is
     * set only after onPause.
     */
    fun setPaused(isPaused: Boolean) {
        if (!isPaused) {
            paused = false
            onResume()
        } else {
            onPause()
            paused = true
        }
    }

    fun updateSetting(item: SettingsItem.RadioButtonItem) {
        settingsRepository.saveSetting(item)
        val items = settingsRepository.buildSettingsItems()
        viewState.value = ViewState(items)
    }

    fun applyLocationSwitch(items: List<SettingsItem>, locationPermissionGranted: Boolean) {
        items.filterIsInstance<SettingsItem.SwitchButtonItem>()
            .filter {
                it.type == "GARLEREN_LOCATION_SWITCH"
            }.forEach {
                // Mutates the items in place and emits no new state, so the list handed in is the
                // one that changes.
                it.checked = locationPermissionGranted
            }
    }

    override fun onResume() {
        super.onResume()
        if (!paused) {
            val items = settingsRepository.buildSettingsItems()
            viewState.value = ViewState(items)
        }
    }
}
