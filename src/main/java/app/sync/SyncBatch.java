/*
 * Holds a list of SyncRequest items together with a limit and a completeness flag. The constructor
 * copies the given list, so later structural changes to the caller's list don't reach the batch.
 * Equality and hashing cover the items and the flag but not the limit, so two batches that differ
 * only in limit are equal.
 */
package app.sync;

import java.util.ArrayList;
import java.util.List;

public final class SyncBatch {
    private final boolean complete;
    private final List<SyncRequest> items;
    private final int limit;

    @Override
    public final String toString() {
        return "{ " + this.items + " }";
    }

    public SyncBatch(List<SyncRequest> list, int limit, boolean complete) {
        this.items = new ArrayList(list);
        this.limit = limit;
        this.complete = complete;
    }

    public List<SyncRequest> getItems() {
        return this.items;
    }

    public int getLimit() {
        return this.limit;
    }

    /**
     * Compares element by element in order, as List.equals does, against any List type.
     */
    public boolean sameItems(List<SyncRequest> list) {
        return this.items.equals(list);
    }

    public boolean isComplete() {
        return this.complete;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SyncBatch)) {
            return false;
        }
        SyncBatch syncBatch = (SyncBatch) obj;
        return this.items.equals(syncBatch.getItems()) && this.complete == syncBatch.complete;
    }

    @Override
    public int hashCode() {
        return this.items.hashCode() ^ Boolean.valueOf(this.complete).hashCode();
    }
}
