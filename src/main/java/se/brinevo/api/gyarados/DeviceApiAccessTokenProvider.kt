package se.brinevo.api.gyarados

/**
 * Provides the current access token, or null if there is none.
 */
interface DeviceApiAccessTokenProvider {
    /**
     * This is read on every request. A null value leaves out the access token header.
     */
    val accessToken: String?
}
