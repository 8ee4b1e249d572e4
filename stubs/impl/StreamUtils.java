// Stands in for the stream helper of Huawei AGConnect core (com.huawei.agconnect:agconnect-core, not on
// Maven Central) that storage.StreamLoader calls: closes a stream, ignoring null and close errors.
package impl;

import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils {
    private StreamUtils() {
    }

    public static void closeQuietly(InputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException ignored) {
            // nothing to do: the stream is being discarded
        }
    }
}
