/*
 * Profile screen model: an ordered list of page items plus whether the user is logged in, mapped
 * to the JSON keys items and login_state.
 */
package se.brinevo.api.gyarados.model.profile

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProfilePage(
  @Json(name = "items")
  val items: List<ProfilePageItem>,
  @Json(name = "login_state")
  val loginState: LoginState
) {
  enum class LoginState {
    @Json(name = "logged-in") LOGGED_IN,
    @Json(name = "logged-out") LOGGED_OUT
  }
}
