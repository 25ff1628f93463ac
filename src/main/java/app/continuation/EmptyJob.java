/*
 * Represents an incomplete job state with no handler list, fixed at construction as either active
 * or new.
 */
package app.continuation;

final class EmptyJob implements Incomplete {
    private final boolean active;

    public EmptyJob(boolean active) {
        this.active = active;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public String toString() {
        return "Empty{" + (isActive() ? "Active" : "New") + '}';
    }

    @Override
    public ActiveHandlerList getList() {
        // Returns null, because this state carries no handler list.
        return null;
    }
}
