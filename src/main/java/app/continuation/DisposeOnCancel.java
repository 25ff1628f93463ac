/*
 * Adapts a disposable handle to cancellation: cancelling it, through onCancel or through invoke,
 * disposes the wrapped handle.
 */
package app.continuation;

import kotlin.Unit;

final class DisposeOnCancel extends CancelHandler {
    private final DisposableHandle handle;

    public DisposeOnCancel(DisposableHandle handle) {
        this.handle = handle;
    }

    @Override
    public void onCancel(Throwable cause) {
        handle.dispose();
    }

    @Override
    public Object invoke(Object cause) {
        // The argument is cast to Throwable, so any other object throws ClassCastException before
        // dispose runs.
        onCancel((Throwable) cause);
        return Unit.INSTANCE;
    }

    @Override
    public String toString() {
        return "DisposeOnCancel[" + handle + ']';
    }
}
