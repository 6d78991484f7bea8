/*
 * Runs the disease trait screen: three tabs switch which trait type the DiseaseTraitContainer
 * shows, picking a trait fills a context panel, and the evolve button buys the picked trait with
 * DNA points. Three stat bars (infectivity, visibility, lethality) are each split by LinearLayout
 * weights into current value, previewed gain and empty part, and updateDiseaseBar recomputes them
 * after every selection, tab touch or purchase. The listeners share currentTrait and currentTab.
 * onPostCreateView must run first, since it binds every view and sets fragment, which the tab
 * listener checks before doing anything.
 */
package com.cyrator.infection.free.fragment;

import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrator.infection.free.R;
import com.cyrator.infection.free.data.GameDataManager;
import com.cyrator.infection.free.disease.Disease;
import com.cyrator.infection.free.disease.DiseaseTrait;
import com.cyrator.infection.free.disease.DiseaseTraitContainer;
import com.cyrator.infection.free.disease.DiseaseTraitData;
import com.cyrator.infection.free.disease.DnaWallet;
import com.cyrator.infection.free.sounds.SoundManager;
import com.eldatec.framework.app.fragment.BaseFragment;
import com.eldatec.framework.app.fragment.FragmentBehavior;

public class DiseaseTraitFragmentBehavior extends FragmentBehavior {
	
	private int pixelWidth;
	private int pixelHeight;
	
	private View infectivityBar;
	private View infectivityDeltaBar;
	private View infectivityEmptyBar;
	
	private View visibilityEmptyBar;
	private View visibilityDeltaBar;
	private View visibilityBar;
	
	private View lethalityBar;
	private View lethalityDeltaBar;
	private View lethalityEmptyBar;

	/**
	 * Slot i holds the tab whose index is passed to TraitType.getTraitType: 0 transmission, 1
	 * symptoms, 2 resistances.
	 */
	private LinearLayout[] tabs = new LinearLayout[3];
	private TextView diseaseTitle;
	private TextView diseaseDescription;
	private TextView diseasePrice;
	private ImageView diseasePriceIcon;
	private Button diseaseEvoBtn;
	private TextView dnaAvailableText;

	/**
	 * Index into tabs of the selected tab; onResume uses it to restore the pressed look.
	 */
	private int currentTab = 0;
	private DiseaseTraitContainer layoutContainer;
	/**
	 * Null when nothing is selected; set by a trait click and cleared by any tab touch.
	 */
	private DiseaseTrait currentTrait;
	
	private Fragment fragment;
	
	private DiseaseTraitContainer.OnDiseaseTraitClickListener listener = new DiseaseTraitContainer.OnDiseaseTraitClickListener(){

		@Override
		public void onClick(DiseaseTrait trait) {
			
			DnaWallet wallet = GameDataManager.getInstance().getDnaWallet();
			
			SoundManager.getInstance().playMenuButtonSound();

			currentTrait = trait;
			
			// update the display
			diseaseTitle.setText(trait.getName());
			diseaseDescription.setText(trait.getDescription());
			// Only VISIBLE traits show price and evolve button; any other state hides them.
			if (currentTrait.getState().equals(DiseaseTrait.TraitState.VISIBLE)) {
				diseasePriceIcon.setVisibility(View.VISIBLE);
				diseasePrice.setVisibility(View.VISIBLE);
				diseaseEvoBtn.setVisibility(View.VISIBLE);

				int playerDnaPoints = wallet.getPoints();
				// The disabled background is only visual; evoListener checks the points again on
				// release, e.g. price 12 with 10 points buys nothing.
				if (trait.getPrice() > playerDnaPoints) {
					diseaseEvoBtn.setBackgroundResource(R.drawable.disease_btn_evolve_disabled);
				} else {
					diseaseEvoBtn.setBackgroundResource(R.drawable.disease_btn_evolve_final);
				}
				diseasePrice.setText("DNA   " + trait.getPrice());
				updateDiseaseBar();
			} else {
				diseasePriceIcon.setVisibility(View.INVISIBLE);
				diseasePrice.setVisibility(View.INVISIBLE);
				diseaseEvoBtn.setVisibility(View.INVISIBLE);
				updateDiseaseBar();
			}
		}
	};
	
	private View.OnTouchListener evoListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			// no trait selected or already unlocked: nothing to buy
			if (currentTrait == null || currentTrait.getState().equals(DiseaseTrait.TraitState.UNLOCKED)) {
				// Returns true even here so the button keeps consuming its touch events.
				return true;
			}
			
