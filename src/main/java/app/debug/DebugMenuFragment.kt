/*
 * A full-screen dialog fragment that lists debug entries and forwards user input on them to
 * DebugViewModel. injectComponent must fill the two lateinit fields before onCreate reads the lazy
 * view model, which then gets the dispatcher and is registered as a lifecycle observer. When the
 * label matches the QR event, the fragment enables QR debug, navigates back and shows an alert.
 * onViewCreated feeds the view model's state into the adapter and sends switch, button, submit and
 * keyboard actions from list rows back to the view model.
 */
package app.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.injection.BaseDialogFragment
import app.injection.PageView
import app.module.AppComponent
import app.navigation.Dispatcher
import app.overlay.bindClickListener
import app.overlay.bindEditorActionListeners
import app.overlay.bindViewClickListeners
import config.MainViewConfig
import config.ThemeManager
import debugmenu.DebugAdapter
import debugmenu.DebugViewHolder
import se.brinevo.launcher.sport.R
import se.brinevo.lib.debug.DebugViewModel
import se.brinevo.lib.navigation.NavigationEvent

class DebugMenuFragment: BaseDialogFragment() {

    /**
     * Set by the debug subcomponent's inject call, and reading it before injection throws.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory

    lateinit var dispatcher: Dispatcher

    /**
     * Lazy so that the factory is first used in onCreate, after injection has run.
     */
    private val viewModel: DebugViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(DebugViewModel::class.java)
    }

    private val adapter = DebugAdapter()

    override fun injectComponent(component: AppComponent) {
        component.debugSubcomponent().create().inject(this)
    }

    /**
     * Taken from the "url" argument, with "DEBUG_MENU" when there are no arguments or no such key.
     * showQrDialogIfNeeded compares it with the QR event.
     */
    override val label: String get() = arguments?.getString("url") ?: "DEBUG_MENU"

    override val navigator: MainViewConfig? get() = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.Transparent_Dialog_Theme_Fullscreen)

        viewModel.setDispatcher(dispatcher)
        // Done after setDispatcher, so the view model already has its dispatcher when its
        // lifecycle callbacks start.
        lifecycle.addObserver(viewModel)

        showQrDialogIfNeeded()
    }

    private fun showQrDialogIfNeeded() {
        if (label == NavigationEvent.OPEN_DEBUG_MENU_FROM_QR.toString()) {
            viewModel.enableQrDebug()
            // Navigates back from this screen while it is still being created, and the alert below
            // opens from the fragment's context. The alert is skipped if no context is attached.
            dispatcher.goBack()
            context?.let {
                AlertDialog.Builder(it)
                    .setMessage(getString(R.string.debug_qr_alert_message))
                    .setPositiveButton("OK") { d, _ ->
                        d.dismiss()
                    }
                    .show()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        ThemeManager.wrapInflater(context, inflater).inflate(R.layout.fragment_debug, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to the view lifecycle, so updates stop when the view is destroyed even if the
        // fragment lives on.
        viewModel.state.observe(viewLifecycleOwner, Observer {
            adapter.setItems(it.data)
        })

        requireView().findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener { dismiss() }

        requireView().findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@DebugMenuFragment.adapter
        }
        // The switch's checked state and the row type go to toggleOverride. Rows of any other kind
        // are ignored.
        requireView().findViewById<RecyclerView>(R.id.list).bindClickListener { viewHolder ->
            when (viewHolder) {
                is DebugViewHolder.SwitchViewHolder -> viewModel.toggleOverride(
                    viewHolder.isChecked,
                    viewHolder.type
                )
                is DebugViewHolder.ButtonViewHolder -> viewModel.onDebugAction(viewHolder.type)
                else -> Unit
            }
        }
        // Only input rows react to their submit button, and the typed text and row type go to
        // handleAction.
        requireView().findViewById<RecyclerView>(R.id.list).bindViewClickListeners(R.id.submit_button) { viewHolder, viewId ->
            (viewHolder as? DebugViewHolder.InputViewHolder)?.let {
                viewModel.handleAction(it.getInput(), it.type)
            }
        }
        // The keyboard action on the input field calls the same handleAction as the submit button,
        // so both paths behave the same.
        requireView().findViewById<RecyclerView>(R.id.list).bindEditorActionListeners(R.id.input_field) { viewHolder, action ->
            (viewHolder as? DebugViewHolder.InputViewHolder)?.let {
                viewModel.handleAction(it.getInput(), it.type)
            }
        }
    }
}
