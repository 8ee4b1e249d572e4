package app.sync;

import zb.b_2;
import zb.c_2;

/**
 * Equality and hashing cover first, second and delegate only, so two requests that differ only in
 * enabled count as equal.
 */
public final class SyncRequest {
    private final b_2 first;
    private final b_2 second;
    private final c_2 delegate;
    private final boolean enabled;

    public SyncRequest(b_2 first, b_2 second, c_2 delegate, boolean enabled) {
        this.first = first;
        this.second = second;
        this.delegate = delegate;
        this.enabled = enabled;
    }

    private static boolean equalsNullSafe(Object a, Object b) {
        // Two nulls are equal. A null is never equal to a non-null.
        if (a == null) {
            return b == null;
        }
        return a.equals(b);
    }

    private static int hashOrZero(Object value) {
        return value == null ? 0 : value.hashCode();
    }

    public c_2 getDelegate() {
        return delegate;
    }

    public b_2 getFirst() {
        return first;
    }

    public b_2 getSecond() {
        return second;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SyncRequest)) {
            return false;
        }
        SyncRequest syncRequest = (SyncRequest) obj;
        return equalsNullSafe(this.first, syncRequest.first) && equalsNullSafe(this.second, syncRequest.second) && equalsNullSafe(this.delegate, syncRequest.delegate);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean hasNoSecond() {
        return this.second == null;
    }

    @Override
    public int hashCode() {
        // XOR ignores order and cancels equal values. Swapping first and second keeps the hash,
        // and when first equals second and delegate is null the hash is h ^ h ^ 0 = 0.
        return hashOrZero(this.first) ^ hashOrZero(this.second) ^ hashOrZero(this.delegate);
    }

    @Override
    public String toString() {
        StringBuilder append = new StringBuilder().append("[ ").append(this.first).append(" , ").append(this.second).append(" : ");
        c_2 delegate = this.delegate;
        // A null delegate prints as "null" instead of calling c() on it.
        return append.append(delegate == null ? "null" : Integer.valueOf(delegate.c())).append(" ]").toString();
    }
}
