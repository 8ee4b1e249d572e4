/*
 * Runs two widget bindings under Robolectric. The consumer from RadioGroupCheckedKt.checked should
 * check the radio button with the given id and clear the group on -1. The observable from
 * SeekBarBindingsKt.progressChanges should emit the current progress at subscription and then each
 * new progress.
 */
package rxbinding.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.observers.TestObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetBindingsTest {

    @Test
    public void checkedConsumerChecksTheGivenIdAndClearsOnMinusOne() throws Throwable {
        RadioGroup group = new RadioGroup(RuntimeEnvironment.getApplication());
        RadioButton first = new RadioButton(RuntimeEnvironment.getApplication());
        // Views built in code have no id, so ids are set by hand; the group checks buttons by
        // these ids.
        first.setId(11);
        RadioButton second = new RadioButton(RuntimeEnvironment.getApplication());
        second.setId(22);
        group.addView(first);
        group.addView(second);
        Consumer<? super Integer> checked = RadioGroupCheckedKt.checked(group);

        checked.accept(22);
        assertEquals(22, group.getCheckedRadioButtonId());
        checked.accept(-1);
        assertEquals(-1, group.getCheckedRadioButtonId());
    }

    @Test
    public void seekBarProgressChangesEmitInitialThenNewProgress() {
        SeekBar seekBar = new SeekBar(RuntimeEnvironment.getApplication());
        seekBar.setMax(100);
        seekBar.setProgress(10);
        TestObserver<Integer> progress = SeekBarBindingsKt.progressChanges(seekBar).test();

        // setProgress from code still calls the seek bar's change listener (with fromUser false),
        // so 40 follows the initial 10.
        seekBar.setProgress(40);
        progress.assertValues(10, 40);
    }
}
