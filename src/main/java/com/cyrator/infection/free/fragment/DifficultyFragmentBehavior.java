/*
 * Builds the difficulty picker: once the fragment view exists it sizes the root layout from the
 * screen height, inflates four hexagon buttons placed in a staggered honeycomb row, and labels
 * each with a title and description. Tapping a hexagon stores the chosen difficulty, reports it to
 * analytics, resets game data and sends event 1 to the activity's UI flow manager, while the back
 * button sends event 0. onPostCreateView must run before setHexagonProperties, because it sets the
 * inflater, rootView, the pixel sizes and hasLayoutParams. The click listener compares against the
 * four layout fields assigned there. Menu music plays while the screen is resumed and stops on
 * pause.
 */
package com.cyrator.infection.free.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrator.infection.free.R;
import com.cyrator.infection.free.analytics.AnalyticsManager;
import com.cyrator.infection.free.data.GameDataManager;
import com.cyrator.infection.free.sounds.SoundManager;
import com.eldatec.framework.app.activity.BaseActivity;
import com.eldatec.framework.app.fragment.BaseFragment;
import com.eldatec.framework.app.fragment.FragmentBehavior;

public class DifficultyFragmentBehavior extends FragmentBehavior {

	private static String CHEATS_TITLE = "CHEATS";
	private static String CHEATS_DESCRIPTION = "For experimenting\nunusual stuff";
	private static String EASY_TITLE = "EASY";
	private static String EASY_DESCRIPTION = "For really casual noobs\nthat think life is\nhard enough";
	private static String NORMAL_TITLE = "NORMAL";
	private static String NORMAL_DESCRIPTION = "For regular players\nwho like challenges\nbut not so much";
	private static String HARD_TITLE = "HARD";
	private static String HARD_DESCRIPTION = "For players that laugh\nin the face of fear";
	private static String FRENZY_TITLE = "FRENZY";
	private static String FRENZY_DESCRIPTION = "For players who think\nthey can win on super\nfast-forward";
	
	/**
	 * Layout constants are fractions of the hexagon height or of the screen height, turned into
	 * pixels in onPostCreateView.
	 */
	private static float HEXAGON_SPACE_BETWEEN = 0.048f;
	private static float HEXAGON_LAYOUT_HORIZONTAL_PADDING = 0.128f;
	private static float HEXAGON_LAYOUT_VERTICAL_PADDING = 0.4f;
	private static float HEXAGON_RATIO = 1.15f;
	/**
	 * Hexagon height as a fraction of screen height; HEXAGON_RATIO then gives width as height
	 * times 1.15.
	 */
	private static float HEXAGON_SIZE_SCREEN_PROPORTION = 0.4310345f;
	private static float BACKGROUND_IMAGE_SCREEN_RATIO = 2.1875f;

	
	private int hexagonSpaceBetween;
	private int hexagonVerticalPadding;
	private int hexagonHorizontalPadding;
	private int hexagonHeight;
	private int hexagonWidth;
	
	private int pixelHeight;
	
	/**
	 * Set in onPostCreateView after every size field is computed; setHexagonProperties builds
	 * nothing while it is false.
	 */
	private boolean hasLayoutParams = false;
	
	private Resources res;
	
	RelativeLayout rootView;
	private RelativeLayout easyLayout;
	private RelativeLayout normalLayout;
	private RelativeLayout hardLayout;
	private RelativeLayout frenzyLayout;
	
	private LayoutInflater inflater;
	
	private Typeface boldTf;
	private Typeface semiBoldTf;
	
	private BaseActivity activity;
	
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// EASY is the fallback if the tapped view matches none of the four hexagons.
			GameDataManager.Difficulty pick = GameDataManager.Difficulty.EASY;
			if (v.equals(easyLayout)) {
				pick = GameDataManager.Difficulty.EASY;
			} else if (v.equals(normalLayout)) {
				pick = GameDataManager.Difficulty.NORMAL;
			} else if(v.equals(hardLayout)) {
				pick = GameDataManager.Difficulty.HARD;
			} else if (v.equals(frenzyLayout)) {
				pick = GameDataManager.Difficulty.FRENZY;
			}
			
			GameDataManager.getInstance().setDifficulty(pick);
			AnalyticsManager.getInstance().difficultySelected(pick);
			GameDataManager.getInstance().resetData();
			
