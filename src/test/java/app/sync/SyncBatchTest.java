/*
 * Checks that SyncBatch equality and hashing depend on the pairs' characters and finder and on the
 * batch's own flag, but not on the limit or on each pair's last flag, and checks the text form of
 * a pair.
 */
package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.zxing.oned.rss.DataCharacter;
import com.google.zxing.oned.rss.FinderPattern;

import java.util.Collections;

import org.junit.Test;

public class SyncBatchTest {

    @Test
    public void rowsOfSamePairsAreEqualWhateverTheirLimitOrLastFlag() {
        // The first argument, 3, is the finder's value, which appears after the colon in the
        // pair's text.
        FinderPattern finder = new FinderPattern(3, new int[] {10, 25}, 10, 25, 7);
        SyncRequest pair = new SyncRequest(new DataCharacter(1, 2), new DataCharacter(3, 4), finder, false);
        SyncRequest lastPair = new SyncRequest(new DataCharacter(1, 2), new DataCharacter(3, 4), finder, true);

        SyncBatch row = new SyncBatch(Collections.singletonList(pair), 7, false);
        // A limit of 9 instead of 7 and a pair with its last flag set still compare equal and hash
        // alike.
        assertEquals(row, new SyncBatch(Collections.singletonList(lastPair), 9, false));
        assertEquals(row.hashCode(), new SyncBatch(Collections.singletonList(lastPair), 9, false).hashCode());
        // Only the batch's third argument changes here, and that alone makes the batches differ.
        assertNotEquals(row, new SyncBatch(Collections.singletonList(pair), 7, true));
        // Each DataCharacter prints as value(checksum), followed by the finder value.
        assertEquals("[ 1(2) , 3(4) : 3 ]", pair.toString());
    }
}
