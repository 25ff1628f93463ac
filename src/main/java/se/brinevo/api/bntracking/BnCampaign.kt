package se.brinevo.api.bntracking

/**
 * The campaign of a paywall's ecommerce measurement. Its fields are read by no code here.
 */
class BnCampaign
