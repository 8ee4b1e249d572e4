package setup;

import contract.WifiStep4_0Contract;

/**
 * Presenter base of wizard step 4_0: next and cancel are the primary and secondary actions.
 */
public abstract class BaseConfigSuccessPresenter implements WifiStep4_0Contract {
    protected final View view;

    public BaseConfigSuccessPresenter(View view) {
        this.view = view;
    }

    /**
     * Subclasses decide what next and cancel mean; this class only forwards them.
     */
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
        /**
         * Two titles, an image resource id and two button labels.
         */
        void showStepContent(String contentTitle, String contentTitle2, int img, String btnAction1Text, String btnAction2Text);
    }
}
