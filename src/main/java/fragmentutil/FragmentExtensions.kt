package fragmentutil

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Collects [stateFlow] in the fragment's lifecycle scope and passes each value to [collector].
 */
internal inline fun <T> Fragment.registerStateFlow(stateFlow: StateFlow<T>, crossinline collector: (value: T) -> Unit) =
    lifecycleScope.launchWhenStarted { stateFlow.collect { collector(it) } }
