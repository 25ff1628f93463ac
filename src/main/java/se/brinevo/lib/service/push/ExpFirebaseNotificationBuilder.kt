/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications that open
 * MainActivity. Messages without a FIREBASE_PUSH data entry are dropped. The rest take their
 * title, body and image from the standard notification payload, or from the data map once
 * handleMessageWithContext has been called, which also supplies the context to use. If an image
 * URL is present, Picasso loads it on the main thread and the notification is posted with the
 * bitmap on success or without it on failure; otherwise it is posted at once. Pending Picasso
 * targets stay in a shared set until one of those callbacks runs.
 */
package se.brinevo.lib.service.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import se.brinevo.launcher.sport.R
import se.brinevo.lib.MainActivity

class ExpFirebaseNotificationBuilder : FirebaseMessagingService() {
    /**
     * Defaults to the service itself; handleMessageWithContext replaces it, and every intent,
     * channel and resource lookup below goes through this field.
     */
    private var context: Context = this
    /**
     * Makes extractImageUrl and buildContent read the data map instead of the notification
     * payload; nothing here sets it back to false.
     */
    private var isCustomPayload: Boolean = false

    /**
     * Holds the title and body to show; equality and hash cover both nullable fields, so two
     * instances with only nulls are equal and hash to 0.
     */
    class RemoteMessageNotification(val title: String?, val body: String?) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RemoteMessageNotification) return false

            if (title != other.title) return false
            if (body != other.body) return false

            return true
        }

        override fun hashCode(): Int {
            var result = title?.hashCode() ?: 0
            result = 31 * result + (body?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String =
                "RemoteMessageNotification(title=$title, body=$body)"
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        handleMessage(remoteMessage)
    }

    /**
     * Flag and context are set before handling because every later step reads them.
     */
    fun handleMessageWithContext(remoteMessage: RemoteMessage, context: Context) {
        this.isCustomPayload = true
        this.context = context

        handleMessage(remoteMessage)
    }

    private fun handleMessage(remoteMessage: RemoteMessage) {
        if (remoteMessage.data["FIREBASE_PUSH"] == null) {
            return
        }

        val imageUrl: Uri? = extractImageUrl(remoteMessage)

        if (imageUrl != null) {
            loadImageAndNotify(remoteMessage, imageUrl)
        } else {
            showNotification(remoteMessage, null)
        }
    }

    private fun extractImageUrl(remoteMessage: RemoteMessage): Uri? =
            if (isCustomPayload) {
                // A missing imageUrl key gives null, and the notification is then shown without a
                // picture.
                remoteMessage.data["imageUrl"]?.let { Uri.parse(it) }
            } else {
                remoteMessage.notification?.imageUrl
            }

    private fun loadImageAndNotify(remoteMessage: RemoteMessage, imageUrl: Uri) {
        // Picasso's into must be called on the main thread, while FCM delivers messages on a
        // background thread, so the load is posted to the main looper.
        Handler(Looper.getMainLooper()).post { fetchImageAndNotify(imageUrl, this, remoteMessage) }
    }

    private fun buildContent(remoteMessage: RemoteMessage): RemoteMessageNotification =
            if (isCustomPayload) {
                RemoteMessageNotification(remoteMessage.data["title"], remoteMessage.data["body"])
            } else {
                RemoteMessageNotification(remoteMessage.notification?.title, remoteMessage.notification?.body)
            }

    private fun showNotification(remoteMessage: RemoteMessage, bitmap: Bitmap?) {
        val notificationBuilder = createNotificationBuilder()

        val content = buildContent(remoteMessage)

        // Draws an id from 0 to 9999 and uses it as both the notification id and the PendingIntent
        // request code; if the same number is drawn again, notify replaces the earlier
        // notification that has that id.
        val notificationId = (Math.random() * 10000).toInt()
        val intent = Intent(context, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        intent.putExtra("url", remoteMessage.data["url"])
        intent.putExtra("id", remoteMessage.data["id"])
        intent.putExtra("tracking", remoteMessage.data["tracking"]);
        intent.putExtra("FIREBASE_PUSH", "true");
        // The request code keeps each message's intent and extras apart, and FLAG_ONE_SHOT lets
        // the intent fire only once.
        val pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
        val notification = notificationBuilder
                .setContentTitle(content.title)
                .setContentText(content.body)
                .setContentIntent(pendingIntent)
                .setPriority(Notification.PRIORITY_MAX)
                .setSmallIcon(R.drawable.ic_notification)
                .setStyle(NotificationCompat.BigTextStyle().bigText(content.body))
                .setColor(context.resources.getColor(R.color.exp_blue))
                .setAutoCancel(true).apply {

                    if (bitmap != null) {
                        setLargeIcon(bitmap)
                        // Passing null to bigLargeIcon hides the large icon when the notification
                        // is expanded, so the picture takes its place.
                        setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap).bigLargeIcon(null as Bitmap?))
                    }

                }.build()
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(notificationId, notification)
    }

    private fun createNotificationBuilder(): NotificationCompat.Builder {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = "fcm_fallback_notification_channel"
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // The channel is created only on the first call; later calls find it and reuse it.
            if (nm.getNotificationChannel(channelId) == null) {
                val channelName = context.getString(R.string.fcm_fallback_notification_channel_label)
                val importance = NotificationManager.IMPORTANCE_HIGH

                val notificationChannel = NotificationChannel(channelId, channelName, importance)
                nm.createNotificationChannel(notificationChannel)
            }
            return NotificationCompat.Builder(context, channelId)
        } else
            return NotificationCompat.Builder(context)
    }

    companion object {

        // Picasso holds targets weakly, so pending ones are kept here until they complete.
        private val pendingTargets = mutableSetOf<Target>()

        private fun fetchImageAndNotify(imageUrl: Uri, builder: ExpFirebaseNotificationBuilder, remoteMessage: RemoteMessage) {
            Picasso.get()
                    .load(imageUrl)
                    .into(object : Target {
                        override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {
                            // The target is removed on either outcome so it can be collected, and
                            // the failure path still posts the text-only notification.
                            pendingTargets.remove(this)
                            builder.showNotification(remoteMessage, null)
                        }

                        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                            pendingTargets.remove(this)
                            builder.showNotification(remoteMessage, bitmap)
                        }

                        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
                    }.also { pendingTargets.add(it) })
        }
    }
}
