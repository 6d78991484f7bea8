/*
 * Sets up the disease naming screen: a wide background image is sized to the screen height inside
 * a horizontal scroll view that ignores touches, and the title gets a bold asset font. On "next" a
 * non-empty typed name is stored on the current disease held by the game data manager, then the
 * tap sound plays and event 9 goes to the activity's UI flow manager whether or not a name was
 * entered. Menu music runs between onResume and onPause.
 */
package com.cyrator.infection.free.fragment;

import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrator.infection.free.R;
import com.cyrator.infection.free.data.GameDataManager;
import com.cyrator.infection.free.disease.Disease;
import com.cyrator.infection.free.sounds.SoundManager;
import com.eldatec.framework.app.activity.BaseActivity;
import com.eldatec.framework.app.fragment.BaseFragment;
import com.eldatec.framework.app.fragment.FragmentBehavior;

public class NameSelectionFragmentBehavior extends FragmentBehavior {

    /**
     * Kept as a field because the click listener reads it after onPostCreateView returns.
     */
    private EditText editText;

    /**
     * Stored so the click listener can reach the activity at click time.
     */
    private BaseFragment baseFragment;
    // width of the background image relative to the screen height
    private static float BACKGROUND_IMAGE_SCREEN_RATIO = 2.1875f;

    @Override
    public void onPostCreateView(final BaseFragment fragment, View view) {
        baseFragment = fragment;

        // image initialization and readjust of the image to be adjusted to device screen
        DisplayMetrics metrics = fragment.getResources().getDisplayMetrics();
        int height = metrics.heightPixels;
        View background = view.findViewById(R.id.name_background);
        // The width is derived from the height so the image keeps its proportions on any screen
        // height.
        LinearLayout.LayoutParams backgroundParams = new LinearLayout.LayoutParams(
                (int)(BACKGROUND_IMAGE_SCREEN_RATIO * height), height
        );
        background.setLayoutParams(backgroundParams);

        // lock the scroll of the layout
        HorizontalScrollView horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.name_scroll_layout);
        // The listener consumes every touch event, so the user cannot scroll the wide background
        // by hand.
        horizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // return true to block the action
                return true;
            }
        });

        // font initialization
        Typeface usedTypeface = Typeface.createFromAsset(fragment.getActivity().getAssets(), "JosefinSans-Bold.ttf");
        TextView titleBar = (TextView) view.findViewById(R.id.name_title_bar);
        titleBar.setTypeface(usedTypeface);

        // edit text and listener initilization
        Button nextButton = (Button) view.findViewById(R.id.name_next_btn);
        editText = (EditText) view.findViewById(R.id.name_edit_text);
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An empty field leaves the disease's existing name unchanged, while text made
                // only of spaces is not empty and is stored as the name.
                if (!editText.getText().toString().equals("")) {
                    Disease disease = GameDataManager.getInstance().getDisease();
                    disease.setDiseaseName(editText.getText().toString());
                }
                SoundManager.getInstance().playTapButtonSound();
                BaseActivity activity = (BaseActivity)baseFragment.getActivity();
                // Event 9 is sent in both cases, so leaving the name empty does not block moving
                // on.
                activity.getUIFlowManager().handleEvent(9);
            }
        });
    }

    /**
     * Music starts on each resume and is stopped in onPause, tying playback to this screen being
     * visible.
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
