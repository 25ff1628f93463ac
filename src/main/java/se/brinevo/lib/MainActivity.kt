/*
 * Hosts the main screen and connects injected collaborators to the layout, consent manager,
 * navigator and billing flow. onCreate sets the theme and layout, builds a session component from
 * the application and injects the lateinit fields, shows a spinner, then either shows the consent
 * dialog path or a retry screen, depending on cmpManager.isOptedOut(). Consent and ready callbacks
 * start the presenter and show the navigator's current content, and navigator callbacks reach
 * showContent, which syncs the section with the bottom bar and applies its view config. A
 * bottom-sheet ad container is expanded by addViewToFoldupContainer and hidden again by the back
 * button. savedState follows create, save and restore so that initPresenter can choose how to
 * start the presenter.
 */
package se.brinevo.lib

import ids.ViewIds
import ads.DfpAd
import app.billing.InAppBillingClient
import app.billing.PurchaseFlow
import app.billing.PurchaseFlowListener
import app.billing.SubscriptionDetails
import app.bottomnav.BottomNavView
import app.bottomnav.BottomBarController
import app.debug.DebugGestureBinder
import app.injection.FeatureJudge
import app.injection.MainPresenter
import app.injection.PageView
import app.injection.getAppComponent
import app.module.AppComponent
import app.navigation.Dispatcher
import app.navigation.FragmentFactory
import app.navigation.Navigator
import app.navigation2.ConfigurableWebView
import app.overlay.resolveColorAttr as getAttributeColor
import app.overlay.setGone
import app.overlay.setVisible
import app.theme.ActionBarColorTarget
import app.theme.ActionBarConfig
import app.tracking.purchase.ReynoldsTracker
import app.util.ConnectivityMonitor
import app.util.SnackbarHelper
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.floatingactionbutton.FloatingActionButton
import carousel.Navigable
import consent.CmpView
import tabs.EmptyTabConfiguration
import config.MainViewConfig
import config.ThemeManager
import se.brinevo.api.meowth.Meowth
import se.brinevo.launcher.sport.R
import se.brinevo.lib.cmp.CmpManagerImpl
import se.brinevo.lib.ui.bottomBar.AndroidBottomNavView
import se.brinevo.lib.ui.tabbar.ExpTabLayoutContainer
import logging.Logger

