/*
 * Turns a fetched standard section into SectionData with a flat widget list for rendering.
 * loadSection fetches through the API and hands the result to mapSection. mapSection passes the
 * column widgets to mapItems, which expands teaser widgets into row items through mapTeaser and
 * mapRow, picks premium-conditional variants by entitlement, filters ad slots, and drops empty
 * containers. Each kept item is followed by a SectionData.Empty spacer, and trailing spacers are
 * trimmed. The tablet flag, fixed at construction, chooses both the ad spaces and the column
 * layouts.
 */
package app.content

import app.article.ContentApi
import app.entitlement.EntitlementProvider
import se.brinevo.api.gyarados.model.common.HtmlWidget
import se.brinevo.api.gyarados.model.common.adSpaceWidgets.AdSpaceMultiPlatform
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.section.ColumnItem
import se.brinevo.api.gyarados.model.section.StandardSection
import se.brinevo.api.gyarados.model.section.widgets.BreakingNewsItem
import se.brinevo.api.gyarados.model.section.widgets.LatestPostWidget
import se.brinevo.api.gyarados.model.section.widgets.LinkedImageWidget
import se.brinevo.api.gyarados.model.section.widgets.NativeAdTeaserWidget
import se.brinevo.api.gyarados.model.section.widgets.PageListWidget
import se.brinevo.api.gyarados.model.section.widgets.PremiumConditionalWidget
import se.brinevo.api.gyarados.model.section.widgets.RotatorWidget
import se.brinevo.api.gyarados.model.section.widgets.TeaserWidget
import se.brinevo.api.gyarados.model.section.widgets.WebTvTeaser
import se.brinevo.api.gyarados.model.section.widgets.teaser.Cell
import se.brinevo.api.gyarados.model.section.widgets.teaser.Component
import se.brinevo.api.gyarados.model.section.widgets.teaser.Row
import se.brinevo.api.gyarados.model.section.widgets.teaser.Vignette
import se.brinevo.lib.content.section.SectionData

/**
 * The subscription state is read each time a premium-conditional widget is mapped, not once at
 * construction.
 */
