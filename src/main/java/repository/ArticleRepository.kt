package repository

import app.article.ContentApi
import app.tracking.purchase.ReynoldsTracker
import io.reactivex.Single
import se.brinevo.api.gyarados.model.article.StandardArticle
import se.brinevo.api.gyarados.model.article.items.AdditionalExits

/**
 * Fetches a native article and its recommendations ("additional exits") from the device API.
 * Recommendations are asked for with the tracker's client id.
 */
class ArticleRepository(private val contentApi: ContentApi, private val tracker: ReynoldsTracker) {

    fun fetchArticle(url: String): Single<StandardArticle> = contentApi.getArticle(url)

    fun fetchAdditionalExits(linkUrl: String): Single<AdditionalExits> =
        contentApi.getRecommendations(linkUrl, tracker.clientId)
}
