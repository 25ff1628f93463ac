/*
 * Wraps the default FirebaseMessaging instance to fetch the device token asynchronously and to
 * subscribe or unsubscribe topics.
 */
package app.push3

import com.google.firebase.messaging.FirebaseMessaging

class FcmSdk {
  private val firebaseMessaging: FirebaseMessaging = FirebaseMessaging.getInstance()

  /**
   * Failures are dropped silently unless onFailure is passed.
   */
  fun fetchToken(onSuccess: (String) -> Unit, onFailure: (Exception) -> Unit = { /* ignore */ }) {
    firebaseMessaging.getToken().addOnSuccessListener { token ->
      onSuccess(token)
    }.addOnFailureListener { e -> onFailure(e) }
  }

  fun subscribe(tag: String) {
    firebaseMessaging.subscribeToTopic(tag)
  }

  fun unsubscribe(tag: String) {
    firebaseMessaging.unsubscribeFromTopic(tag)
  }
}
