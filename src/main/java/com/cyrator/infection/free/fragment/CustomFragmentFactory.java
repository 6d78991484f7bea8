/*
 * Builds the framework's fragments on request by mapping a class object to a fresh instance of one
 * of nine fragment types. Every call returns a new object made with that type's no-argument
 * constructor, so nothing is cached or shared between requests.
 */
package com.cyrator.infection.free.fragment;

import com.eldatec.framework.app.fragment.BaseFragment;
import com.eldatec.framework.app.fragment.FragmentFactory;

public class CustomFragmentFactory implements FragmentFactory {
	@Override
	public BaseFragment newFragment(Class<? extends BaseFragment> fragClass) { 
		// Uses exact class equality, so a subclass of a listed fragment does not match. Any class
		// not listed yields null, which callers must handle.
		return fragClass.equals(InitialFragment.class) ?  new InitialFragment() 
				: fragClass.equals(DiseaseTraitFragment.class) ?  new DiseaseTraitFragment()
				: fragClass.equals(GameFragment.class) ?  new GameFragment()
				: fragClass.equals(InfectionSummaryFragment.class) ?  new InfectionSummaryFragment()
				: fragClass.equals(CountryInfoFragment.class) ?  new CountryInfoFragment()
				: fragClass.equals(GameQuitDialogFragment.class) ?  new GameQuitDialogFragment()
				: fragClass.equals(EndGameFragment.class) ?  new EndGameFragment()
				: fragClass.equals(NameSelectionFragment.class) ?  new NameSelectionFragment()
				: fragClass.equals(DifficultyFragment.class) ?  new DifficultyFragment()
				: null;
	}
}
