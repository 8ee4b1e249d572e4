/*
 * Keeps one DomainManager per fixed string key inside a process-wide singleton. The JVM builds the
 * singleton when InstanceHolder is first used, which getInstance triggers. getManager looks the
 * manager up by key and also records that key as the one last requested.
 */
package domain;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class DomainRegistry implements Serializable {

    private final Map<String, DomainManager> managers;

    private String currentKey;

    public static final DomainRegistry getInstance() {
        return InstanceHolder.getInstance();
    }

    // Keeps the singleton when deserialized.
    private Object readResolve() throws ObjectStreamException {
        return getInstance();
    }

    public DomainManager getManager(@DomainKeys String key) {
        // The key is stored even when no manager is registered for it, in which case the lookup
        // below returns null.
        currentKey = key;
        return managers.get(key);
    }

    /**
     * Both managers are built here once, so every getManager call with the same key returns the
     * same shared instance.
     */
    private DomainRegistry() {
        this.managers = new HashMap<>();

        managers.put(DomainKeys.API_KEY, new InterceptingDomainManager());

        managers.put(DomainKeys.FILE_API_KEY, new PlainDomainManager());
    }

    /**
     * SOURCE retention means this only marks which strings getManager expects and leaves nothing
     * at runtime, so other strings still compile.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DomainKeys {
        String API_KEY = "api";
        String FILE_API_KEY = "file_api";
    }

    public static class InstanceHolder {
        private static final DomainRegistry INSTANCE;

        static {
            INSTANCE = new DomainRegistry();
        }

        private InstanceHolder() {
        }

        public static DomainRegistry getInstance() {
            return INSTANCE;
        }
    }
}