open class MainActivity : AppCompatActivity(), PageView, Navigator.Listener, PurchaseFlowListener,
    CmpManagerImpl.ChangeListener, CmpManagerImpl.ConsentListener, CmpManagerImpl.ReadyListener {

    lateinit var meowth: Meowth
    lateinit var presenter: MainPresenter
    lateinit var dispatcher: Dispatcher
    lateinit var navigator: Navigator
    lateinit var sessionTracker: FragmentFactory

    lateinit var actionBarView: ActionBarColorTarget
    lateinit var bottomBarPresenter: BottomBarController
    lateinit var inAppBillingClient: InAppBillingClient
    lateinit var reynoldsTracker: ReynoldsTracker
    lateinit var featureJudge: FeatureJudge

    lateinit var purchaseFlow: PurchaseFlow
    lateinit var cmpManager: CmpView
    lateinit var deviceInfo: ConnectivityMonitor
    lateinit var debugMenuGestureHandler: DebugGestureBinder

    lateinit var component: AppComponent
    /**
     * While non-null, back presses hide the custom view and configuration changes do not recreate
     * the activity.
     */
    var customViewCallback: ConfigurableWebView.FullscreenChromeClient? = null

    /**
     * Snackbar anchor for hideKeyboard: the bottom bar after setupBottomBar, the root layout after
     * showNoConnectionView, and null before either runs.
     */
    private var anchorView: View? = null

    /**
     * Updated in onCreate, onSaveInstanceState and onRestoreInstanceState; initPresenter treats
     * non-null as a restored session.
     */
    private var savedState: Bundle? = null
    lateinit var progressBar: ProgressBar

    private fun onToolbarBack(
        activity: MainActivity,
        view: View
    ) {
        activity.onBackPressed()
    }

    /**
     * With restored state and consent still pending, the presenter is only attached. In every
     * other case it starts presenting and tracking is enabled. The spinner is hidden on both
     * paths.
     */
    private fun initPresenter() {
        val savedState = this.savedState
        if (savedState != null && cmpManager.isConsentPending()) {
            presenter.attachView(this)
        } else {
            presenter.startPresenting(this)
            cmpManager.setTrackingEnabled(true)
        }

        progressBar.setGone()
    }

    private fun hasExpFragment(list: List<Fragment>) = list.any { it is ExpFragment }

    private fun findCustomTabsPackage(context: Context): String? {
        val packageManager = context.packageManager
        // Any http VIEW intent works here; it is only used to find which installed apps handle web
        // links.
        val activityIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"))

        // May return null when nothing resolves, which is why null entries are skipped below.
        val defaultViewHandlerInfo = packageManager.resolveActivity(activityIntent, PackageManager.MATCH_DEFAULT_ONLY)

        val resolvedActivityList = packageManager.queryIntentActivities(activityIntent, 0)
        // Putting the default handler first means it wins when it supports Custom Tabs, even if
        // the query listed another browser earlier. A second copy of it later in the list does not
        // matter, because the first match is returned.
        resolvedActivityList.add(0, defaultViewHandlerInfo)
        val packagesSupportingCustomTabs: MutableList<ResolveInfo> = ArrayList()
        for (info in resolvedActivityList) {
            if (info == null) continue

            val serviceIntent = Intent()
            serviceIntent.action = "android.support.customtabs.action.CustomTabsService"
            serviceIntent.setPackage(info.activityInfo.packageName)

            // A package counts as supporting Custom Tabs only if it exposes a service for that
            // action.
            if (packageManager.resolveService(serviceIntent, 0) != null) {
                packagesSupportingCustomTabs.add(info)
            }
        }

        return if (packagesSupportingCustomTabs.isNotEmpty()) {
            packagesSupportingCustomTabs.first().activityInfo.packageName
        } else {
            null
        }
    }

    /**
     * Keeps only the night bits of uiMode, giving UI_MODE_NIGHT_YES, UI_MODE_NIGHT_NO or
     * UI_MODE_NIGHT_UNDEFINED.
     */
    private fun getUiModeNight(): Int {
        val mask: Int = Configuration.UI_MODE_NIGHT_MASK
        val uiMode = resources.configuration.uiMode

        return uiMode and mask
    }

    private fun setupBottomBar() {
        anchorView = findViewById<AndroidBottomNavView>(ViewIds.main_bottom_bar)
        cmpManager.showCmpDialog(this)
    }

    /**
     * Shown from onCreate when cmpManager.isOptedOut() is false. It binds the presenter without
     * starting it and puts a retry layout into the content container.
     */
    private fun showNoConnectionView() {
        anchorView = findViewById<ConstraintLayout>(ViewIds.root)
        progressBar.setGone()
        presenter.bindView(this)

        val view = View.inflate(this, R.layout.didomi_no_connection, null)

        findViewById<FrameLayout>(R.id.content_container).apply {
            addView(view)
        }
        view.findViewById<Button>(R.id.error_retry_button).apply {
            setOnClickListener {
                // Retry does nothing until the same condition onCreate checks becomes true. Then
                // the spinner is shown, the retry view is removed and the bottom-bar path from
                // onCreate runs.
                if (!cmpManager.isOptedOut()) return@setOnClickListener

                progressBar.setVisible()
                (this@MainActivity.findViewById<FrameLayout>(ViewIds.content_container))
                    .apply { removeView(view) }
                setupBottomBar()
            }
        }
    }

    @Suppress("ComplexCondition")
    private fun showContent(contentView: Navigable) {
        navigator.setCurrentSection(contentView.label)
        bottomBarPresenter.setSelectedSection(contentView.label)
        contentView.navigator?.let { applyMainViewConfig(it) }
    }

    /**
     * Also called from onCreate with empty action bar and tab configs before any content exists,
     * so the injected fields must already be set.
     */
    private fun applyMainViewConfig(config: MainViewConfig) {
        Logger.d { "setMainViewConfig" }

        actionBarView.applyColors(config.actionBarConfig)

        if (featureJudge.isToolbarHiddenOnScroll) {
            actionBarView.reset()
        }
        bottomBarPresenter.updateFab(findViewById<FloatingActionButton>(ViewIds.fab))

        actionBarView.applyToImage(findViewById<ImageView>(ViewIds.push_settings_button))
        (findViewById<ExpTabLayoutContainer>(ViewIds.tab_layout_container)).configuration = config.tabBarConfig
        // The bottom bar gets its new config before update() runs, which is the last step.
        bottomBarPresenter.setConfig(config.bottomBarConfig)
        bottomBarPresenter.update()
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    open fun currentContent() = navigator.current()

    /**
     * The ad view is first detached from any current parent, because Android throws if a view with
     * a parent is added elsewhere.
     */
    override fun addViewToFoldupContainer(androidAdView: View) {
        (androidAdView.parent as? ViewGroup)?.removeView(androidAdView)
        (findViewById<LinearLayout>(ViewIds.fullscreen_ad_container))
            ?.children
            ?.forEach {
                // Earlier AdManagerAdView children are removed from the container before the new
                // ad is added.
                if (it is AdManagerAdView) {
                    findViewById<LinearLayout>(ViewIds.fullscreen_ad_container).removeView(it)
                }
            }

        (findViewById<Toolbar>(ViewIds.ad_toolbar))?.setOnClickListener {
            // The ad toolbar acts as back. onBackPressed clears this listener again when it hides
            // the sheet.
            onToolbarBack(this, it)
        }

        findViewById<LinearLayout>(ViewIds.fullscreen_ad_container)?.apply {
            addView(androidAdView)
            // Expanding the sheet is what makes isAdSheetExpanded() return true.
            BottomSheetBehavior.from(this).state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onChange() {
        cmpManager.attachMainActivity(this)
    }

    override fun startPurchase(subscription: SubscriptionDetails) {
        inAppBillingClient.launchPurchase(this, subscription)
    }

    override fun setProgressVisible(visible: Boolean) {
        // The visible flag enables or disables DeepLinkRedirectActivity as a component.
        // DONT_KILL_APP keeps the process running after the change.
        val showProgress = if (visible) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        val componentName = ComponentName(this, DeepLinkRedirectActivity::class.java)

        packageManager.setComponentEnabledSetting(
            componentName,
            showProgress,
            PackageManager.DONT_KILL_APP
        )
    }

    override fun isAdSheetExpanded(): Boolean {
        // Reports false when the layout has no fullscreen ad container.
        return findViewById<LinearLayout>(ViewIds.fullscreen_ad_container)?.let {
            BottomSheetBehavior.from(it)
                .state == BottomSheetBehavior.STATE_EXPANDED
        } ?: false
    }

    override fun reload() {
        // Enters fullscreen; showError reverses both flags.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
    }

    /**
     * Called when consent is given: re-attaches this activity to the consent manager, starts the
     * presenter and shows whatever content the navigator currently holds.
     */
    override fun onConsent() {
        cmpManager.attachMainActivity(this)
        initPresenter()
        showContentIfAvailable()
    }

    override fun showArticle(ad: DfpAd) {
        presenter.addAd(ad)
    }

    fun recreateActivity() {
        recreate()
    }

    override fun setupDebugMenu() {
        debugMenuGestureHandler.attach(this, findViewById<Toolbar>(R.id.toolbar), dispatcher)
    }

    private fun setupEmptyHook() {}

    /**
     * Does nothing when the navigator has no current content.
     */
    open fun showContentIfAvailable() = currentContent()?.let { showContent(it) }

    override fun onShowContent(contentView: Navigable) {
        Logger.d { "onShowContent: ${contentView.label}" }
        return showContent(contentView)
    }

    /**
     * Handlers are tried in order: the custom view, the expanded ad sheet, the dispatcher and
     * finally finishing the activity. When the presenter's view has not been detached too long,
     * the last branch does nothing and the press is consumed.
     */
    override fun onBackPressed() {
        val customViewCallback = this.customViewCallback
        if (customViewCallback != null) {
            customViewCallback.onHideCustomView()
        } else if (presenter.isAdSheetExpanded) {
            findViewById<Toolbar>(ViewIds.ad_toolbar)?.setOnClickListener(null)
            (findViewById<LinearLayout>(ViewIds.fullscreen_ad_container))?.let {
                BottomSheetBehavior.from(it)
                    .state = BottomSheetBehavior.STATE_HIDDEN
            }
        } else if (dispatcher.goBack()) {
            // The dispatcher handled the back event
        } else {
            if (presenter.isViewDetachedTooLong) {
                finish()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        Logger.d { "onConfigurationChanged" }
        super.onConfigurationChanged(newConfig)
        // Any configuration change rebuilds the activity unless a custom view is showing.
        if (customViewCallback == null) recreate()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        savedState = savedInstanceState

        Logger.d { "onCreate" }

        // The theme is set before setContentView so the layout inflates with it.
        setTheme(ThemeManager.currentThemeRes)
        setContentView(R.layout.activity_main)

        // Injection happens before super.onCreate and before any line below reads a lateinit
        // field. applyMainViewConfig, navigator and cmpManager all depend on it.
        val component = application.getAppComponent()
            .sessionFactory
            .create(this, intent)
        this.component = component
        component.inject(this)
        (application as ExpApplication).mainActivity = this

        super.onCreate(savedInstanceState)

        // Stays visible until initPresenter or showNoConnectionView hides it.
        progressBar = findViewById<ProgressBar>(R.id.main_spinner).apply {
            setVisible()
        }
        applyMainViewConfig(
            MainViewConfig(
                actionBarConfig = ActionBarConfig.empty(),
                tabBarConfig = EmptyTabConfiguration,
                bottomBarConfig = BottomNavView.BottomBarSettings(visible = true),
            ),
        )

        navigator.attach(this)

        window.setBackgroundDrawable(null)
        window.decorView.setBackgroundColor(ContextCompat.getColor(this, R.color.mode_background))

        setupToolbar()
        setupEmptyHook()

        purchaseFlow.register(this)

        lifecycle.addObserver(reynoldsTracker)
        lifecycle.addObserver(inAppBillingClient)

        cmpManager.addDialogListener(this)
        cmpManager.setConsentListener(this)
        // true leads to the consent dialog through setupBottomBar; false leads to the retry
        // screen.
        if (cmpManager.isOptedOut()) {
            setupBottomBar()
        } else {
            showNoConnectionView()
        }
        findViewById<ExpTabLayoutContainer>(ViewIds.tab_layout_container).apply {
            inject(component.tabLayoutComponent())
            setLifeCycleOwner(this@MainActivity)
        }

        // Passes the night-mode bits from getUiModeNight.
        deviceInfo.updateState(getUiModeNight())

        setupDebugMenu()
    }

    override fun onDestroy() {
        super.onDestroy()
        cmpManager.removeDialogListener(this)
        cmpManager.resetConsent()
        // The consent manager is torn down only when the activity is really finishing, not when it
        // is destroyed for recreation.
        if (isFinishing) cmpManager.onDestroy()

        purchaseFlow.unregister()
        presenter.detach()
        (application as ExpApplication).run { if (mainActivity === this@MainActivity) mainActivity = null }
    }

    override fun onCreateOptionsMenu(menu: Menu) = true

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Logger.d { "onNewIntent" }
        // Save the new data
        setIntent(intent)
    }

    override fun onPause() {
        Logger.d { "onPause" }
        super.onPause()
        presenter.onViewPaused()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        navigator.restoreInstanceState(savedInstanceState)
        savedState = savedInstanceState
    }

    override fun onResume() {
        super.onResume()
        Logger.d { "onResume" }

        CookieManager.getInstance().setAcceptCookie(true)

        // Registered again on every resume, so onReady and onChange callbacks reach this instance.
        cmpManager.setStatusListener(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        navigator.onSaveInstanceState(outState)

        savedState = outState
    }

    override fun openUri(uri: Uri) {
        val supportFragmentManager = supportFragmentManager
        val fragments = supportFragmentManager.fragments
        // Opens the home section first when no ExpFragment is in the fragment manager.
        if (!hasExpFragment(fragments)) {
            presenter.openHomeSection()
        }

        val utmSource = uri.getQueryParameter("utm_source")
        // utm_source is added only when it is missing or empty; an existing value is kept.
        val fixedUri = if (utmSource.isNullOrEmpty())
            uri.buildUpon().appendQueryParameter("utm_source", "android-app.newsapp.example").build()
        else
            uri

        val parameter = cmpManager.getUriSegments(fixedUri)
        // The pair is appended only when the consent manager returns exactly two strings, used as
        // name and value. For ["k", "v"], the query gains k=v after utm_source. Null or any other
        // size leaves the URI unchanged.
        val fixed = if (parameter != null && parameter.size == 2) {
            fixedUri.buildUpon()
                .appendQueryParameter(parameter[0], parameter[1])
                .build()
        } else {
            fixedUri
        }
        val intent = CustomTabsIntent.Builder()
            .setShowTitle(true)
            .setDefaultColorSchemeParams(
                CustomTabColorSchemeParams.Builder()
                    .setToolbarColor(getAttributeColor(se.brinevo.api.R.attr.colorPrimary))
                    .build(),
            )
            .build()

        val packageName = findCustomTabsPackage(this)
        // Without a supporting package, the intent is left unpinned and the system chooses the
        // handler.
        if (packageName != null) {
            intent.intent.setPackage(packageName)
        }

        intent.launchUrl(this, fixed)
    }

    override fun refresh() {
        // Short snackbar anchored above the bottom bar.
        SnackbarHelper.showShort(
            findViewById<CoordinatorLayout>(ViewIds.main_container),
            R.string.error_login_open,
            findViewById<AndroidBottomNavView>(ViewIds.main_bottom_bar),
        )
    }

    override fun startActivityFromIntent(intent: Intent) {
        startActivity(intent)
    }

    override fun showError() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
    }

    @Suppress("LongMethod", "ComplexMethod")
    override fun onReady() {

        // Passes the current intent, which onNewIntent may have replaced, then refreshes consent
        // and shows current content.
        presenter.onNewIntent(intent)
        cmpManager.refreshConsent()
        showContentIfAvailable()
    }

    override fun hideKeyboard() {
        // Indefinite snackbar anchored to anchorView, which is null if neither setupBottomBar nor
        // showNoConnectionView has run.
        SnackbarHelper.showIndefinite(
            findViewById<CoordinatorLayout>(ViewIds.main_container),
            R.string.exit_back_button_toast_string,
            anchorView,
        )
    }
}
