/*
 * Shows a bottom sheet with one selectable row per subtitle entry and a final "off" row. Tapping a
 * row passes its index and whether it is the off row to the listener, then dismisses. After the
 * first layout the sheet is forced fully expanded, and closing it calls hideSystemUI on the main
 * activity. setItem and setListener must be called before the view is created, because the rows
 * are built once in onCreateView.
 */
package com.brideno.refactor.customView;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetShowTSubtitleFragment extends BottomSheetDialogFragment {

    /**
     * Starts empty, so without setItem the sheet shows only the off row, with position 0.
     */
    private List<String> item = new ArrayList<>();
    private BottomSheetShowSubtitleListener listener;

    /**
     * Replaces the list reference; calling it after onCreateView does not rebuild the rows.
     */
    public void setItem(List<String> item) {
        this.item = item;
    }

    /**
     * Must be set before any row can be tapped, because both click handlers call the listener
     * directly.
     */
    public void setListener(BottomSheetShowSubtitleListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_bottom_sheet_show_subtitle, container, false);
        LinearLayout llBottomSheet = view.findViewById(R.id.item_layout);

        // One row per subtitle plus a final "off" row
        for (int i = 0; i <= item.size(); i++) {
            // With two items, i = 0 and 1 build subtitle rows and i = 2 builds the off row, so the
            // off row's position always equals item.size().
            if (i < item.size()) {
                TextView textView1 = new TextView(LVATabUtilities.context);
                textView1.setText(LVATabUtilities.getLocalizedString(getString(R.string.subtitle_english)));
                textView1.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textView1.setTextSize(20);
                FontHandler.setupFontForRest(textView1);
                textView1.setTextColor(GetPropertiesApp.getTextNormal());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(5,16,5,16);
                textView1.setLayoutParams(layoutParams);
                // Copied into a local so each click handler keeps its own row index rather than
                // the loop variable.
                int position = i;
                textView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onSelected(position,false);
                        dismiss();
                    }
                });
                View view1 = new View(LVATabUtilities.context);
                LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // One density-independent pixel converted to pixels, e.g. a screen density of 3.0
                // gives a 3 px divider.
                viewParams.height = (int) (1.0f * LVATabUtilities.getScreenDensity());
                view1.setLayoutParams(viewParams);
                view1.setBackgroundColor(LVATabUtilities.context.getResources().getColor(R.color.light_grey));
                llBottomSheet.addView(textView1);
                llBottomSheet.addView(view1);
            } else {
                TextView textView = new TextView(LVATabUtilities.context);
                textView.setText(R.string.off_subtitle);
                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textView.setTextSize(20);
                FontHandler.setupFontForRest(textView);
                textView.setTextColor(LVATabUtilities.context.getResources().getColor(R.color.icon_color_empty));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(5,16,5,16);
                textView.setLayoutParams(layoutParams);
                // The off row gets no divider and uses a different text color; its click reports
                // offItem as true.
                int position = i;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onSelected(position,true);
                        dismiss();
                    }
                });
                llBottomSheet.addView(textView);
            }
        }

        // The dialog's sheet container exists only after layout, so expansion waits for the first
        // global layout pass.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the expansion runs only once, not on every later layout pass.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Looks up the standard Material bottom-sheet container inside the dialog and sets
                // it to expanded, so every row shows without dragging.
                FrameLayout bottomSheet = (FrameLayout) ((BottomSheetDialog) getDialog()).findViewById(R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Calls hideSystemUI on the shared main activity once the dialog closes.
        Utilities.hideSystemUI(LVATabUtilities.mainActivity);
    }

    /**
     * position is the tapped row's index; offItem is true only for the final row, whose position
     * equals the number of subtitle items.
     */
    public interface BottomSheetShowSubtitleListener{
        void onSelected(int position,boolean offItem);
    }
}
