package se.brinevo.api.gyarados.model.common.settings

/**
 * The ad settings of a page, either [StandardAds] or [WebTvAds]. It has no members.
 */
interface Ads
