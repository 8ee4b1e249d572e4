package setup;

import contract.WifiStep4_1Contract;

/**
 * Presenter base of wizard steps 4_1 and 5: next and cancel are the primary and secondary actions.
 */
public abstract class BaseConfigFailurePresenter implements WifiStep4_1Contract {
    protected final View view;

    public BaseConfigFailurePresenter(View view) {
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
         * Two titles, a text and the labels of next and cancel.
         */
        void showStepContent(String contentTitle, String contentTitle2, String contentText, String btnNextText, String btnCancelText);
    }
}
