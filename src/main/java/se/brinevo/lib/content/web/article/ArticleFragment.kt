/*
 * Adds a share action and a page header configuration to the web content screen. The presenter is
 * injected in bindNavigator and must be present before onViewCreated binds it and before navigator
 * is read. Each time the view is created or shown again, the activity's floating action button
 * gets a share icon and handler.
 */
package se.brinevo.lib.content.web.article

import android.os.Bundle
import android.view.View
import ids.ViewIds
import app.module.AppComponent
import com.google.android.material.floatingactionbutton.FloatingActionButton
import config.MainViewConfig
import config.ThemeManager
import java.lang.ref.WeakReference
import javax.inject.Inject
import page.PageHeaderPresenter
import app.web.BaseComponent as PageView
import se.brinevo.lib.content.web.WebContentFragment

open class ArticleFragment : WebContentFragment(), PageView {

    @Inject
    lateinit var presenter: PageHeaderPresenter

    /**
     * Each read updates the theme spec for `label` before building the config.
     */
    override val navigator: MainViewConfig
        get() {
            ThemeManager.updateSpec(context, label)
            return presenter.buildConfig()
        }

    /**
     * The listener holds the fragment only weakly, through a static function, so the button does
     * not keep a destroyed fragment alive.
     */
    private fun setupShareButton() {
        val weakFragmentRef = WeakReference(this)
        requireActivity().findViewById<FloatingActionButton>(ViewIds.fab).apply {
            setImageResource(se.brinevo.launcher.sport.R.drawable.ic_share)
            setOnClickListener { onShareClicked(weakFragmentRef, it) }
        }
    }

    private fun shareArticle() {
        // Sharing happens only when the WebView reports both a title and a URL. Otherwise the tap
        // does nothing.
        if (currentTitle.isNotEmpty() && currentUrl.isNotEmpty()) {
            presenter.onShareClick(currentTitle, currentUrl)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Sets the button up again whenever the fragment becomes visible.
        if(!hidden) {
            setupShareButton()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupShareButton()
        presenter.bind(this)
    }

    override fun bindNavigator(component: AppComponent) {
        component.subcomponent()
            .builder()
            .inject(this)
    }

    override fun toString(): String {
        return "ArticleFragment (${arguments?.getString("url")})"
    }

    companion object {
        @JvmStatic
        private fun onShareClicked(weakFragmentRef: WeakReference<ArticleFragment>, unused: View) {
            weakFragmentRef.get()?.shareArticle()
        }
    }
}
