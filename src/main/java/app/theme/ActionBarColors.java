/*
 * Immutable value holding three int colors. Equality, hashing and the text form are all based on
 * those three fields, so two instances with the same colors compare equal and hash alike, which
 * lets them serve as map keys or be compared for change.
 */
package app.theme;

public final class ActionBarColors {
    private final int primaryColor;
    private final int titleColor;
    private final int backgroundColor;

    public final int getPrimaryColor() {
        return this.primaryColor;
    }

    public final int getTitleColor() {
        return this.titleColor;
    }

    public final int getBackgroundColor() {
        return this.backgroundColor;
    }

    @Override
    public boolean equals(Object other) {
        // The same reference returns true at once. Otherwise the objects are equal only when other
        // is an ActionBarColors whose three colors all match; null fails the instanceof check.
        if (this != other) {
            if (other instanceof ActionBarColors) {
                ActionBarColors colors = (ActionBarColors) other;
                if (this.primaryColor == colors.primaryColor) {
                    if (this.titleColor == colors.titleColor) {
                        if (this.backgroundColor == colors.backgroundColor) {
                            return true;
                        }
                    }
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        int hash = this.primaryColor;
        // Combines the fields with a 31 multiplier in field order; for example, colors 1, 2, 3
        // give (1*31+2)*31+3 = 1026. Int overflow wraps silently, but the result stays consistent
        // with equals.
        return (hash * 31 + this.titleColor) * 31 + this.backgroundColor;
    }

    @Override
    public String toString() {
        return "ActionBarColors(primaryColor=" + this.primaryColor + ", titleColor=" + this.titleColor + ", backgroundColor=" + this.backgroundColor + ")";
    }

    public ActionBarColors(int primaryColor, int titleColor, int backgroundColor) {
        this.primaryColor = primaryColor;
        this.titleColor = titleColor;
        this.backgroundColor = backgroundColor;
    }
}
