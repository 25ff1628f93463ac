package se.brinevo.api.gyarados.model.common.settings

/**
 * The settings of a page, either [StandardSettings] or [WebTvSettings]. It has no members.
 */
interface Settings
