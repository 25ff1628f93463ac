/*
 * Gives each v0_2 equality, a hash and text built from a(), b() and getType(). When b() is set,
 * the text is just an asterisk, and unless c1_2.v matches, the type's own hash is left out.
 */
package gc;

public abstract class w0_2 implements  v0_2{

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof v0_2)) return false;

        v0_2 that = (v0_2) o;

        if (b() != that.b()) return false;
        // Uses != here, so the two count as equal only when a() returns the very same instance.
        if (a() != that.a()) return false;
        if (!getType().equals(that.getType())) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = a().hashCode();
        // When c1_2.v holds, the hash ignores b() and the type's hash. For example, a hash of 5
        // from a() gives 5 * 31 + 19 = 174.
        return c1_2.v(getType()) ?
                result  * 31 + 19 :
                result * 31 + (b() ? 17 : getType().hashCode());
    }

    @Override
    public String toString() {
        if (b()) {
            return "*";
        }
        else if (this.a() == h1_2.INVARIANT) {
            // INVARIANT is not printed, so only the type shows. Any other a() value is printed
            // before the type, with a space between.
            return getType().toString();
        }
        else {
            return a() + " " + getType();
        }
    }
}
