/*
 * Value object pairing two DataCharacter values with a FinderPattern and an enabled flag. Equality
 * and hashing cover the two characters and the pattern, each compared null-safely. They leave out
 * the flag, so two requests that differ only in enabled are equal and hash alike.
 */
package app.sync;

import com.google.zxing.oned.rss.DataCharacter;
import com.google.zxing.oned.rss.FinderPattern;

public final class SyncRequest {
    private final DataCharacter first;
    private final DataCharacter second;
    private final FinderPattern delegate;
    private final boolean enabled;

    public SyncRequest(DataCharacter first, DataCharacter second, FinderPattern delegate, boolean enabled) {
        this.first = first;
        this.second = second;
        this.delegate = delegate;
        this.enabled = enabled;
    }

    /**
     * Two nulls count as equal, and a null against a non-null is unequal; otherwise the first
     * value's equals decides.
     */
    private static boolean equalsNullSafe(Object a, Object b) {
        if (a == null) {
            return b == null;
        }
        return a.equals(b);
    }

    private static int hashOrZero(Object value) {
        return value == null ? 0 : value.hashCode();
    }

    public FinderPattern getDelegate() {
        return delegate;
    }

    public DataCharacter getFirst() {
        return first;
    }

    public DataCharacter getSecond() {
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

    /**
     * True when second is null; equals treats such a request as matching only another one whose
     * second is also null.
     */
    public boolean hasNoSecond() {
        return this.second == null;
    }

    @Override
    public int hashCode() {
        // XOR of the three hashes, with null counting as 0. Because XOR ignores order, two
        // requests with first and second swapped hash alike yet are unequal.
        return hashOrZero(this.first) ^ hashOrZero(this.second) ^ hashOrZero(this.delegate);
    }

    @Override
    public String toString() {
        StringBuilder append = new StringBuilder().append("[ ").append(this.first).append(" , ").append(this.second).append(" : ");
        FinderPattern delegate = this.delegate;
        // A null delegate prints as "null" instead of calling getValue() on it.
        return append.append(delegate == null ? "null" : Integer.valueOf(delegate.getValue())).append(" ]").toString();
    }
}
