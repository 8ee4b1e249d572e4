/*
 * Base presenter for the device-reset step. The contract's next and cancel are forwarded to the
 * abstract primary and secondary actions, so each subclass decides what the two buttons do and
 * draws the step through the held View.
 */
package setup;

import contract.WifiStep1Contract;

/**
 * Presenter base of wizard step 1: next and cancel are the primary and secondary actions.
 */
public abstract class BaseResetDevicePresenter implements WifiStep1Contract {
    protected final View view;

    public BaseResetDevicePresenter(View view) {
        this.view = view;
    }

    public abstract void onPrimaryAction();

    public abstract void onSecondaryAction();

    @Override
    public void next() {
        onPrimaryAction();
    }

    @Override
    public void cancel() {
        onSecondaryAction();
    }

    public interface View {
        void showStepContent(String contentTitle, int img, String imgText, String contentText, String contentText2, String btnNextText, String btnCancelText);
    }
}
