package sign;

import android.util.Base64;

/**
 * Bytes as text: Base64 without line breaks.
 */
public final class ByteEncoder {

    private ByteEncoder() {
    }

    public static String encode(byte[] bytes) {
        // NO_WRAP keeps the output on one line, with no trailing newline.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
