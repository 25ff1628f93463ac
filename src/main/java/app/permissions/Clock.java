package app.permissions;

/** The time source, so that time-dependent code can be given another clock. */
public interface Clock {
   long currentTimeMillis();
}