			// Buying happens only on release, once per press; returning true on ACTION_DOWN is
			// what lets the later ACTION_UP reach this listener.
			if (event.getAction() == MotionEvent.ACTION_UP) {
			
				GameDataManager gameDataManager = GameDataManager.getInstance();
				DnaWallet wallet = gameDataManager.getDnaWallet();
				int currentDnaPoints = wallet.getPoints();
				int traitPrice = currentTrait.getPrice();
	
				if (currentDnaPoints >= traitPrice) {
					// Payment needs both the balance check and a true result from removePoints
					// before the trait is unlocked.
					if (wallet.removePoints(traitPrice)) {
						if (currentTrait.getState().equals(DiseaseTrait.TraitState.VISIBLE)) {
						
							SoundManager.getInstance().playDiseaseUpgradeSound();
	
							currentTrait.setState(DiseaseTrait.TraitState.UNLOCKED);
							
							gameDataManager.getNewsReports().getTutorialMessages().showDiseaseMutatedOn();
							gameDataManager.getNewsReports().traitPurchased(currentTrait.getName());

							GameDataManager.getInstance().getDisease().addTrait(currentTrait);
							
							// Both refreshes run after the unlock and addTrait, so they read the
							// post-purchase wallet and disease.
							updateTraitViews();
							updateDiseaseBar();
						}
					}
				}
			}
			return true;
		}
	};

	private View.OnTouchListener tabsListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			// Before onPostCreateView sets fragment, tab touches are consumed but do nothing.
			if (fragment != null) {
			
				// Only the press switches tabs and updates the pressed state by hand, so exactly
				// one tab looks pressed.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					
					for (int i = 0; i < tabs.length; i++) {
						if (v == tabs[i]) {
							currentTab = i;
							tabs[i].setPressed(true);
						} else {
							tabs[i].setPressed(false);
						}
					}
					layoutContainer.changeDiseaseTraitType(DiseaseTrait.TraitType.getTraitType(currentTab));
					SoundManager.getInstance().playTapButtonSound();
				}

				// This reset runs for every touch event on a tab, not just the press, putting the
				// panel back to its default strings with no trait selected.
				currentTrait = null;
				diseaseTitle.setText(fragment.getString(R.string.default_context_title));
				diseaseDescription.setText(fragment.getString(R.string.default_context_content));
				diseasePrice.setText("");
				diseasePriceIcon.setVisibility(View.GONE);
				diseaseEvoBtn.setVisibility(View.INVISIBLE);
				updateDiseaseBar();
			}
			
			return true;
		}
	};
	
	@Override
	public void onPostCreateView(final BaseFragment fragment, View view) {
		
		this.fragment = fragment;
		
		DisplayMetrics display = fragment.getResources().getDisplayMetrics();

		Typeface boldTypeface = Typeface.createFromAsset(fragment.getActivity().getAssets(), "JosefinSans-Bold.ttf");
		Typeface regularTypeface = Typeface.createFromAsset(fragment.getActivity().getAssets(), "JosefinSans-SemiBold.ttf");
		
		pixelWidth = display.widthPixels;
		pixelHeight = display.heightPixels;
		
		layoutContainer = (DiseaseTraitContainer) view.findViewById(R.id.layoutContainer);

		// The container receives the screen size plus the top menu height, which getDimension
		// returns in pixels as a float and is truncated to an int here.
		layoutContainer.setup(pixelWidth, pixelHeight, (int)(fragment.getResources().getDimension(R.dimen.diseases_top_menu_height)));
		layoutContainer.setListener(listener);
		
		
		tabs[0] = (LinearLayout) view.findViewById(R.id.transmission_button);
		tabs[0].setOnTouchListener(tabsListener);
		// Tab 0 starts pressed to match the initial currentTab of 0.
		tabs[0].setPressed(true);
		
		tabs[1] = (LinearLayout) view.findViewById(R.id.symptons_button);
		tabs[1].setOnTouchListener(tabsListener);

		tabs[2] = (LinearLayout) view.findViewById(R.id.resistances_button);
		tabs[2].setOnTouchListener(tabsListener);
		
		// context panel
		diseaseTitle = (TextView) view.findViewById(R.id.context_title);
		diseaseTitle.setTypeface(boldTypeface);
		diseaseDescription = (TextView) view.findViewById(R.id.context_description);
		diseaseDescription.setTypeface(regularTypeface);
		diseasePrice = (TextView) view.findViewById(R.id.context_price);
		diseasePrice.setTypeface(boldTypeface);
		diseasePriceIcon = (ImageView) view.findViewById(R.id.context_price_image);
		diseaseEvoBtn = (Button) view.findViewById(R.id.context_button);
		diseaseEvoBtn.setTypeface(boldTypeface);
		diseaseEvoBtn.setOnTouchListener(evoListener);
		
		// dna bar
		dnaAvailableText = (TextView) view.findViewById(R.id.dna_bar_text);
		dnaAvailableText.setTypeface(regularTypeface);
		
		// disease bar
		infectivityBar = view.findViewById(R.id.infectivity_value_bar);
		infectivityDeltaBar = view.findViewById(R.id.infectivity_value_delta);
		infectivityEmptyBar = view.findViewById(R.id.infectivity_value_empty);
		
		visibilityBar = view.findViewById(R.id.visibility_value_bar);
		visibilityDeltaBar = view.findViewById(R.id.visibility_value_delta);
		visibilityEmptyBar = view.findViewById(R.id.visibility_value_empty);
		
		lethalityBar = view.findViewById(R.id.lethality_value_bar);
		lethalityDeltaBar = view.findViewById(R.id.lethality_value_delta);
		lethalityEmptyBar = view.findViewById(R.id.lethality_value_empty);
		
		// currentTrait is still null here, so the bars first show only current values with no
		// deltas.
		updateDiseaseBar();

		int dnaQuantity = GameDataManager.getInstance().getDnaWallet().getPoints();
		// Set once here; updateTraitViews refreshes it after a purchase.
		dnaAvailableText.setText(""+dnaQuantity+" DNA");
		
		ImageView closeButton = (ImageView) view.findViewById(R.id.diseases_close_btn);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getActivity returns null once the fragment is detached, so the close tap is
				// ignored then.
				if (fragment.getActivity() != null) {
					fragment.getActivity().onBackPressed();
				}
			}
		});
		
	}

	/**
	 * Each bar's three weights add up to 1, with value and delta capped from above: value 0.3 with
	 * delta 0.9 gives 0.3, 0.7, 0; value 1.4 gives 1, 0, 0.
	 */
	private void updateDiseaseBar() {
		Disease disease = GameDataManager.getInstance().getDisease();
		
		// deltas are only shown for a selected trait the disease doesn't have yet
		boolean showDeltas = false;
		if (currentTrait != null) {
			showDeltas = !disease.hasTrait(currentTrait);
		}
		
		float infectivity = disease.independentInfectivityPercentage();
		infectivity = Math.min(infectivity, 1);
		float infectivityDelta = 0;
		if (showDeltas) {
			// The infectivity delta comes from the disease's own calculation for the trait, while
			// the visibility and lethality deltas use the trait's raw values.
			infectivityDelta = disease.getIndependentInfectivityPercentageDelta(currentTrait);
			infectivityDelta = Math.min(infectivityDelta,  1 - infectivity);
		}
		((LinearLayout.LayoutParams)infectivityBar.getLayoutParams()).weight = infectivity;
		((LinearLayout.LayoutParams)infectivityDeltaBar.getLayoutParams()).weight = infectivityDelta;
		((LinearLayout.LayoutParams)infectivityEmptyBar.getLayoutParams()).weight = 1 - infectivity - infectivityDelta;
		
		float visibility = disease.visibility();
		visibility = Math.min(visibility, 1);
		float visibilityDelta = 0;
		
		if (showDeltas) {
			visibilityDelta = currentTrait.getVisibility();
			visibilityDelta = Math.min(visibilityDelta, 1 - visibility);
		}
		((LinearLayout.LayoutParams)visibilityBar.getLayoutParams()).weight = visibility;
		((LinearLayout.LayoutParams)visibilityDeltaBar.getLayoutParams()).weight = visibilityDelta;
		((LinearLayout.LayoutParams)visibilityEmptyBar.getLayoutParams()).weight = 1 - visibility - visibilityDelta;
		
		
		float lethality = disease.lethality();
		lethality = Math.min(lethality, 1);
		float lethalityDelta = 0;
		
		if (showDeltas) {
			lethalityDelta = currentTrait.getLethality();
			lethalityDelta = Math.min(lethalityDelta, 1 - lethality);
		}
		((LinearLayout.LayoutParams)lethalityBar.getLayoutParams()).weight = lethality;
		((LinearLayout.LayoutParams)lethalityDeltaBar.getLayoutParams()).weight = lethalityDelta;
		((LinearLayout.LayoutParams)lethalityEmptyBar.getLayoutParams()).weight = 1 - lethality - lethalityDelta;
		
		// Changing weight on the existing LayoutParams does not trigger a layout pass by itself,
		// so each bar asks for one.
		infectivityBar.requestLayout();
		infectivityDeltaBar.requestLayout();
		infectivityEmptyBar.requestLayout();
		
		visibilityBar.requestLayout();
		visibilityEmptyBar.requestLayout();
		visibilityDeltaBar.requestLayout();
		
		lethalityBar.requestLayout();
		lethalityDeltaBar.requestLayout();
		lethalityEmptyBar.requestLayout();
	}
	
	/**
	 * Called after a purchase: refreshes the DNA count and hides price and button, since the
	 * bought trait is no longer VISIBLE.
	 */
	private void updateTraitViews() {
		
		// update dna points available
		int dnaPoints = GameDataManager.getInstance().getDnaWallet().getPoints();
		dnaAvailableText.setText("DNA " + dnaPoints);
		diseasePriceIcon.setVisibility(View.INVISIBLE);

		// update diseases price.
		diseasePrice.setVisibility(View.INVISIBLE);
		diseaseEvoBtn.setVisibility(View.INVISIBLE);

		DiseaseTraitData.getNewVisibleTraits(currentTrait);
	}
	
	@Override
	public void onResume(BaseFragment fragment){
		// Reapplies the pressed state to the tab last chosen, as the selected tab is shown only
		// through setPressed.
		tabs[currentTab].setPressed(true);
	}

}
