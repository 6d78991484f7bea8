/*
 * Drives BaseInterstitialManager with two providers in priority order. The first is a fake that
 * never has an ad and counts its fetches; the second is the AppLovin provider over the stubbed
 * SDK, which loads and shows at once. The listeners record show, close and failed events in order.
 * The conditions read the allowed flag and the disabled set, so each test steers the manager by
 * changing those fields between calls. setUp caches tag "t" once before every test, which makes
 * one fetch from the fake.
 */
package com.eldatec.interstitials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.eldatec.interstitials.providers.AppLovinInterstitialProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseInterstitialManagerTest {
	private final List<String> events = new ArrayList<String>();
	private final Set<String> disabled = new HashSet<String>();
	private boolean allowed = true;
	private int noFillFetches;

	private final InterstitialProvider appLovin = new AppLovinInterstitialProvider();
	private final BaseInterstitialManager manager = new BaseInterstitialManager();

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		// noFill comes first in the list, so under PRIORITY_LIST it is tried before AppLovin. The
		// 2 passed here is the count of misses the first test traces before the manager changes
		// provider.
		manager.setup(activity, Arrays.asList(noFill, appLovin), BaseInterstitialManager.ChangingProviderMode.PRIORITY_LIST, 2,
				listeners, conditions);
		manager.cacheAllInterstitials("t");
	}

	@Test
	public void missesOnTheFirstProviderThenChangesAfterMaxRetries() {
		manager.showInterstitial("t");
		// The fetch from caching plus one more after this missed show makes 2. Nothing is shown
		// and no event is recorded.
		assertEquals(2, noFillFetches);
		manager.showInterstitial("t");
		// The second miss fetches again, taking the count to 3.
		assertEquals(3, noFillFetches);
		assertEquals(Arrays.asList(), events);

		manager.showInterstitial("t");
		// The third call goes to AppLovin, whose stub dialog reports display and hide at once, so
		// both events are already in the list.
		assertEquals(Arrays.asList("show t", "close t"), events);
		// and fetched its next ad
		assertTrue(appLovin.isAvailable("t"));
	}

	@Test
	public void conditionsGateShowingAndDisabledProvidersAreSkipped() {
		allowed = false;
		manager.showInterstitial("t");
		// With the conditions refusing, the show makes no fetch, and the count stays at the 1 from
		// caching.
		assertEquals(1, noFillFetches);

		allowed = true;
		// isProviderEnabled compares provider names, so "NoFill" disables the fake.
		disabled.add("NoFill");
		manager.showInterstitial("t");
		// The disabled fake is not fetched again, and AppLovin shows on the first call, without
		// the two misses of the first test.
		assertEquals(1, noFillFetches);
		assertEquals(Arrays.asList("show t", "close t"), events);
	}

	private final InterstitialProvider noFill = new InterstitialProvider() {
		public void init(Activity activity) {}
		// show throws, so a test fails if the manager ever tries to show from this provider.
		public void show(String tag) { throw new AssertionError("no ad to show"); }
		public void hide(String tag) {}
		public void fetch(String tag) { noFillFetches++; }
		// Never available, so every show attempt on this provider is a miss.
		public boolean isAvailable(String tag) { return false; }
		public void setListeners(InterstitialListeners listeners) {}
		public String getName() { return "NoFill"; }
		public void onActivityStart() {}
		public void onActivityStop() {}
		public void onActivityDestroy() {}
		public boolean onActivityBackPressed() { return false; }
	};

	private final InterstitialListeners listeners = new InterstitialListeners() {
		public void onShow(String tag) { events.add("show " + tag); }
		public void onClick(String tag) {}
		public void onClose(String tag) { events.add("close " + tag); }
		public void onFailedToShow(String tag) { events.add("failed " + tag); }
	};

	private final InterstitialConditions conditions = new InterstitialConditions() {
		public boolean shouldShowInterstitial(String tag) { return allowed; }
		public boolean isProviderEnabled(InterstitialProvider provider) { return !disabled.contains(provider.getName()); }
		public boolean areInterstitialsEnabled() { return true; }
	};
}
