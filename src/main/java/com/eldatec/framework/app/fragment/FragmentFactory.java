/*
 * Creates a BaseFragment instance for a requested BaseFragment subclass.
 */
package com.eldatec.framework.app.fragment;

public interface FragmentFactory {
	BaseFragment newFragment(Class<? extends BaseFragment> fragmentClass);
}
