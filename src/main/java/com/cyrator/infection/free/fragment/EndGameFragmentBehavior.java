/*
 * Builds the end-of-game screen from the fragment's arguments. It reads cure progress, days, DNA
 * points and an outcome code, derives a score and star count, updates the stored high score, and
 * styles the layout for a win or a defeat. It then records the outcome in analytics and the user
 * counters, and after a win it may show a one-time rating dialog. The outcome code kept in
 * endGameValue is shared by the view setup and by the resume and pause callbacks, which choose the
 * music from it.
 */
package com.cyrator.infection.free.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrator.infection.free.R;
import com.cyrator.infection.free.Score;
import com.cyrator.infection.free.analytics.AnalyticsManager;
import com.cyrator.infection.free.data.Config;
import com.cyrator.infection.free.data.UserDataManager;
import com.cyrator.infection.free.dialog.RatingPopUpDialog;
import com.cyrator.infection.free.sounds.SoundManager;
import com.eldatec.framework.app.activity.BaseActivity;
import com.eldatec.framework.app.fragment.BaseFragment;
import com.eldatec.framework.app.fragment.FragmentBehavior;

public class EndGameFragmentBehavior extends FragmentBehavior {

	/**
	 * Bundle keys for the results passed in the fragment arguments; a missing count reads as 0 and
	 * a missing outcome reads as VICTORY.
	 */
	public static final String CURE_PROGRESS_KEY = "Cure_Key";
	public static final String DNA_POINTS_KEY = "Dna_Key";
	public static final String DAYS_ELAPSED_KEY = "Days_Key";
	public static final String ENDGAME_VALUE_KEY = "Game_Description_Key";

	/**
	 * Literal title set for any outcome other than a win; on a win the layout's own title text
	 * stays.
	 */
	private static final String DEFEAT = "DEFEAT";
	/**
	 * Set at the start of onPostCreateView; the click listeners and getDescriptionMsg read it, so
	 * they depend on that assignment having run.
	 */
	private Fragment baseFragment;

