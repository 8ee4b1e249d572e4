/*
 * Supplies one mock: a URL fragment to match and the body to return for it.
 */
package net.landevex;

public interface MockRule {
    String getUrlKey();

    String getMockBody();
}
