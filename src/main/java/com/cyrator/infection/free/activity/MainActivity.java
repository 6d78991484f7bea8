/*
 * Activity whose setup and lifecycle handling are delegated to MainActivityBehavior.
 */
package com.cyrator.infection.free.activity;

import com.eldatec.framework.app.activity.BaseActivity;

public class MainActivity extends BaseActivity {

    public MainActivity() {
        addActivityBehavior(new MainActivityBehavior());
    }

}
