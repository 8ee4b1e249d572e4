/*
 * Groups the app's R ids by kind (color, view id, layout and string) under fixed names. Each field
 * simply aliases one R id, so renaming a resource means changing only the matching line here.
 */
package res;

import com.midelia.suianju.R;

/**
 * The resource ids that the shared base classes look up.
 */
public final class AppConstants {

    /**
     * A private constructor: only the nested classes' static fields are used.
     */
    private AppConstants() {
    }

    public static final class Colors {
        public static final int STATUS_BAR = R.color.status_bar;
    }

    public static final class Id {
        public static final int CONTENT = R.id.content;
        public static final int recycler_view = R.id.recycler_view;
        public static final int status_view = R.id.status_view;
        public static final int loading_view = R.id.loading_view;
    }

    public static final class Layout {
        public static final int ACTIVITY_CONTAINER = R.layout.activity_container;
        public static final int fragment_base_list = R.layout.fragment_base_list;
    }

    public static final class StringKeys {
        public static final int APP_NAME = R.string.app_name;
        public static final int DEFAULT_LOG_TAG = R.string.default_log_tag;
    }

    public static final class StringRes {
        public static final int MEDIA_DIR_NAME = R.string.media_dir_name;
    }
}
