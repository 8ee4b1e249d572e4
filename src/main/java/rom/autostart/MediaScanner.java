/*
 * Asks the system media scanner to index a batch of files. scan stores the paths and opens the
 * connection. The connected callback submits every path, and the completion callback counts
 * finished files. It disconnects when the count reaches the number of paths.
 */
package rom.autostart;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    private MediaScannerConnection mConnection = null;
    private String[] mFilePaths;
    private String[] mMimeTypes;
    private int mScannedCount;

    public MediaScanner(Context context) {
        mScannedCount = 0;
        mConnection =  new MediaScannerConnection(context, this);
    }

    public void scan(String[] filePaths, String[] mimeTypes) {
        mFilePaths = filePaths;
        mMimeTypes = mimeTypes;
        mConnection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        for (int i = 0; i < mFilePaths.length; i++) {
            if (null == mMimeTypes) {
                mConnection.scanFile(mFilePaths[i], null);
            }
            else {
                // When mimeTypes is not null, it must have at least as many entries as filePaths,
                // matched by index.
                mConnection.scanFile(mFilePaths[i], mMimeTypes[i]);
            }
        }
        // mFilePaths is still needed by onScanCompleted
        mMimeTypes = null;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // The counter is reset after disconnecting, so the same instance can scan another batch.
        if (++mScannedCount == mFilePaths.length) {
            mConnection.disconnect();
            mScannedCount = 0;
        }
    }
}
