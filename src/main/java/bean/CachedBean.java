package bean;

/**
 * A bean kept in KvStore as JSON; ServiceT reads one back under the key "a".
 */
public class CachedBean {
}
