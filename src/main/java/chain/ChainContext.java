package chain;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * What the vendor settings chain starts its screens from: the fragment that waits for the user to
 * come back, in onActivityResult with {@link #REQUEST_CODE}.
 */
public class ChainContext {
    /**
     * The request code the fragment's onActivityResult must match.
     */
    public static final int REQUEST_CODE = 101;

    private final Fragment fragment;

    public ChainContext(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A new task would answer the result at once, before the user has changed anything, so the
     * screen is started in this task.
     */
    public void startActivity(Intent intent) {
        // Only the NEW_TASK bit is cleared; the other flags stay.
        intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public String toString() {
        return "ChainContext{" + fragment + "}";
    }
}
