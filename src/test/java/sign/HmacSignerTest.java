/*
 * Checks HmacSigner: hmacSha1 should give the Base64 of the HMAC-SHA1 of the message under the
 * key, and signTopics should sign the sorted topics and the client id, joined by newlines.
 */
package sign;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HmacSignerTest {

    @Test
    public void hmacSha1IsBase64OfTheMac() throws Exception {
        // RFC 2202-style known answer: HMAC-SHA1("key", fox) = de7c9b85b8b78aa6bc8a7a36f70a90701c9db4d9
        assertEquals("3nybhbi3iqa8ino29wqQcBydtNk=",
                HmacSigner.hmacSha1("The quick brown fox jumps over the lazy dog", "key"));
    }

    @Test
    public void topicsAreSortedAndJoinedBeforeTheClientId() throws Exception {
        // The topics are passed out of order, so the expected input "a/topic\nb/topic\nGID@@@dev"
        // shows that signTopics sorts them.
        String signed = HmacSigner.signTopics(new ArrayList<>(Arrays.asList("b/topic", "a/topic")), "GID@@@dev", "secret");
        assertEquals(HmacSigner.hmacSha1("a/topic\nb/topic\nGID@@@dev", "secret"), signed);
    }
}
