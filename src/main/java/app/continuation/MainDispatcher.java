/*
 * Base for main dispatchers whose string form names them by comparing identity with
 * Dispatchers.getMain() and its immediate variant, falling back to class name and hex address.
 */
package app.continuation;

public abstract class MainDispatcher extends CoroutineDispatcher {

    public abstract MainDispatcher getImmediate();

    protected final String getDispatcherName() {
        MainDispatcher main = Dispatchers.getMain();
        if (this == main) return "Dispatchers.Main";
        MainDispatcher immediate = null;
        try {
            // A main dispatcher without an immediate variant throws here; immediate stays null and
            // only the first match can succeed.
            immediate = main.getImmediate();
        } catch (UnsupportedOperationException e) {
            // ignore
        }
        if (this == immediate) return "Dispatchers.Main.immediate";
        return null;
    }

    @Override
    public String toString() {
        String s = getDispatcherName();
        return s != null ? s : (DebugNames.getClassSimpleName(this) + '@' + DebugNames.getHexAddress(this));
    }
}
