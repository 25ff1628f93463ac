package se.zenravel.mobileanalytics.framework

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

/**
 *  Launches [intent] for a result once the lifecycle owner is created and passes the result to [onResult].
 */
class ActivityResultImpl(
    private val registry: ActivityResultRegistry,
    private val intent: Intent,
    lifecycleOwner: LifecycleOwner,
    private val onResult: (ActivityResult) -> Unit,
) : LifecycleObserver {

    /**
     * Assigned in onCreate, so reading it before the owner reaches ON_CREATE throws.
     */
    private lateinit var startForResult: ActivityResultLauncher<Intent>

    init {
        lifecycleOwner.lifecycle.removeObserver(this)
        lifecycleOwner.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        // Registration waits for ON_CREATE of the owner rather than happening in init.
        startForResult = registry.register(
            "key",
            ActivityResultContracts.StartActivityForResult(),
            object : ActivityResultCallback<ActivityResult> {
                /**
                 * Called with the result of the activity launched by [ActivityResultLauncher]
                 *
                 * @param result The result returned from the activity result destination.
                 */
                override fun onActivityResult(result: ActivityResult) {
                    onResult.invoke(result)
                }
            }
        )

        // Any exception from launch is reported to onResult as a cancelled result.
        try {
            startForResult.launch(intent)
        } catch (e: Exception) {
            onResult.invoke(ActivityResult(Activity.RESULT_CANCELED, null))
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        if (::startForResult.isInitialized) {
            startForResult.unregister()
        }
    }
}
