/*
 * Tracking source whose toString gives a lowercase label for each constant instead of the constant
 * name.
 */
package se.brinevo.lib.tracking;

import kotlin.NoWhenBranchMatchedException;

public enum TrackingSource {
    PUSH,
    EXTERNAL,
    WIDGET,
    INTERNAL;

    @Override
    public String toString() {
        String str;
        switch (this) {
            case PUSH:
                // PUSH maps to push_notification, not just push.
                str = "push_notification";
                break;
            case EXTERNAL:
                str = "external";
                break;
            case WIDGET:
                str = "widget";
                break;
            case INTERNAL:
                str = "internal";
                break;
            default:
                // Unreachable while every constant has a case above; a new constant without a case
                // throws here.
                throw new NoWhenBranchMatchedException();
        }
        return str;
    }
}
