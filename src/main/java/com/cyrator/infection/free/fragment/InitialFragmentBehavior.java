/*
 * Builds the start screen's play button in code, sized from the screen's pixel dimensions, and
 * adds it to the initial_root layout. Tapping it plays the tap sound, reports the tap to analytics
 * and hands event 8 to the activity's UI flow manager. Menu music starts on resume and stops on
 * pause, so it only plays while this screen is in the foreground.
 */
package com.cyrator.infection.free.fragment;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyrator.infection.free.R;
import com.cyrator.infection.free.analytics.AnalyticsManager;
import com.cyrator.infection.free.sounds.SoundManager;
import com.eldatec.framework.app.activity.BaseActivity;
import com.eldatec.framework.app.fragment.BaseFragment;
import com.eldatec.framework.app.fragment.FragmentBehavior;

public class InitialFragmentBehavior extends FragmentBehavior {

    @Override
    public void onPostCreateView(final BaseFragment fragment, View view) {
        final BaseFragment baseFragment = fragment;
        final RelativeLayout initialLayout = (RelativeLayout) view.findViewById(R.id.initial_root);

        DisplayMetrics metrics = fragment.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // The button's width comes from the screen height and its height from the screen width: on
        // a 1080x1920 screen this gives 1152x432 pixels.
        final int btn_play_w = (int)(height*0.6f);
        final int btn_play_h = (int)(width*0.4f);

        // The button is created here rather than in XML so that its size can follow these computed
        // values.
        ImageView playButton = new ImageView(fragment.getActivity());
        playButton.setImageResource(R.drawable.initial_btn_play_final);
        playButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(btn_play_w, btn_play_h);
        // The top margin is a quarter of the screen height, for example 480 pixels when the height
        // is 1920.
        layoutParams.setMargins(0, (int) (height * 0.25f), 0, 0);
        // The button is centered horizontally in the root.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        initialLayout.addView(playButton, layoutParams);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance().playTapButtonSound();
                AnalyticsManager.getInstance().tappedPlay();
                // The activity is fetched at click time and cast, so the host must be a
                // BaseActivity.
                BaseActivity activity = (BaseActivity) baseFragment.getActivity();
                // Event 8 is passed on as is; the flow manager decides which screen follows.
                activity.getUIFlowManager().handleEvent(8);
            }
        });

    }

    /**
     * Paired with onPause below, so menu music runs only while this screen is resumed.
     */
    @Override
    public void onResume(BaseFragment fragment) {
        SoundManager.getInstance().playMenuMusic();
    }
    @Override
    public void onPause(BaseFragment fragment) {
        SoundManager.getInstance().stopMenuMusic();
    }

}
