/*
 * Dialog with no title bar that shows a localized title and message from string resource ids, plus
 * one OK button that closes it. The ids are turned into text in onCreate through
 * LVATabUtilities.context, not the context passed to the constructor.
 */
package com.brideno.refactor.customView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;

public class LVADialog extends Dialog {
    /**
     * Holds resource ids rather than text, so the text is looked up and localized each time the
     * dialog is built.
     */
    @StringRes
    private int message;
    @StringRes
    private int title;
    
    public LVADialog(@NonNull Context context, @StringRes int title, @StringRes int message) {
        super(context);
        this.message = message;
        this.title = title;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to come before setContentView, because Android rejects window features
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_lva_dialog);
        String title = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(this.title));
        String message = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(this.message));
        TextView tvTitleCustom = findViewById(R.id.title);
        TextView tvMessageCustom = findViewById(R.id.message);
        tvTitleCustom.setText(title);
        tvMessageCustom.setText(message);
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
