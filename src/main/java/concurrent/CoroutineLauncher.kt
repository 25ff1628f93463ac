package concurrent

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Starts the podcast player's coroutines: [launch] and [launchOnBackground] on the IO dispatcher,
 * [launchOnMain] on the main thread. One failed coroutine does not cancel the others.
 */
class CoroutineLauncher {
    private val scope = CoroutineScope(SupervisorJob())

    fun launch(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(Dispatchers.IO, block = block)

    fun launchOnMain(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(Dispatchers.Main, block = block)

    fun launchOnBackground(handler: CoroutineExceptionHandler, block: suspend CoroutineScope.() -> Unit): Job =
        scope.launch(Dispatchers.IO + handler, block = block)
}
