/*
 * Starts a minimal AbstractBaseActivity subclass and checks that its window's status bar colour
 * equals the status_bar colour resource.
 */
package rom.autostart;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.midelia.lib.base.mvp.AbstractBaseActivity;
import com.midelia.suianju.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusBarColourTest {

    /**
     * Empty initContent, so only the base class's own setup affects the window.
     */
    public static class Screen extends AbstractBaseActivity {
        @Override
        public void initContent(Bundle savedInstanceState) {
        }
    }

    @Test
    public void everyScreenGetsTheStatusBarColour() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        int expected = screen.getResources().getColor(R.color.status_bar);
        assertEquals(expected, screen.getWindow().getStatusBarColor());
    }
}
