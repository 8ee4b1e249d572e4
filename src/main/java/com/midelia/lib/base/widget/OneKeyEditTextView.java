/*
 * Compound view pairing an EditText with a clear icon. A text watcher shows the icon while the
 * field holds text, and tapping the icon empties the field. Callers reach the field through
 * getEtContent.
 */
package com.midelia.lib.base.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.midelia.suianju.R;

/**
 * Input field with a button that clears it in one tap; the button shows only while there is text.
 */
public class OneKeyEditTextView extends FrameLayout {
    private final EditText etContent;

    public OneKeyEditTextView(Context context) {
        this(context, null);
    }

    public OneKeyEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_one_key_edit_text, this, true);
        etContent = findViewById(R.id.et_one_key_content);
        ImageView clearButton = findViewById(R.id.iv_one_key_clear);
        // Hidden at first because the field starts empty and the watcher fires only on later
        // changes.
        clearButton.setVisibility(GONE);
        // Setting empty text runs afterTextChanged, which hides the button again, so the click
        // needs no visibility code of its own.
        clearButton.setOnClickListener(v -> etContent.setText(""));
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including text set from code through getEtContent. One
                // character shows the button, and deleting the last one hides it.
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    public EditText getEtContent() {
        return etContent;
    }
}
