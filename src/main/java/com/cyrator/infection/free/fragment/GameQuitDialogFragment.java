/*
 * Quit confirmation screen: the constructor attaches GameQuitDialogFragmentBehavior, and
 * setupLayout inflates the quit_dialog layout without a parent so the behavior can work on it.
 */
package com.cyrator.infection.free.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrator.infection.free.R;
import com.eldatec.framework.app.fragment.BaseFragment;

public class GameQuitDialogFragment extends BaseFragment
{
    public GameQuitDialogFragment() {

        this.addFragmentBehavior(new GameQuitDialogFragmentBehavior());
    }

    @Override
    public View setupLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.quit_dialog, null);
    }
}
