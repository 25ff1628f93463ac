/*
 * Builds the platform intents used to leave the app: settings screens, mail, links, the store page
 * and share sheets. Each function returns an Intent without starting it, so the caller launches
 * it. createSendToIntent hands a reserved address to createFeedbackIntent. createOpenLinkIntent
 * asks the package manager for handlers and returns one targeted intent, a chooser or a plain VIEW
 * intent.
 */
package app.navigation

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Base64
import se.brinevo.launcher.sport.R
import se.brinevo.lib.navigation.NavigationRequest

internal object IntentFactory {
    /**
     * Settings reads the target app from a package: URI, so the name goes into the data rather
     * than into an extra.
     */
    fun createAppDetailsIntent(packageName: String): Intent {
        return Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            data = Uri.parse("package:$packageName")
        }
    }

    fun createSendToIntent(address: String): Intent {
        // The reserved literal is not a URI, so it is matched before parsing and turned into the
        // prefilled feedback mail.
        return if (address == "feedback-mail") {
            createFeedbackIntent()
        } else {
            Intent(Intent.ACTION_SENDTO).apply {
                data = Uri.parse(address)
            }
        }
    }

    fun createFeedbackIntent(): Intent {
        val deviceInfo: String = "\n\n\n--------------------------------\n" +
                "Android version: ${android.os.Build.VERSION.RELEASE}\n" +
                "Application: sport\n" +
                "App version: 8.6.11"

        // The same text is appended again as Base64, and DEFAULT flags wrap the encoded output
        // with line breaks.
        val deviceInfoEncoded = deviceInfo + "\nEncoded: " + Base64.encodeToString(deviceInfo.toByteArray(), Base64.DEFAULT)

        val feedbackEmailAddress = arrayOf("feedback@app.example")

        return Intent(Intent.ACTION_SENDTO).apply {
            // A bare mailto: URI keeps SENDTO to mail apps, while recipients go in EXTRA_EMAIL as
            // the String array that extra expects.
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_SUBJECT, "Feedback om Appen")
            putExtra(Intent.EXTRA_EMAIL, feedbackEmailAddress)
            putExtra(Intent.EXTRA_TEXT, deviceInfoEncoded)
        }
    }

    /**
     * An installed app's package name opens that app. Any other address opens as a VIEW intent,
     * and an intent: URL as the browsable intent that it describes, without its component or
     * selector.
     */
    fun createViewIntent(context: Context, url: String): Intent =
        context.packageManager.getLaunchIntentForPackage(url) ?: Intent.parseUri(url, Intent.URI_INTENT_SCHEME).apply {
            // BROWSABLE limits resolution to activities that declare they can be opened from
            // links.
            addCategory(Intent.CATEGORY_BROWSABLE)
            component = null
            selector = null
        }

    fun createMarketIntent(packageName: String): Intent {
        return Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
    }

    fun createNotificationSettingsIntent(context: Context): Intent {
        // Per-app notification settings exist from API 26, so older releases get the app details
        // screen.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                putExtra(Settings.EXTRA_APP_PACKAGE, "se.brinevo.launcher.sport")
            }
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.fromParts("package", context.packageName, null)
            }
        }
    }

    fun createShareIntent(dialogTitle: String, request: NavigationRequest.ShareRequest): Intent {
        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_SUBJECT, request.headline)
            putExtra(Intent.EXTRA_TEXT, request.url)
            type = "text/plain"
        }
        return Intent.createChooser(sendIntent, dialogTitle)
    }

    fun createOpenLinkIntent(
        context: Context,
        url: String,
        packageName: String = context.packageName
    ): Intent {
        val suggestedIntent = Intent.parseUri(url, 0)
        // An address starting with this prefix is treated as a package name and opened through its
        // launch intent, skipping the handler query below.
        if (url.indexOf("se.brinevo.launcher") == 0) {
            return context.packageManager.getLaunchIntentForPackage(url)!!
        }
        val packageManager = context.packageManager
        val resolveInfoList = packageManager.queryIntentActivities(suggestedIntent, PackageManager.MATCH_DEFAULT_ONLY)

        // Leave out activities belonging to the given package
        val resolveInfoWithoutOwnPackage = resolveInfoList.filter {
            val activityPackageName = it.activityInfo.packageName
            // The check uses contains, not equality, so any package whose name includes
            // packageName is dropped too.
            activityPackageName.contains(packageName).not()
        }

        if (resolveInfoWithoutOwnPackage.isEmpty()) {
            val browserIntent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(url)
            }
            return browserIntent
        }

        val intentList = resolveInfoWithoutOwnPackage.mapTo(ArrayList()) {
            Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                setPackage(it.activityInfo.packageName)
            }
        }

        // With one handler, its package-pinned intent is returned as is. With three, the first
        // becomes the chooser target and the other two go in EXTRA_INITIAL_INTENTS, so each app is
        // listed once.
        return if (intentList.size == 1) {
            intentList.first()
        } else {
            val chooser = Intent.createChooser(intentList.removeAt(0), context.getString(R.string.open_link_with))
            // Assigning flags replaces any already set, and NEW_TASK lets the chooser start from a
            // non-activity context.
            chooser.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toTypedArray())
            chooser
        }
    }
}
