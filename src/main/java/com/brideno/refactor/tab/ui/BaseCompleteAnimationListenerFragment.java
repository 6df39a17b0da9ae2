/*
 * Fragment base that inflates a subclass layout and holds back subclass view setup until the enter
 * transition finishes. onCreateAnimation decides when setupView runs: after an enter animation
 * ends, or at once when there is no animation or the fragment is leaving.
 */
package com.brideno.refactor.tab.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.core.LVAFragment;

public abstract class BaseCompleteAnimationListenerFragment extends LVAFragment {

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutRes(), container, false);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = super.onCreateAnimation(transit, enter, nextAnim);
        // When the superclass gives no animation but a transition resource was requested, it is
        // loaded here so the listener below can attach to it.
        if(animation ==null && nextAnim != 0)
            animation = AnimationUtils.loadAnimation(getContext(),nextAnim);

        if(animation != null && enter){
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    // setupView runs 5 ms after the animation ends, through a Handler on the
                    // current thread's looper, not inside the listener callback itself.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setupView();
                        }
                    },5);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
        }
        else {
            setupView();
        }
        return animation;
    }

    @LayoutRes
    public abstract int getLayoutRes();

    protected abstract void setupView();

}
