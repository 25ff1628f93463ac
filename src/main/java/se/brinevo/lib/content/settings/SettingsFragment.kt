/*
 * Shows the settings list in a RecyclerView fed by SettingsViewModel's LiveData and turns taps
 * into saved settings or location-permission handling. Injection in bindNavigator fills
 * viewModelFactory, which the lazily built view model needs on first use; onCreate then registers
 * that view model as a lifecycle observer. onCreateView creates permissionHelper, which both the
 * state observer and the click handler rely on. Each emitted state has its location switch set
 * from the current permission result before it reaches the adapter.
 */
package se.brinevo.lib.content.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.theme.ActionBarColors
import app.theme.ActionBarConfig
import com.tbruyelle.rxpermissions2.RxPermissions
import config.MainViewConfig
import config.ThemeManager
import app.module.AppComponent
import javax.inject.Inject
import app.permissions.PermissionChecker
import app.permissions.PermissionRequester
import se.brinevo.api.config.model.Identifier
import se.brinevo.launcher.sport.R
import se.brinevo.lib.ExpFragment
import app.settings2.SettingsAdapter
import app.settings2.SettingsViewHolder
import tabs.EmptyTabConfiguration
import ids.ViewIds
import app.overlay.bindClickListener

class SettingsFragment : ExpFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Assigned only inside the navigator getter, so reading it before navigator has been read
     * throws UninitializedPropertyAccessException.
     */
    lateinit var actionBarColorProvider: ActionBarColors

    /**
     * Created on first access, so viewModelFactory must already be injected by then.
     */
    private val viewModel: SettingsViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(SettingsViewModel::class.java)
    }

    private lateinit var permissionHelper: PermissionChecker

    override val label: String get() = Identifier.SETTINGS_APP.parameterName

    override fun bindNavigator(component: AppComponent) {
        component.settingsComponent().create().injectSettings(this)
    }

    override val navigator: MainViewConfig get() {
        // Refreshes the theme spec from the context before currentSpec is read, so each read of
        // navigator uses the current theme.
        ThemeManager.updateSpec(context)
        val spec = ThemeManager.currentSpec
        // When the accent equals the background, the title color becomes the primary so that the
        // primary color stays distinct from the background; for example, a white accent on a white
        // background yields the title color.
        val primary = if (spec.accent == spec.backgroundColor) {
            spec.titleColor
        } else {
            spec.accent
        }
        actionBarColorProvider = ActionBarColors(primary, spec.titleColor, spec.backgroundColor)
        return MainViewConfig(
            ActionBarConfig.fromProviderWithBorder(
                actionBarColorProvider,
                R.string.settings_app_title,
                ActionBarConfig.NavigationMode.Up
            ),
            EmptyTabConfiguration
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering the view model gives it lifecycle callbacks, and its onResume rebuilds the
        // items unless it is paused.
        lifecycle.addObserver(viewModel)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val activity = requireActivity()
        val rxPermissions = RxPermissions(this)
        // permissionHelper is lateinit and created here, so hasLocationPermission and
        // locationPermission must not run before onCreateView.
        permissionHelper = PermissionRequester(activity, rxPermissions)
        return ThemeManager.wrapInflater(context, inflater)
            .inflate(R.layout.fragment_settings, container, false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding pauses the view model, and showing the fragment again clears the pause and
        // reloads the items.
        viewModel.setPaused(hidden)
    }

    override fun onOrientationChanged(newOrientation: Int) {
        // No action
    }

    private val adapter = SettingsAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The location switch items of each state are overwritten with the live permission result
        // before they go to the adapter, so the switch mirrors the system permission rather than a
        // stored value.
        viewModel.viewState.observe(this.viewLifecycleOwner,
            { viewState: SettingsViewModel.ViewState ->
                viewModel.applyLocationSwitch(viewState.items, hasLocationPermission())
                adapter.setItems(viewState.items)
            }
        )

        val list = requireView().findViewById<RecyclerView>(ViewIds.list)
        list.adapter = adapter

        list.bindClickListener { view ->
            when (view) {
                is SettingsViewHolder.RadioButtonViewHolder -> {
                    viewModel.updateSetting(view.item)
                }

                is SettingsViewHolder.SwitchButtonViewHolder -> {
                    // Only the location switch is handled, and other switch types are ignored.
                    // When it is unchecked, a permission request is made and the list reloads once
                    // the request emits. When it is checked, the system app details screen opens
                    // instead.
                    if (view.item.type == "GARLEREN_LOCATION_SWITCH") {
                        if (!view.item.checked) {
                            // The reload emits a new state, and the observer then reapplies the
                            // permission result to the switch.
                            locationPermission.subscribe { viewModel.reload() }
                        } else {
                            openAppSettings()
                        }
                    }
                }
            }
        }
    }

    private fun hasLocationPermission(): Boolean =
        permissionHelper.hasPermissions(PermissionChecker.locationPermissions.permissions)

    /**
     * Declared as a getter, so each access starts a new permission request.
     */
    private val locationPermission
        get() = permissionHelper.requestPermissions(PermissionChecker.locationPermissions.permissions)

    private fun openAppSettings() {
        // A "package" URI with this app's package name directs the system settings screen to this
        // app's details page.
        val intent =
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context?.getPackageName(), null))
        startActivity(intent)
    }
}
