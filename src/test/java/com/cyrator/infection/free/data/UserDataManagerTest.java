/*
 * Checks that UserDataManager keeps tutorial flags, high score, victories, the rating flag, the
 * open count and the install date in the app's SharedPreferences, so a second init reads them
 * back.
 */
package com.cyrator.infection.free.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDataManagerTest {

    @Test
    public void valuesSurviveANewInstance() {
        Context context = RuntimeEnvironment.getApplication();
        UserDataManager.init(context);
        UserDataManager first = UserDataManager.getInstance();
        assertFalse(first.getHasShowedDnaTutorial());
        first.setHasShowedDnaTutorial();
        first.setHighScore(120);
        first.incrementVictoriesNumber();
        first.setHasShowedRatingPopUp();
        SharedPreferences prefs = context.getSharedPreferences("com.cyrator.infection.free", Context.MODE_PRIVATE);
        long installDate = prefs.getLong("InstallDate", -1);
        // The first init stores the install date as a positive time.
        assertTrue(installDate > 0);

        // A second init acts as the next launch of the app.
        UserDataManager.init(context);
        UserDataManager second = UserDataManager.getInstance();
        assertTrue(second.getHasShowedDnaTutorial());
        assertFalse(second.getHasShowedGuideTutorial());
        assertEquals(120, second.getHighScore());
        assertEquals(1, second.getVictoriesNumber());
        assertTrue(second.getHasShowedRatingPopUp());
        // Each init counts one opening, so two inits give 2.
        assertEquals(2, second.getTimesAppOpened());
        // The install date is written only once, and the second init leaves it unchanged.
        assertEquals(installDate, prefs.getLong("InstallDate", -1));
    }
}
