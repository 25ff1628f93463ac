package se.brinevo.lib

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * Takes the links the app opens while deep links are switched on (MainActivity enables and disables it by the
 * feature flag) and hands each one to MainActivity.
 */
class DeepLinkRedirectActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(intent).setClass(this, MainActivity::class.java))
        finish()
    }
}
