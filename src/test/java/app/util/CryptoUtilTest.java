/*
 * Checks that the hashing helpers give fixed lowercase hex strings and that the DES, RSA and
 * signature helpers restore or verify their input.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CryptoUtilTest {

    @Test
    public void md5HexIsUnsignedAndKeepsLeadingZeros() {
        // md5("jk8ssl") starts with a zero byte; md5("a") has its top bit set (signed it went negative).
        assertEquals("0000000018e6137ac2caab16074784a6", CryptoUtil.md5Hex("jk8ssl"));
        assertEquals("0cc175b9c0f1b6a831c399e269772661", CryptoUtil.md5Hex("a"));
    }

    @Test
    public void desAndRsaAndSignatureRoundTrip() {
        // An eight-character DES key; the text includes non-ASCII characters, so the string's
        // encoding must survive the round trip.
        assertEquals("设备 secret", CryptoUtil.desDecryptToString("12345678", CryptoUtil.desEncryptToString("12345678", "设备 secret")));
        // Data encrypted with the private key must decrypt with the matching public key held by
        // CryptoUtil.
        assertArrayEquals("abc".getBytes(), CryptoUtil.rsaPublicDecrypt(CryptoUtil.rsaPrivateEncrypt("abc")));
        byte[] data = "payload".getBytes();
        // A SHA256withRSA signature over the bytes verifies against the same bytes.
        assertTrue(CryptoUtil.verifySignature(data, CryptoUtil.signSha256WithRsa(data)));
        // SHA-1 is also given as lowercase hex, 40 digits long.
        assertEquals("a94a8fe5ccb19ba61c4c0873d391e987982fbbd3", CryptoUtil.sha1Hex("test"));
    }
}
