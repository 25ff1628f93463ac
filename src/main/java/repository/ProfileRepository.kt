package repository

import app.entitlement.SessionManager
import profilelist.ProfileItem
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.config.model.Identifier
import se.brinevo.api.gyarados.model.common.link.AppActionLink
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink

/**
 * The rows of the profile screen and the login state they depend on. The account row is listed only
 * while logged in; restore purchases and the consent settings are app actions that the profile view
 * model handles itself.
 */
class ProfileRepository(private val sessionManager: SessionManager, private val expConfig: ExpConfig) {

    fun isLoggedIn(): Boolean = sessionManager.isLoggedIn()

    fun getItems(): List<ProfileItem> {
        val items = mutableListOf<ProfileItem>()
        if (isLoggedIn()) {
            items += ProfileItem.Title("Konto")
            items += ProfileItem.LinkItem("Mitt konto", null, StandardLink(Link.Type.EXTERNAL, expConfig.endpoints.accountUrl))
        }
        items += ProfileItem.Title("Prenumeration")
        items += ProfileItem.LinkItem("Återställ köp", null, AppActionLink(Identifier.PURCHASE_RESTORE))
        items += ProfileItem.Title("Inställningar")
        items += ProfileItem.LinkItem("Integritetsinställningar", null, AppActionLink(Identifier.DIDOMI))
        items += ProfileItem.LinkItem("Kundservice", null, StandardLink(Link.Type.STANDARD_ARTICLE, expConfig.endpoints.customerSupportUrl))
        return items
    }
}
