/*
 * Sets up the quit-confirmation dialog's view by applying two asset fonts to its title and buttons
 * and wiring its two buttons. "No" hands event 0 to the host activity's UI flow manager, which
 * decides what is shown next. "Yes" plays the tap sound and finishes the whole host activity.
 * onCreate does nothing, so all setup happens once the view exists.
 */
package com.cyrator.infection.free.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyrator.infection.free.R;
import com.cyrator.infection.free.sounds.SoundManager;
import com.eldatec.framework.app.activity.BaseActivity;
import com.eldatec.framework.app.fragment.BaseFragment;
import com.eldatec.framework.app.fragment.FragmentBehavior;

public class GameQuitDialogFragmentBehavior extends FragmentBehavior {

    @Override
    public void onCreate(BaseFragment fragment, Bundle savedInstanceState) {

    }

    @Override
    public void onPostCreateView(final BaseFragment fragment, View view) {

        // The cast requires the hosting activity to be a BaseActivity; it is captured as final so
        // both click listeners below can reach it.
        final BaseActivity activity = (BaseActivity) fragment.getActivity();
        // createFromAsset fails with an exception if the named font file is not in the app's
        // assets, so both files must ship with the app.
        final Typeface semiBoldTypefaceJosefin = Typeface.createFromAsset(fragment.getActivity().getAssets(), "JosefinSans-SemiBold.ttf");
        final Typeface boldTypefaceJosefin = Typeface.createFromAsset(fragment.getActivity().getAssets(), "JosefinSans-Bold.ttf");

        fragment.onPause();

        // font initialization
        TextView titleBar = (TextView) view.findViewById(R.id.quit_dialog_title_text);
        titleBar.setTypeface(semiBoldTypefaceJosefin);

        // listener initilization
        Button noBtn = (Button) view.findViewById(R.id.quit_dialog_no_button);
        noBtn.setTypeface(boldTypefaceJosefin);
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the yes button, no tap sound is played here; the flow manager gets event
                // 0 and chooses the next screen.
                activity.getUIFlowManager().handleEvent(0);
            }
        });

        // listener initilization
        Button yesBtn = (Button) view.findViewById(R.id.quit_dialog_yes_button);
        yesBtn.setTypeface(boldTypefaceJosefin);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance().playTapButtonSound();
                // finish() closes the whole host activity, not only this dialog, which is how
                // confirming the quit takes effect.
                activity.finish();
            }
        });

    }

}
