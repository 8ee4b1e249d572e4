package setup;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Moves the Wi-Fi set-up wizard between its step fragments inside WifiConfigStepActivity: the next
 * step takes the current step's place (and its arguments, so the mode goes along).
 */
public final class WizardSteps {
    public static final String STEP1 = "/module_iot/activity/wifi_config_step1";
    public static final String STEP2 = "/module_iot/activity/wifi_config_step2";
    public static final String STEP3 = "/module_iot/activity/wifi_config_step3";

    private WizardSteps() {
    }

    public static void show(Object view, String path) {
        // view must be a Fragment; anything else throws ClassCastException.
        Fragment current = (Fragment) view;
        // A copy, so changes by the next step do not reach the current step's arguments.
        Bundle args = current.getArguments() == null ? new Bundle() : new Bundle(current.getArguments());
        Fragment next = (Fragment) ARouter.getInstance().build(path).with(args).navigation();
        // Replaces in the current fragment's own container, tagged by path; no back-stack entry is
        // added.
        current.getParentFragmentManager().beginTransaction().replace(current.getId(), next, path).commit();
    }

    public static void close(Object view) {
        ((Fragment) view).requireActivity().finish();
    }
}
