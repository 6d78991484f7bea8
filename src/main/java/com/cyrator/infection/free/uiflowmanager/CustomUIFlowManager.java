/*
 * Declares the navigation graph once, in the constructor: each transition names a source screen,
 * an event number and a target, where PUSH lays the target over the current screen and POP returns
 * to the one below. The app starts on InitialFragment and moves through name selection and
 * difficulty to the game.
 */
package com.cyrator.infection.free.uiflowmanager;

import android.support.v4.app.FragmentManager;

import com.cyrator.infection.free.fragment.CountryInfoFragment;
import com.cyrator.infection.free.fragment.DifficultyFragment;
import com.cyrator.infection.free.fragment.DiseaseTraitFragment;
import com.cyrator.infection.free.fragment.EndGameFragment;
import com.cyrator.infection.free.fragment.GameFragment;
import com.cyrator.infection.free.fragment.GameQuitDialogFragment;
import com.cyrator.infection.free.fragment.InfectionSummaryFragment;
import com.cyrator.infection.free.fragment.InitialFragment;
import com.cyrator.infection.free.fragment.NameSelectionFragment;
import com.eldatec.framework.app.fragment.FragmentFactory;
import com.eldatec.framework.app.uiflow.UIFlowManager;
import com.eldatec.framework.app.uiflow.UITransition;

/**
 * The game's screen flow. The menu screens and the end screen replace each other; the screens
 * opened from the game are pushed over it, so the running game survives them, and event 0 pops
 * them again.
 */
public class CustomUIFlowManager extends UIFlowManager {

    public CustomUIFlowManager(FragmentManager fragManager, FragmentFactory fragFactory, int rootViewId) {
        super(fragManager, fragFactory, rootViewId);
        setInitialFragment(InitialFragment.class);

        registerTransition(new UITransition(InitialFragment.class, 8, NameSelectionFragment.class));
        registerTransition(new UITransition(InitialFragment.class, 0, GameQuitDialogFragment.class, UITransition.Type.PUSH));
        // Event 0 steps back along the menu path, from name selection to the start screen and from
        // difficulty to name selection; on the start screen it opens the quit dialog instead.
        registerTransition(new UITransition(NameSelectionFragment.class, 0, InitialFragment.class));
        registerTransition(new UITransition(NameSelectionFragment.class, 9, DifficultyFragment.class));
        // The game replaces the difficulty screen, so the menus are not kept below it.
        registerTransition(new UITransition(DifficultyFragment.class, 1, GameFragment.class));
        registerTransition(new UITransition(DifficultyFragment.class, 0, NameSelectionFragment.class));

        registerTransition(new UITransition(GameFragment.class, 2, DiseaseTraitFragment.class, UITransition.Type.PUSH));
        registerTransition(new UITransition(GameFragment.class, 3, InfectionSummaryFragment.class, UITransition.Type.PUSH));
        registerTransition(new UITransition(GameFragment.class, 4, CountryInfoFragment.class, UITransition.Type.PUSH));
        // The end screen replaces the game instead of being pushed, so the finished game is not
        // kept below it.
        registerTransition(new UITransition(GameFragment.class, 6, EndGameFragment.class));
        registerTransition(new UITransition(GameFragment.class, 0, GameQuitDialogFragment.class, UITransition.Type.PUSH));

        // POP has no target, since it returns to whichever screen pushed it: the game, or the
        // start screen for the quit dialog.
        registerTransition(new UITransition(DiseaseTraitFragment.class, 0, null, UITransition.Type.POP));
        registerTransition(new UITransition(InfectionSummaryFragment.class, 0, null, UITransition.Type.POP));
        registerTransition(new UITransition(CountryInfoFragment.class, 0, null, UITransition.Type.POP));
        registerTransition(new UITransition(GameQuitDialogFragment.class, 0, null, UITransition.Type.POP));

        // Both events lead to the start screen, so a finished game always goes back through the
        // menus.
        registerTransition(new UITransition(EndGameFragment.class, 9, InitialFragment.class));
        registerTransition(new UITransition(EndGameFragment.class, 0, InitialFragment.class));
    }
}
