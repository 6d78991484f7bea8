/*
 * Supplies the main activity's lifecycle handling. On creation it configures audio, the screen and
 * the fragment-based UI flow, then initializes the game's singleton managers. The later callbacks
 * start and end analytics sessions, record app opens for retention and route back presses into the
 * UI flow. Those callbacks use the managers that onCreate initializes, so onCreate must run before
 * them.
 */
package com.cyrator.infection.free.activity;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.cyrator.infection.free.R;
import com.cyrator.infection.free.TexturesInfoManager;
import com.cyrator.infection.free.analytics.AnalyticsManager;
import com.cyrator.infection.free.analytics.RetentionManager;
import com.cyrator.infection.free.country.CountrySelectionManager;
import com.cyrator.infection.free.data.Config;
import com.cyrator.infection.free.data.GameDataManager;
import com.cyrator.infection.free.data.UserDataManager;
import com.cyrator.infection.free.disease.DiseaseTraitData;
import com.cyrator.infection.free.fragment.CustomFragmentFactory;
import com.cyrator.infection.free.interstitials.InterstitialsManager;
import com.cyrator.infection.free.sounds.SoundManager;
import com.cyrator.infection.free.uiflowmanager.CustomUIFlowManager;
import com.eldatec.framework.app.activity.ActivityBehavior;
import com.eldatec.framework.app.activity.BaseActivity;

public class MainActivityBehavior extends ActivityBehavior {

    BaseActivity activity;

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
		// Start crash reporting
		Crashlytics.start(activity);

        this.activity = activity;

        // Set the audio stream to the music
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Keep the screen on while the game is running
        activity.getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Fragments made by CustomFragmentFactory are shown in the container with id R.id.main.
        CustomUIFlowManager flowManager = new CustomUIFlowManager(activity
                .getSupportFragmentManager(), new CustomFragmentFactory(), R.id.main);
        activity.setUIFlowManager(flowManager);

        // Set the main view
        activity.setContentView(R.layout.main);

        // To keep the screen ON while on the app
        activity.getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Parses the sprite JSON resources; later init calls are ignored once an instance exists,
        // so a recreated activity keeps the first load.
        TexturesInfoManager.init(activity);
        UserDataManager.init(activity.getApplicationContext());
        GameDataManager.init(activity.getApplicationContext());
		DiseaseTraitData.init(activity.getApplicationContext());
        CountrySelectionManager.init(activity);
        AnalyticsManager.init(activity);
		// RetentionManager is handed the analytics instance, so AnalyticsManager.init must come
		// before this line.
		RetentionManager.init(activity, AnalyticsManager.getInstance());
        Config.init(activity);
        SoundManager.init(activity);
        InterstitialsManager.init(activity);
    }

    @Override
    public void onBackPressed(BaseActivity activity) {
        // Navigate back in the UI
        SoundManager.getInstance().playTapButtonSound();
        activity.getUIFlowManager().handleEvent(0);
    }
    @Override
    public void onStart(BaseActivity activity) {
        // Each session opens here and closes in onStop, pairing one session with each visible
        // period of the activity.
        AnalyticsManager.getInstance().startSession();
    }

    @Override
    public void onStop(BaseActivity activity) {
        AnalyticsManager.getInstance().endSession();
    }

	@Override
	public void onResume(BaseActivity activity) {
		// Runs on every resume, including the first one after creation and each return from the
		// background.
		RetentionManager.getInstance().onAppOpen();
	}

}
