/*
 * Maps icon names to drawable resource ids from the app's R class, so each constant carries the
 * image it stands for.
 */
package se.brinevo.api.config.model

import se.brinevo.api.R

/**
 * resId holds a drawable id, or -1 for UNKNOWN.
 */
enum class BundledIcon(val resId: Int) {
    LOGO_BRINEVO(R.drawable.gfx_logotype_brinevo),
    LOGO_GT(R.drawable.gfx_logotype_gt),
    LOGO_KVP(R.drawable.gfx_logotype_kvp),
    LOGO_AMELIA(R.drawable.gfx_logotype_amelia),
    LOGO_ALLT_OM_MAT(R.drawable.gfx_logotype_allt_om_mat),
    LOGO_TV(R.drawable.gfx_logotype_tv),
    LOGO_NOJE(R.drawable.gfx_logotype_noje),
    LOGO_SPORT(R.drawable.gfx_logotype_sport),
    /**
     * Shares LOGO_SPORT's drawable: two names, one image.
     */
    LOGO_SPORT_SPORT(R.drawable.gfx_logotype_sport),
    LOGO_KULTUR(R.drawable.gfx_logotype_kultur),
    LOGO_LEDARE(R.drawable.gfx_logotype_ledare),
    LOGO_DEBATT(R.drawable.gfx_logotype_debatt),
    LOGO_KLIMAT(R.drawable.gfx_logotype_klimat),
    LOGO_ALLT_OM_BILAR(R.drawable.gfx_logotype_alltombilar),
    LOGO_ALLT_OM_RESOR(R.drawable.gfx_logotype_alltomresor),
    LOGO_DINA_PENGAR(R.drawable.gfx_logotype_dinapengar),
    LOGO_HALSOLIV(R.drawable.gfx_logotype_halsoliv),
    LOGO_LEVA_OCH_BO(R.drawable.gfx_logotype_levaochbo),
    LOGO_BROTTSCENTRALEN(R.drawable.gfx_logotype_brottscentralen),
    // The companion is not yet initialized while the entries are built, so the value is written out.
    UNKNOWN(-1);

    companion object {
        /**
         * Same -1 as UNKNOWN's resId, so comparing a resId with this constant picks out UNKNOWN.
         */
        const val BUNDLE_ICON_MISSING = -1
    }
}
