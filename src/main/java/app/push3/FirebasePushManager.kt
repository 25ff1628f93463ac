/*
 * Registers a device's push tags both as FCM topic subscriptions and in a Firestore document on a
 * separately named Firebase app. Construction creates or reuses that "secondary" app and binds
 * auth and Firestore to it. registerTags signs in anonymously when needed, then stores the token,
 * tags and app name under the user's uid; a failed sign-in or write shows a toast.
 */
package app.push3

import android.content.Context
import android.widget.Toast
import app.config2.AppSettings
import se.brinevo.api.config.model.PushTag
import se.brinevo.launcher.sport.R
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.google.firebase.ktx.app
import com.google.firebase.ktx.initialize
import logging.Logger

class FirebasePushManager(
  private val context: Context,
  private val appEnvironment: AppSettings,
  private val fcmSdk: FcmSdk
) {
  /**
   * Both projectId and apiToken switch on isLab, so lab builds write to a different project.
   */
  private val projectId: String =
    if (appEnvironment.isLab()) "YOUR_LAB_PROJECT_ID" else "YOUR_PROJECT_ID"
  private val apiToken: String = if (appEnvironment.isLab()) {
    "YOUR_LAB_API_KEY"
  } else {
    "YOUR_API_KEY"
  }
  private val options: FirebaseOptions = FirebaseOptions.Builder().setProjectId(projectId)
    .setApplicationId("REQUIRED_BUT_NOT_NEEDED")
    .setApiKey(apiToken)
    .build()

  /**
   * Assigned in initApps, which runs from init, so these are set before any public method runs.
   */
  private lateinit var firestoreApp: FirebaseApp
  private lateinit var firestoreAuth: FirebaseAuth
  private lateinit var firestore: FirebaseFirestore

  init {
    initApps()
  }

  private fun initApps() {
    // Initialize your second app
    try {
      // Check if the app is already initialized to avoid a crash on re-initialization
      FirebaseApp.getInstance("secondary")
    } catch (e: IllegalStateException) {
      // getInstance throws IllegalStateException when no app has that name; an existing app is
      // reused with its original options, not these.
      Firebase.initialize(context, options, "secondary")
    }

    // Get the instances for your secondary app
    firestoreApp = Firebase.app("secondary")
    firestoreAuth = Firebase.auth(firestoreApp)
    firestore = Firebase.firestore(firestoreApp)
  }

  private fun saveTags(
    expTags: List<PushTag>,
    user: FirebaseUser,
    deviceToken: String,
    callback: () -> Unit
  ) {
    val tagsList = expTags.map { it.tag }
    // There is one document per user uid in the push collection, and set overwrites its previous
    // content, so the tag list is replaced rather than merged.
    val docRef = firestore.collection("push").document(user.uid)
    val data = mapOf(
      "appName" to "${appEnvironment.getAppName()}-app",
      "deviceToken" to deviceToken,
      "tags" to tagsList,
      // Add a server timestamp
      "timestamp" to FieldValue.serverTimestamp()
    )
    docRef.set(data).addOnFailureListener { showToast() }.addOnSuccessListener {
      callback()
    }
  }

  private fun ensureSignedIn(
    onSuccess: (FirebaseUser?) -> Unit,
    onFailure: (Exception?) -> Unit
  ) {
    val user = firestoreAuth.currentUser
    if (user != null) {
      // User is already signed in, proceed
      onSuccess(user)
    } else {
      // User is not signed in, sign in anonymously
      firestoreAuth.signInAnonymously().addOnCompleteListener { task ->
        if (task.isSuccessful) {
          // currentUser is read again after sign-in and may still be null, in which case
          // registerTags does nothing further.
          onSuccess(firestoreAuth.currentUser)
        } else {
          onFailure(task.exception)
        }
      }
    }
  }

  private fun showToast() {
    Toast.makeText(
      context, context.getString(R.string.notification_subscribe), Toast.LENGTH_SHORT
    ).show()
  }

  fun registerTags(expTags: List<PushTag>, token: String, onSuccess: () -> Unit) {
    ensureSignedIn(
      { user ->
        if (user != null) {
          saveTags(expTags, user, token) {
            onSuccess()
          }
        }
      }, { e ->
        showToast()

        if (Logger.sinkCount() > 0) {
          Logger.log(null, "SignInAnonymously failed $e")
        }
      }
    )

    // This runs right after ensureSignedIn returns, without waiting for sign-in or the Firestore
    // write, so topics are subscribed even if those fail.
    expTags.forEach { expTag ->
      fcmSdk.subscribe(expTag.tag)
    }
  }

  fun unregisterTag(tag: String) {
    fcmSdk.unsubscribe(tag)
  }
}
