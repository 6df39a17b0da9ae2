package com.brideno.masterproject;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.base.BaseActivity;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.font.FontHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The onboarding pages of app property "OnboardingScreens", shown once at the first launch.
 * The property is a JSON array; each page is an image URL, or an object with "Image", "Title" and "Description".
 * Returns RESULT_OK once the last page is confirmed.
 */
public class OnBoardingActivity extends BaseActivity {

    private JSONArray screens;
    private ViewPager pager;
    private TextView next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        findViewById(android.R.id.content).setBackgroundColor(GetPropertiesApp.getColorScheme());

        try {
            screens = new JSONArray(LVATabUtilities.appProperties.get("OnboardingScreens"));
        } catch (JSONException e) {
            screens = new JSONArray();
        }

        pager = findViewById(R.id.onboarding_pager);
        pager.setAdapter(new ScreensAdapter());

        next = findViewById(R.id.onboarding_next);
        GradientDrawable background = new GradientDrawable();
        background.setColor(GetPropertiesApp.getHighlightHEX());
        background.setCornerRadius(LVATabUtilities.dpToPx(4));
        next.setBackground(background);
        next.setTextColor(GetPropertiesApp.getNavBarHighlight());
        FontHandler.setupFont(next, 5);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager.getCurrentItem() < screens.length() - 1) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                } else {
                    SharedPreferences.setShowedOnBoardScreenFirstTime(true);
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateNextButton();
            }
        });
        updateNextButton();
    }

    private void updateNextButton() {
        boolean lastPage = pager.getCurrentItem() >= screens.length() - 1;
        next.setText(LVATabUtilities.getLocalizedString(getString(lastPage ? R.string.get_started : R.string.continue_text)));
    }

    private class ScreensAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return screens.length();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_onboarding_page, container, false);
            JSONObject screen = screens.optJSONObject(position);
            String image = screen != null ? screen.optString("Image") : screens.optString(position);

            TextView title = page.findViewById(R.id.onboarding_title);
            TextView description = page.findViewById(R.id.onboarding_description);
            title.setTextColor(GetPropertiesApp.getColorText());
            description.setTextColor(GetPropertiesApp.getColorText());
            FontHandler.setupFont(title, 3);
            FontHandler.setupFont(description, 15);
            if (screen != null) {
                title.setText(LVATabUtilities.getLocalizedString(screen.optString("Title")));
                description.setText(LVATabUtilities.getLocalizedString(screen.optString("Description")));
            }

            ImageView imageView = page.findViewById(R.id.onboarding_image);
            if (image.startsWith("http")) {
                Glide.with(OnBoardingActivity.this).load(image).fitCenter().into(imageView);
            } else {
                // a bundled drawable named like the image file
                int resId = getResources().getIdentifier(image.split("\\.")[0], "drawable", getPackageName());
                if (resId != 0) {
                    imageView.setImageResource(resId);
                }
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