	/**
	 * Positive rating action: logs acceptance, then opens this app's store page through a market
	 * URI built from the package name; any exception from startActivity is caught and ignored.
	 */
	private OnClickListener yesListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			AnalyticsManager.getInstance().userAcceptedRating();
			Uri uri = Uri.parse("market://details?id=" + baseFragment.getActivity().getPackageName());
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			try {
				baseFragment.getActivity().startActivity(goToMarket);
			} catch (Exception e) {
			}
		}

	};

	/**
	 * Negative rating action only logs the cancellation.
	 */
	private OnClickListener noListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			AnalyticsManager.getInstance().userCancelledRating();
		}

	};
	/**
	 * Outcome code read from the arguments; onResume and onPause test it again to pick the music
	 * track.
	 */
	private int endGameValue = 0;

	/**
	 * Maps each outcome to the int code stored under ENDGAME_VALUE_KEY; the switch further down
	 * matches the same codes as the literals 0, 1 and 2.
	 */
	public enum EndGameType {
		VICTORY(0),
		DEFEAT_CURE(1),
		DEFEAT_DEATH(2);

		private int value;

		EndGameType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

	}

	@Override
	public void onPostCreateView(final BaseFragment fragment, View view) {
		baseFragment = fragment;

		int cureProgress = fragment.getArguments().getInt(CURE_PROGRESS_KEY, 0);
		int daysElapsed = fragment.getArguments().getInt(DAYS_ELAPSED_KEY, 0);
		int dnaPoints = fragment.getArguments().getInt(DNA_POINTS_KEY, 0);
		endGameValue = fragment.getArguments().getInt(ENDGAME_VALUE_KEY, EndGameType.VICTORY.getValue());

		// Only code 0 counts as a win; every other value, including unknown ones, gets the defeat
		// styling.
		boolean hasWon = false;
		if (endGameValue == EndGameType.VICTORY.getValue()) {
			hasWon = true;
		}

		String descriptionMsg = getDescriptionMsg(endGameValue);

		int score = Score.getScore(cureProgress, daysElapsed, dnaPoints);
		int stars = Score.getNumberOfStars(score);
		// The high score is read before it may be overwritten, so the label and the high-score
		// skulls show the previous best: with an old best of 1200 and a score of 1500, 1500 is
		// stored but the label still reads HIGHSCORE 1200.
		int highScore = UserDataManager.getInstance().getHighScore();
		int highScoreStars = Score.getNumberOfStars(highScore);
		if (score > highScore) {
			UserDataManager.getInstance().setHighScore(score);
		}

		// first off lets set background
		if (!hasWon) {
			// The cast requires the root of this layout to be a LinearLayout.
			LinearLayout rootView = (LinearLayout) view.findViewById(R.id.endgame_root_view);
			rootView.setBackgroundResource(R.drawable.endgame_defeat_background);
		}

		// The three typefaces are loaded from the assets each time the view is built, so these
		// font files must be present there.
		Typeface boldTf = Typeface.createFromAsset(fragment.getActivity().getAssets(), "JosefinSans-Bold.ttf");
		Typeface semiBoldTf = Typeface.createFromAsset(fragment.getActivity().getAssets(), "JosefinSans-SemiBold.ttf");
		Typeface lightTf = Typeface.createFromAsset(fragment.getActivity().getAssets(), "JosefinSans-Light.ttf");

		TextView titleText = (TextView) view.findViewById(R.id.endgame_title_text);
		if (!hasWon) {
			titleText.setText(DEFEAT);
		}
		titleText.setTypeface(boldTf);

		// setup next button
		Button nextButton = (Button) view.findViewById(R.id.endgame_btn_next);
		// A tap plays a sound and then passes event 9 to the activity's UI flow manager; the cast
		// requires the host activity to be a BaseActivity.
		nextButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SoundManager.getInstance().playTapButtonSound();

				BaseActivity activity = (BaseActivity) baseFragment.getActivity();

				activity.getUIFlowManager().handleEvent(9);
			}
		});
		nextButton.setTypeface(boldTf);

		TextView dnaSpentTitle = (TextView) view.findViewById(R.id.endgame_dna_spent_title_text);
		dnaSpentTitle.setTypeface(lightTf);

		TextView daysNumberTitle = (TextView) view.findViewById(R.id.endgame_days_number_title_text);
		daysNumberTitle.setTypeface(lightTf);

		TextView cureProgressTitle = (TextView) view.findViewById(R.id.endgame_cure_progress_title_text);
		cureProgressTitle.setTypeface(lightTf);

		TextView gameDescription = (TextView) view.findViewById(R.id.endgame_game_description);
		gameDescription.setText(descriptionMsg);
		gameDescription.setTypeface(semiBoldTf);

		TextView scoreTitle = (TextView) view.findViewById(R.id.endgame_game_score_title);
		scoreTitle.setTypeface(lightTf);

		TextView scoreValue = (TextView) view.findViewById(R.id.endgame_game_score_value);
		scoreValue.setTypeface(boldTf);
		// Concatenating with "" turns the number into text; a bare int passed to setText would be
		// read as a string resource id.
		scoreValue.setText("" + score);

		TextView dnaSpentValue = (TextView) view.findViewById(R.id.endgame_dna_spent_title_value);
		dnaSpentValue.setTypeface(semiBoldTf);
		dnaSpentValue.setText("" + dnaPoints);

		TextView daysNumberValue = (TextView) view.findViewById(R.id.endgame_days_number_title_value);
		daysNumberValue.setTypeface(semiBoldTf);
		daysNumberValue.setText("" + daysElapsed);

		TextView cureProgressValue = (TextView) view.findViewById(R.id.endgame_cure_progress_title_value);
		cureProgressValue.setTypeface(semiBoldTf);
		// Cure progress is shown as a percentage, for example 73 becomes "73%".
		cureProgressValue.setText("" + cureProgress + "%");

		TextView highScoreText = (TextView) view.findViewById(R.id.endgame_high_score_text);
		highScoreText.setTypeface(semiBoldTf);
		highScoreText.setText("HIGHSCORE " + highScore);

		// Skulls above the high-score star count are hidden, checked from 5 down: with 2 stars,
		// skulls 5, 4 and 3 become invisible, which keeps their space in the layout.
		if (highScoreStars < 5) {
			view.findViewById(R.id.endgame_high_skull_5).setVisibility(View.INVISIBLE);
		}

		if (highScoreStars < 4) {
			view.findViewById(R.id.endgame_high_skull_4).setVisibility(View.INVISIBLE);
		}

		if (highScoreStars < 3) {
			view.findViewById(R.id.endgame_high_skull_3).setVisibility(View.INVISIBLE);
		}

		if (highScoreStars < 2) {
			view.findViewById(R.id.endgame_high_skull_2).setVisibility(View.INVISIBLE);
		}

		if (highScoreStars < 1) {
			view.findViewById(R.id.endgame_high_skull_1).setVisibility(View.INVISIBLE);
		}

		// Skulls above the current score's star count get the off image instead of being hidden:
		// with 3 stars, skulls 4 and 5 switch off and skulls 1 to 3 keep the layout's image.
		if (stars < 5) {
			ImageView skull = (ImageView) view.findViewById(R.id.endgame_skull_5);
			skull.setImageResource(R.drawable.endgame_skull_a_off);
		}

		if (stars < 4) {
			ImageView skull = (ImageView) view.findViewById(R.id.endgame_skull_4);
			skull.setImageResource(R.drawable.endgame_skull_a_off);
		}

		if (stars < 3) {
			ImageView skull = (ImageView) view.findViewById(R.id.endgame_skull_3);
			skull.setImageResource(R.drawable.endgame_skull_a_off);
		}

		if (stars < 2) {
			ImageView skull = (ImageView) view.findViewById(R.id.endgame_skull_2);
			skull.setImageResource(R.drawable.endgame_skull_a_off);
		}

		if (stars < 1) {
			ImageView skull = (ImageView) view.findViewById(R.id.endgame_skull_1);
			skull.setImageResource(R.drawable.endgame_skull_a_off);
		}

		// The defeat background set earlier needs dark text, so every label and value is
		// recoloured black.
		if (!hasWon) {
			Resources rsc = fragment.getActivity().getResources();
			titleText.setTextColor(rsc.getColor(android.R.color.black));
			dnaSpentTitle.setTextColor(rsc.getColor(android.R.color.black));
			daysNumberTitle.setTextColor(rsc.getColor(android.R.color.black));
			cureProgressTitle.setTextColor(rsc.getColor(android.R.color.black));
			dnaSpentValue.setTextColor(rsc.getColor(android.R.color.black));
			cureProgressValue.setTextColor(rsc.getColor(android.R.color.black));
			daysNumberValue.setTextColor(rsc.getColor(android.R.color.black));
			highScoreText.setTextColor(rsc.getColor(android.R.color.black));
			gameDescription.setTextColor(rsc.getColor(android.R.color.black));
			scoreTitle.setTextColor(rsc.getColor(android.R.color.black));
			scoreValue.setTextColor(rsc.getColor(android.R.color.black));
		}

		// Codes outside 0 to 2 record no analytics event and change no counter.
		switch (endGameValue) {
			case 0:
				AnalyticsManager.getInstance().victory();
				UserDataManager.getInstance().incrementVictoriesNumber();
				break;
			case 1:
				AnalyticsManager.getInstance().defeatByCure();
				UserDataManager.getInstance().incrementDefeatsNumber();
				break;
			case 2:
				AnalyticsManager.getInstance().defeatByDeath();
				UserDataManager.getInstance().incrementDefeatsNumber();
				break;
		}

		// This runs after the switch, so a victory just counted there already counts toward the
		// minimum number of victories.
		if (shouldShowRatingPopUp(hasWon)) {
			String title = Config.getInstance().getRatingTitle();
			String message = Config.getInstance().getRatingMessage();

			// The shown flag is saved before the dialog opens, so the prompt is offered only once,
			// whichever button is pressed.
			UserDataManager.getInstance().setHasShowedRatingPopUp();
			AnalyticsManager.getInstance().ratingPopupDisplayed();
			Dialog dialog = new RatingPopUpDialog(baseFragment.getActivity(), title, message, yesListener, noListener);
			dialog.show();
		}
	}

	/**
	 * Any code that is not one of the two defeats falls through to the victory description.
	 */
	private String getDescriptionMsg(int endGameValue) {
		Resources rsc = baseFragment.getResources();

		if (endGameValue == EndGameType.DEFEAT_CURE.getValue()) {
			return rsc.getString(R.string.DEFEAT_CURE_DESC);
		}
		else if (endGameValue == EndGameType.DEFEAT_DEATH.getValue()) {
			return rsc.getString(R.string.DEFEAT_DEATH_DESC);
		}
		else {
			return rsc.getString(R.string.VICTORY_DESC);
		}
	}

	/**
	 * The prompt needs all three conditions: a win, no earlier prompt, and a victory count at or
	 * above the configured minimum.
	 */
	private boolean shouldShowRatingPopUp(boolean hasWon) {
		UserDataManager userData = UserDataManager.getInstance();

		return hasWon && !userData.getHasShowedRatingPopUp() && userData.getVictoriesNumber() >= Config.getInstance().getRatingMinVictory();
	}

	/**
	 * This uses the same test as onPause, so pausing stops the track that resuming started.
	 */
	@Override
	public void onResume(BaseFragment fragment) {
		if (endGameValue == EndGameType.VICTORY.getValue()) {
			SoundManager.getInstance().playVictoryMusic();
		}
		else {
			SoundManager.getInstance().playDefeatMusic();
		}
	}

	@Override
	public void onPause(BaseFragment fragment) {
		if (endGameValue == EndGameType.VICTORY.getValue()) {
			SoundManager.getInstance().stopVictoryMusic();
		}
		else {
			SoundManager.getInstance().stopDefeatMusic();
		}
	}
}
