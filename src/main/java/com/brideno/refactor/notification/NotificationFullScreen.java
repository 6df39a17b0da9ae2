/*
 * Builds a full-screen notifications page: it inflates a layout and themes the background,
 * toolbar, back icon and title with app colours and a localized title. It then hosts a
 * NotificationFragment in a child container, and the back icon leaves through FullScreenNavigator.
 */
package com.brideno.refactor.notification;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.react.NotificationFragment;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;

public class NotificationFullScreen extends LVAFragment {
    /**
     * Arguments are an empty Bundle, so the instance carries no parameters.
     */
    public static NotificationFullScreen newInstance() {
        Bundle args = new Bundle();

        NotificationFullScreen fragment = new NotificationFullScreen();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_notification_fullscreen, container, false);
        setUpView(view);
        return view;
    }

    private void setUpView(View view) {
        view.setBackgroundColor(GetPropertiesApp.getColorScheme());
        ImageView iconBack = view.findViewById(R.id.icon_back);
        iconBack.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        TextView title = view.findViewById(R.id.title_text);
        title.setTextColor(GetPropertiesApp.getNavBarHighlight());
        FontHandler.setupFont(title, 4);
        // The resource string is routed through the app's localization lookup before display.
        title.setText(LVATabUtilities.getLocalizedString(getString(R.string.notifications_title)));

        ConstraintLayout constraintLayout = view.findViewById(R.id.constraint_toolbar);
        constraintLayout.setBackgroundColor(GetPropertiesApp.getBackgroundNavBar());

        // Back leaves through FullScreenNavigator rather than this fragment's child stack.
        iconBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FullScreenNavigator.back();
            }
        });

        try {
            FragmentManager fragmentManager = getChildFragmentManager();
            // When the view is rebuilt, the child manager already holds the restored
            // NotificationFragment, so this check prevents a second copy.
            if (fragmentManager.findFragmentById(R.id.frame_layout_react) == null) {
                // The add goes on the child back stack, so a pop on this child manager removes the
                // notification content.
                fragmentManager.beginTransaction()
                        .add(R.id.frame_layout_react, new NotificationFragment())
                        .addToBackStack(null)
                        .commit();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
