/*
 * Holds the user part of a sync request: identifiers, agent, the current consent state, tcfcs,
 * tcfv and last sync. The organization-user-id extras and the last three fields may be null.
 */
package consent.sync

import com.google.gson.annotations.SerializedName

/**
 * The consent sets sit directly under "token" here, whereas ResponseUser nests them one level
 * deeper as token.consents, so request and response bodies differ in shape.
 */
internal class SyncUser(
    @SerializedName("id")
    val id: String,
    @SerializedName("organization_user_id")
    val organizationUserId: String,
    @SerializedName("organization_user_id_algorithm")
    val organizationUserIdAlgorithm: String?,
    @SerializedName("organization_user_id_sid")
    val organizationUserIdSid: String?,
    @SerializedName("organization_user_id_salt")
    val organizationUserIdSalt: String?,
    @SerializedName("organization_user_id_digest")
    val organizationUserIdDigest: String?,
    @SerializedName("organization_user_id_exp")
    val organizationUserIdExp: Long?,
    @SerializedName("organization_user_id_iv")
    val organizationUserIdIv: String?,
    @SerializedName("agent")
    val agent: String,
    @SerializedName("token")
    val token: ConsentState,
    @SerializedName("tcfcs")
    val tcfcs: String?,
    @SerializedName("tcfv")
    val tcfv: Int?,
    @SerializedName("last_sync")
    val lastSync: String?
)
