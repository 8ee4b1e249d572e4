// Stand-in for DiDi DoKit (io.github.didi.dokit:dokitx), the in-app debug panel, whose Android
// library does not run here: the Builder keeps the settings and build() records that DoKit is on.
package com.didichuxing.doraemonkit;

import android.app.Application;

public final class DoKit {

    private static volatile String productId;

    private DoKit() {
    }

    /** The product id of the last build(), or null before any. */
    public static String getProductId() {
        return productId;
    }

    public static class Builder {
        private final Application app;
        private String productId;

        public Builder(Application app) {
            this.app = app;
        }

        public Builder productId(String productId) {
            this.productId = productId;
            return this;
        }

        public void build() {
            DoKit.productId = productId;
        }
    }
}
