/*
 * Shared no-op handle: disposing does nothing, it reports no parent, and it declines every
 * exception by returning false.
 */
package app.continuation;

public final class NonDisposableHandle implements DisposableHandle, ChildJob {
    public static final NonDisposableHandle INSTANCE = new NonDisposableHandle();

    private NonDisposableHandle() {
    }

    @Override
    public boolean handleException(Throwable exception) {
        return false;
    }

    @Override
    public ParentJob getParent() {
        return null;
    }

    @Override
    public void dispose() {

    }

    @Override
    public String toString() {
        return "NonDisposableHandle";
    }
}
