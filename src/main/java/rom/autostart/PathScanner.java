package rom.autostart;

import app.util.AppContext;

/**
 * Has the media scanner index one saved file.
 */
public class PathScanner {
    public void scan(String path) {
        // Each call creates a new scanner for one path.
        new MediaScanner(AppContext.getApplication()).scan(new String[]{path}, null);
    }
}
