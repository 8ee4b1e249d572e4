/*
 * Opens an input stream from a context the first time it is needed, using the subclass's open
 * method. The stream is cached and closed quietly on request.
 */
package storage;

import android.content.Context;

import java.io.InputStream;

import impl.StreamUtils;

public abstract class StreamLoader {

    private final Context context;
    private InputStream stream;

    public StreamLoader(Context context) {
        this.context = context;
    }

    public final void close() {
        StreamUtils.closeQuietly(stream);
    }

    public abstract InputStream open(Context context);


    public InputStream getStream() {
        // Later calls return the cached stream, even after close.
        if (stream == null) {
            stream = open(context);
        }
        return stream;
    }
}
