/*
 * AlertDialog built through a fluent Builder. The setters store the title, the message and each
 * button's text and listener. create copies them onto a new dialog, adding a button only when its
 * text was set.
 */
package widget;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Alert dialog with a title, a message and a negative and a positive button, built by its Builder.
 */
public class CustomDialog extends AlertDialog {

    /**
     * Protected, so instances come from Builder.create or from subclasses.
     */
    protected CustomDialog(Context context) {
        super(context);
    }

    /**
     * Every setter returns the builder for chaining. Calling a setter again replaces the earlier
     * value, so the last call wins.
     */
    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            // Title and message are passed as stored, which is null when their setters were never
            // called.
            dialog.setTitle(title);
            dialog.setMessage(message);
            // A null text skips the button even if a listener was given. A text with a null
            // listener still adds the button.
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            // The dialog is returned without being shown; the caller shows it.
            return dialog;
        }
    }
}
