package com.brideno.helper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A plain layer under a screen that slides in (the purchase screen), so the screen behind does not show
 * through the animation and takes no touches.
 */
public class BackgroundFragment extends Fragment {

    private static final String FULL_SCREEN = "full_screen";

    /** A full-screen layer is filled with the app's background colour; otherwise it is left clear. */
    public void setFullScreen(boolean fullScreen) {
        Bundle args = new Bundle();
        args.putBoolean(FULL_SCREEN, fullScreen);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        if (getArguments() != null && getArguments().getBoolean(FULL_SCREEN)) {
            view.setBackgroundColor(GetPropertiesApp.getBackgroundHex());
        }
        view.setClickable(true);
        return view;
    }
}
