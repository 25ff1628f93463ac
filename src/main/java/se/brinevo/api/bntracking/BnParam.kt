package se.brinevo.api.bntracking

/**
 * One event parameter of a paywall's measurement protocol. Its fields are read by no code here.
 */
class BnParam