class SectionMapper(
    private val entitlementProvider: EntitlementProvider,
    private val api: ContentApi,
    private val tablet: Boolean,
) {

    /**
     * Fills each teaser slot with the first component of that kind. Further components of the same
     * kind are ignored, and a missing kind leaves its slot null.
     */
    private fun buildCellContent(
        components: List<Component>,
        cellLink: Link?,
    ): SectionData.TeaserWidget2.Teaser = SectionData.TeaserWidget2.Teaser(
        headline = components.filterIsInstance<Component.Headline>().firstOrNull(),
        subHeadline = components.filterIsInstance<Component.Link>().firstOrNull(),
        image = components.filterIsInstance<Component.Image>().firstOrNull(),
        widget = components.filterIsInstance<Component.Widget>().firstOrNull(),
        link = cellLink,
    )

    private fun mapRow(
        layout: Row.Layout,
        cells: List<Cell>,
        rowLink: Link?,
    ): List<ColumnItem> = when (layout) {
        Row.Layout.UNKNOWN -> emptyList()

        // A full-width row reads only the first cell. With no cells the components are empty, so
        // the row falls through to a teaser whose slots are all null.
        Row.Layout.L100 -> {
            val components = cells.firstOrNull()?.components.orEmpty()
            val nestedWidgets = components.filterIsInstance<Component.Widget>()
            // Nested widgets stand in for the whole row: they are returned as they are, and the
            // row link is not used.
            if (nestedWidgets.isNotEmpty()) {
                nestedWidgets.map { it.widget }
            } else {
                val satellites = components.filterIsInstance<Component.WebTvSatellite>()
                if (satellites.isNotEmpty()) {
                    // components is non-empty here because satellites is. Only a leading image
                    // becomes a vignette. Each satellite becomes its own inline video that shares
                    // the cell's first headline and link and the row link.
                    val lead = components.first()
                    val vignette = if (lead is Component.Image) {
                        listOf(SectionData.VignetteWidget(Vignette.Image(lead.image)))
                    } else {
                        emptyList()
                    }
                    vignette + satellites.map { satellite ->
                        SectionData.InlineVideoWidget(
                            webTvArticle = satellite.webTvArticle,
                            headline = components.filterIsInstance<Component.Headline>().firstOrNull(),
                            subHeadline = components.filterIsInstance<Component.Link>().firstOrNull(),
                            link = rowLink,
                        )
                    }
                } else {
                    // The full-width teaser carries only the row link, never a cell link.
                    listOf(
                        SectionData.TeaserWidget2(
                            SectionData.TeaserWidget2.Layout2.L100,
                            teasers = listOf(buildCellContent(components, cellLink = null)),
                            link = rowLink,
                        ),
                    )
                }
            }
        }

        else -> {
            // Any layout other than L5050 and L3366 gets the wide column, which is L66 on phones
            // and L80 on tablets.
            val layout2 = when (layout) {
                Row.Layout.L5050 -> SectionData.TeaserWidget2.Layout2.L50
                Row.Layout.L3366 -> if (tablet) SectionData.TeaserWidget2.Layout2.L20 else SectionData.TeaserWidget2.Layout2.L33
                else -> if (tablet) SectionData.TeaserWidget2.Layout2.L80 else SectionData.TeaserWidget2.Layout2.L66
            }
            // Only the first two cells are read, so a third cell is dropped and a single cell
            // yields one teaser. Each teaser keeps its own cell's link.
            val teasers = listOf(cells.getOrNull(0), cells.getOrNull(1))
                .mapNotNull { cell -> cell?.let { buildCellContent(it.components, cellLink = it.link) } }
            listOf(SectionData.TeaserWidget2(layout2, teasers, rowLink))
        }
    }

    /**
     * The optional vignette comes first, followed by each row's items in row order.
     */
    private fun mapTeaser(widget: TeaserWidget): List<ColumnItem> {
        val vignetteItems = widget.vignette?.let { listOf(SectionData.VignetteWidget(it)) }.orEmpty()
        val rowItems = widget.rows.flatMap { row -> mapRow(row.layout, row.cells, row.link) }
        return vignetteItems + rowItems
    }

    private fun mapItems(
        items: List<ColumnItem>,
        columnForAds: Boolean,
    ): List<ColumnItem> {
        // A teaser widget gets one spacer after its whole group of rows, not one after each row.
        val mapped = items.flatMap { item ->
            when (item) {
                is TeaserWidget -> (mapTeaser(item) + SectionData.Empty)
                is LatestPostWidget,
                is NativeAdTeaserWidget,
                is PageListWidget,
                is LinkedImageWidget,
                is HtmlWidget -> listOf(item, SectionData.Empty)

                is PremiumConditionalWidget -> {
                    // Chooses the variant that matches the current subscription state. If that
                    // variant is null, nothing is shown.
                    val visible = if (entitlementProvider.isSubscriber()) item.itemForSubscribers else item.itemForNonSubscribers
                    // The chosen widget is mapped recursively, its inner spacers are removed, and
                    // one spacer is appended. For example, a teaser yields its rows and then a
                    // single Empty.
                    if (visible == null) emptyList<ColumnItem>()
                    else (mapItems(listOf(visible), columnForAds).filterNot { it is SectionData.Empty } + SectionData.Empty)
                }

                is AdSpaceMultiPlatform -> {
                    val adSpace = selectAdSpace(item)
                    // Ad slots appear only when ads are not disabled for the section and this device type has an ad space.
                    if (columnForAds && adSpace != null) listOf(item, SectionData.Empty) else emptyList()
                }

                is BreakingNewsItem -> if (item.rows.isNotEmpty()) listOf(item, SectionData.Empty) else emptyList()
                is WebTvTeaser -> if (item.items.isNotEmpty()) listOf(item, SectionData.Empty) else emptyList()
                is RotatorWidget -> if (item.widgets.isNotEmpty()) listOf(item, SectionData.Empty) else emptyList()

                else -> emptyList()
            }
        }
        // Drop the trailing spacers.
        if (mapped.isEmpty()) return emptyList()
        // Trims every trailing spacer. For example, [A, Empty, B, Empty] gives index 2 and keeps
        // [A, Empty, B]. A list of only spacers gives -1 and maps to empty.
        val lastRealIndex = mapped.indexOfLast { it !is SectionData.Empty }
        return if (lastRealIndex < 0) emptyList() else mapped.take(lastRealIndex + 1)
    }

    /**
     * A null ad space for this device type makes mapItems drop the ad slot.
     */
    private fun selectAdSpace(widget: AdSpaceMultiPlatform): AdSpaceMultiPlatform.AdSpace? =
        if (tablet) widget.dfp.tablet else widget.dfp.mobile

    /**
     * Flashes default to an empty list when they are absent. Ads stay allowed unless the section
     * settings disable them.
     */
    private fun mapSection(section: StandardSection): SectionData = SectionData(
        linkUrl = section.linkUrl,
        flashes = section.flashes?.flashItems.orEmpty(),
        widgets = mapItems(
            items = section.column.widgets,
            columnForAds = !section.settings.ads.adsDisabled,
        ),
        settings = section.settings,
    )

    /**
     * Applies mapSection to the section that getSection yields.
     */
    fun loadSection(url: String) = api.getSection(url).map(::mapSection)
}
