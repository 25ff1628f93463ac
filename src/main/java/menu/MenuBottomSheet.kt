/*
 * Shows the menu as a bottom sheet dialog whose list is driven by an injected presenter through
 * the MenuView callbacks. onAttach builds the menu component and injects the presenter;
 * onCreateView checks which of four app packages are installed and routes adapter actions to the
 * presenter. onViewCreated then attaches the presenter and connects the list to the adapter. The
 * selected address is kept both here and in the adapter so it survives state saving. Closing the
 * dialog tells the presenter and removes the fragment, and destroying the view releases the
 * presenter.
 */
package menu

import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import ids.ViewIds
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.injection.appComponent
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import config.ThemeManager
import javax.inject.Inject
import se.brinevo.api.config.model.ListItem
import se.brinevo.api.config.model.MenuItem
import se.brinevo.api.gyarados.model.common.link.AppActionLink
import se.brinevo.launcher.sport.R
import se.brinevo.lib.ui.menu.feedback.MenuFeedbackView

class MenuBottomSheet : BottomSheetDialogFragment(), MenuView {

    @Inject
    lateinit var presenter: NavMenuPresenter
    /**
     * Kept alongside the adapter's copy so it can be written to the saved state bundle; null until
     * setSelectedAddress runs.
     */
    private var selectedAddress: String? = null
    private val adapter = MenuAdapter()

    private lateinit var component: MenuComponent

    /**
     * Used as the sheet's peek height, e.g. 960 pixels on a 1920-pixel-high display; integer
     * division drops an odd pixel.
     */
    private val halfScreenHeight: Int
        get() = resources.displayMetrics.heightPixels.div(2)

    /**
     * A package counts as installed when the package manager can return its info;
     * NameNotFoundException means it is absent.
     */
    private fun isPackageInstalled(packageName: String): Boolean =
        try {
            requireContext().packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    /**
     * Runs on each view creation, so apps installed or removed in the meantime are picked up the
     * next time the view is built.
     */
    private fun checkInstalledApps() {
        val hasBrinevo = isPackageInstalled(APP_IDENTIFIER_BRINEVO)
        val hasGt = isPackageInstalled(APP_IDENTIFIER_GT)
        val hasKvp = isPackageInstalled(APP_IDENTIFIER_KVP)
        val hasSport = isPackageInstalled(APP_IDENTIFIER_SPORT)

        adapter.setAppInstalled(hasBrinevo, hasGt, hasKvp, hasSport)
    }

    override fun initFeedback() {
        // The feedback view is attached to the component before it is opened.
        val feedbackView = requireView().findViewById<MenuFeedbackView>(ViewIds.menu_feedback_view)
        component.attachFeedbackView(feedbackView)
        requireView().findViewById<MenuFeedbackView>(ViewIds.menu_feedback_view).open()
    }

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    override fun closeMenu() = dismiss()

    /**
     * The adapter's address setter rebinds all rows, so the selection highlight updates at once.
     */
    fun setSelectedAddress(address: String) {
        selectedAddress = address
        adapter.address = address
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The component must exist and inject the presenter here, before onCreateView wires the
        // adapter listener to it.
        component = requireActivity().appComponent().menuBuilder().build()
        component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Runs before the adapter is connected to the list, so the first binding sees current
        // installed flags.
        checkInstalledApps()
        val view = ThemeManager
            .wrapInflater(context, inflater)
            .inflate(R.layout.fragment_menu, container, false)

        adapter.setListener(object : MenuAdapter.MenuActionListener {
            override fun onMenuItemClick(item: MenuItem) = presenter.onMenuItemClick(item)
            override fun onMenuItemDismissed(item: MenuItem) = presenter.onMenuItemDismissed(item)
            override fun onLinkClick(link: AppActionLink) = presenter.onLinkClick(link)
        })

        return view

    }

    override fun onDestroyView() {
        // The presenter is released before the base class tears down the view.
        presenter.release()
        super.onDestroyView()
    }

    /**
     * Besides the base dismiss handling, the fragment is removed from the activity. The removal is
     * skipped when the fragment is no longer attached or its state has already been saved.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        presenter.onMenuClosed()

        activity
            ?.takeUnless { isStateSaved }
            ?.supportFragmentManager
            ?.beginTransaction()
            ?.remove(this@MenuBottomSheet)
            ?.commit()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written under the same key that onViewStateRestored reads; a null address is stored as
        // null and skipped on restore.
        outState.putString("selectedAddress", selectedAddress)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pads the top by the top system window inset, with no side or bottom padding, then lets
        // the view apply the insets as it normally would.
        view.setOnApplyWindowInsetsListener { v, insets ->
            v.setPadding(0, insets.systemWindowInsetTop, 0, 0)
            v.onApplyWindowInsets(insets)
        }

        // Attached only once the view exists, pairing with the release in onDestroyView.
        presenter.attachView(this)

        with(requireView().findViewById<RecyclerView>(ViewIds.menu_list)) {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(activity)
            adapter = this@MenuBottomSheet.adapter
        }

        // Runs every time the dialog is shown: the presenter is told, the list returns to its
        // first row, and the sheet peeks at half the screen height.
        dialog?.setOnShowListener {
            presenter.onMenuOpened()
            requireView().findViewById<RecyclerView>(ViewIds.menu_list).scrollToPosition(0)
            if (dialog is BottomSheetDialog) {
                val layout = dialog?.findViewById<FrameLayout>(
                    se.brinevo.api.R.id.design_bottom_sheet
                ) as FrameLayout
                val bottomSheetBehavior = BottomSheetBehavior.from<FrameLayout>(layout)
                bottomSheetBehavior.peekHeight = halfScreenHeight
            }
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Restores the address only when one was saved; setSelectedAddress also pushes it to the
        // adapter.
        if (savedInstanceState != null) {
            val address = savedInstanceState.getString("selectedAddress")
            if (address != null) {
                setSelectedAddress(address)
            }
        }
    }

    /**
     * Replaces the whole list and rebinds every row.
     */
    override fun showItems(items: List<ListItem>) = adapter.setItems(items)

    companion object {
        // Package names checked by isPackageInstalled, each feeding one of the adapter's installed
        // flags.
        private const val APP_IDENTIFIER_BRINEVO = "se.brinevo.launcher"
        private const val APP_IDENTIFIER_GT = "se.brinevo.launcher.gt"
        private const val APP_IDENTIFIER_KVP = "se.brinevo.launcher.kvp"
        private const val APP_IDENTIFIER_SPORT = "se.brinevo.launcher.sport"
    }
}