			// The UI flow manager decides what each event code means; this listener sends 1 and
			// the back listener sends 0.
			activity.getUIFlowManager().handleEvent(1);
		}
	};

	private View.OnClickListener backListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			activity.getUIFlowManager().handleEvent(0);
		}
	};
	
	@Override
	public void onPostCreateView(BaseFragment fragment, View view) {
		activity = (BaseActivity)fragment.getActivity();
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		res = activity.getResources();
		semiBoldTf = Typeface.createFromAsset(
				fragment.getActivity().getAssets(), "JosefinSans-SemiBold.ttf");
		boldTf = Typeface.createFromAsset(fragment.getActivity().getAssets(),
				"JosefinSans-Bold.ttf");
		
		rootView = (RelativeLayout) view.findViewById(R.id.difficulty_root);
		
		DisplayMetrics display = fragment.getResources().getDisplayMetrics();
		pixelHeight = display.heightPixels;
		// Worked example at 1080 px height: height (int)465.5 = 465, width (int)535.3 = 535,
		// spacing (int)22.3 = 22, vertical padding 186, horizontal padding (int)(0.128 * 557) =
		// 71.
		hexagonHeight = (int)(HEXAGON_SIZE_SCREEN_PROPORTION * pixelHeight);
		hexagonWidth = (int)(HEXAGON_SIZE_SCREEN_PROPORTION * HEXAGON_RATIO * pixelHeight);
		hexagonSpaceBetween = (int)(hexagonHeight * HEXAGON_SPACE_BETWEEN);
		hexagonVerticalPadding = (int)(HEXAGON_LAYOUT_VERTICAL_PADDING * hexagonHeight);
		hexagonHorizontalPadding = (int)(HEXAGON_LAYOUT_HORIZONTAL_PADDING * (hexagonWidth + hexagonSpaceBetween));
		
		hasLayoutParams = true;
		
		// The root is made 2.1875 times the screen height wide, e.g. 2362 px at 1080 px height, so
		// all four staggered hexagons fit; its height fills the parent.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)(BACKGROUND_IMAGE_SCREEN_RATIO*pixelHeight), LinearLayout.LayoutParams.MATCH_PARENT);
		rootView.setLayoutParams(lp);
		
		TextView titleLayout = (TextView)view.findViewById(R.id.difficulty_title_bar);
		titleLayout.setTypeface(boldTf);
		
		Button backBtn = (Button)view.findViewById(R.id.difficulty_btn_back);
		backBtn.setOnClickListener(backListener);
		
		// Indices 0 to 3 fix each hexagon's slot in the row, so this order sets left-to-right
		// placement.
		easyLayout = setHexagonProperties(0);
		setHexagonText(easyLayout, EASY_TITLE, EASY_DESCRIPTION);
		
		normalLayout = setHexagonProperties(1);
		setHexagonText(normalLayout, NORMAL_TITLE, NORMAL_DESCRIPTION);
		
		hardLayout = setHexagonProperties(2);
		setHexagonText(hardLayout, HARD_TITLE, HARD_DESCRIPTION);
		
		frenzyLayout = setHexagonProperties(3);
		setHexagonText(frenzyLayout, FRENZY_TITLE, FRENZY_DESCRIPTION);
	}
	
	@Override
	public void onResume(BaseFragment fragment){
		SoundManager.getInstance().playMenuMusic();
	}
	
	@Override
	public void onPause(BaseFragment fragment){
		SoundManager.getInstance().stopMenuMusic();
	}
	
	// Odd-indexed hexagons are shifted down to form a honeycomb row
	private RelativeLayout setHexagonProperties(int index) {
		
		// Stays null and is returned as null if the sizes have not been computed yet.
		RelativeLayout layout = null;
		
		if (hasLayoutParams) {
			layout = (RelativeLayout) inflater.inflate(R.layout.difficulty_hexagon, null);
			layout.setBackgroundResource(R.drawable.difficulty_btn);
			layout.setClickable(true);
			layout.setOnClickListener(listener);
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(hexagonWidth, hexagonHeight);
			// Each step right is three quarters of width plus spacing so neighbours interlock;
			// with the 1080 px numbers, index 1 sits at 71 + (int)417.75 = 488 and index 2 at 71 +
			// 835 = 906.
			int totalHorizontalPadding = hexagonHorizontalPadding + (int)(0.75f*index*(hexagonWidth + hexagonSpaceBetween));
			// index%2 is 0 or 1, so only odd indices add half of height * 1.024; at 1080 px that
			// is (int)238.08 = 238, giving a top margin of 186 + 238 = 424.
			int totalVerticalPadding = hexagonVerticalPadding + (index%2 * (int)(hexagonHeight*(HEXAGON_SPACE_BETWEEN/2+1)/2));
			params.setMargins(totalHorizontalPadding, totalVerticalPadding, 0, 0);
			rootView.addView(layout, params);
		}
		return layout;
	}
	
	/**
	 * Expects a hexagon inflated from difficulty_hexagon, which holds both text ids; the title
	 * uses the semi-bold face and the description the bold one.
	 */
	private void setHexagonText(RelativeLayout hexagon, String title, String description) {
		TextView titleText = (TextView)hexagon.findViewById(R.id.difficulty_hexagon_title);
		titleText.setTypeface(semiBoldTf);
		titleText.setText(title);
		
		TextView descriptionText = (TextView)hexagon.findViewById(R.id.difficulty_hexgon_description);
		descriptionText.setTypeface(boldTf);
		descriptionText.setText(description);
	}
	
	
}
