/*
 * Keeps a map from key to MQTT Wi-Fi configuration in one key-value entry. save reads the whole
 * map, puts one entry and writes the whole map back, so a key saved twice keeps only its latest
 * configuration, still in its first position.
 */
package store;

import com.google.gson.reflect.TypeToken;
import com.midelia.iot.vo.MqttWifiConfigVo;

import java.util.LinkedHashMap;
import java.util.Map;

import app.util.KvStore;

/**
 * The gateways configured on this phone, by key, kept in the app's key-value store.
 */
public final class GatewayStore {
    private static final String KEY_SAVED_GATEWAYS = "iot_saved_modify_gateway";

    private GatewayStore() {
    }

    public static void save(String key, MqttWifiConfigVo config) {
        Map<String, MqttWifiConfigVo> saved = getSavedModifyGateway();
        saved.put(key, config);
        KvStore.put(KEY_SAVED_GATEWAYS, saved);
    }

    public static Map<String, MqttWifiConfigVo> getSavedModifyGateway() {
        Map<String, MqttWifiConfigVo> saved = KvStore.getJsonObject(KEY_SAVED_GATEWAYS, new TypeToken<LinkedHashMap<String, MqttWifiConfigVo>>() {
        });
        // A null read (nothing stored yet) becomes a new empty map, so save can put into it on
        // first use.
        return saved == null ? new LinkedHashMap<>() : saved;
    }
}
