/*
 * Computes HMAC-SHA1 signatures keyed with a device secret, either over a client id alone or over
 * a sorted, newline-joined topic list followed by the client id.
 */
package sign;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSigner {

    public static String hmacSha1(String input, String messageKey) throws NoSuchAlgorithmException, InvalidKeyException {
        Charset utf8 = Charset.forName("UTF-8");
        Mac mac = Mac.getInstance("HmacSHA1");
        SecretKeySpec signingKey = new SecretKeySpec(messageKey.getBytes(utf8), "HmacSHA1");
        mac.init(signingKey);
        // Key and input are both encoded as UTF-8, and the raw 20-byte digest is turned into a
        // string by ByteEncoder.
        byte[] rawMac = mac.doFinal(input.getBytes(utf8));
        return ByteEncoder.encode(rawMac);
    }

    public static String sign(String clientId, String deviceSecret) throws NoSuchAlgorithmException, InvalidKeyException {
        return hmacSha1(clientId, deviceSecret);
    }

    public static String signTopic(String topic, String clientId, String deviceSecret) throws NoSuchAlgorithmException,
            InvalidKeyException {
        // A mutable list is needed because signTopics sorts its argument in place.
        List<String> topics = new ArrayList<>();
        topics.add(topic);
        return signTopics(topics, clientId, deviceSecret);
    }

    public static String signTopics(List<String> topics, String clientId, String deviceSecret) throws
            NoSuchAlgorithmException,
            InvalidKeyException {
        // 排序后的topic逐行拼接, 末尾接上clientId
        Collections.sort(topics);
        String topicString = "";
        for (String topic : topics) {
            topicString += topic + "\n";
        }
        String paramsString = topicString + clientId;
        return hmacSha1(paramsString, deviceSecret);
    }
}
