package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.RECOVER_STACK_TRACES
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.recoverFromStackFrame
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

// Runs the block right away in the caller's thread, with the completion's context installed,
// and resumes the completion only if the block did not suspend.
internal fun <R, T> (suspend R.() -> T).startCoroutine(
  receiver: R,
  completion: Continuation<T>
) {
  // The probe may wrap the completion, so every resume below goes through the returned
  // continuation.
  val actualCompletion = probeCoroutineCreated(completion)
  val value = try {
    val context = completion.context
    // Restored in finally so the caller's thread never keeps the coroutine's context, even when
    // the block throws.
    val oldValue = updateThreadContext(context, null)
    try {
      (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, actualCompletion)
    } finally {
      restoreThreadContext(context, oldValue)
    }
  } catch (e: Throwable) {
    // A throw from the block goes to the completion, not to the caller. Returning here keeps it
    // from being resumed a second time.
    actualCompletion.resumeWith(Result.failure(e))
    return
  }
  // COROUTINE_SUSPENDED means the block will resume the completion itself later, so resuming here
  // would complete it twice.
  if (value !== COROUTINE_SUSPENDED) {
    @Suppress("UNCHECKED_CAST")
    actualCompletion.resumeWith(Result.success(value as T))
  }
}

// Runs the block right away and returns its result, or COROUTINE_SUSPENDED when the block
// suspended or the coroutine still waits for its children.
internal fun <T, R> ScopeCoroutine<T>.runAndResume(
  receiver: R,
  block: suspend R.() -> T
): Any? {
  val completion: Any? = try {
    (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this)
  } catch (e: Throwable) {
    // A throw is wrapped so it takes the same completion path as a normal result.
    CompletedExceptionally(e)
  }
  if (completion === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
  val result =
    this.makeCompletingOnce(completion)
  // Children are still running, so completion comes later and the caller must suspend.
  if (result === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
  if (result is CompletedExceptionally) {
    val cause = result.cause
    val delegate = uCont
    // Stack recovery only when it is enabled and uCont can act as a stack frame; otherwise the
    // cause is thrown as is.
    throw (if (RECOVER_STACK_TRACES && delegate is CoroutineStackFrame) recoverFromStackFrame(cause, delegate) else cause)
  }
  return result.unboxState()
}
