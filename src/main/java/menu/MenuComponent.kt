package menu

import se.brinevo.lib.ui.menu.feedback.MenuFeedbackView

/** Fills the menu sheet's presenter and hands the feedback prompt its presenter. */
interface MenuComponent {

    fun inject(sheet: MenuBottomSheet)

    fun attachFeedbackView(view: MenuFeedbackView)

    fun interface Builder {
        fun build(): MenuComponent
    }
}
