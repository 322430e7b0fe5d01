/*
 * Launches the app, waits up to 3 s for engine state 0 and a drawn panel, taps the first button,
 * then checks that the four hands together hold all 52 cards.
 */
package com.game.good.hearts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void startOpensTableAndDealButtonDeals() {
		Hearts a = TestApp.start();
		PanelView p = a.main.vPanel;
		assertTrue(TestApp.waitFor(() -> a.main.engine.getState() == 0 && p.initDrawViewFlg, 3000));

		TestApp.tap(a, p.bmpAreaBtn1);
		// Counting starts only once the engine reaches state 2 or later.
		assertTrue(TestApp.waitFor(() -> a.main.engine.getState() >= 2, 10000));
		int cards = 0;
		for (int i = 0; i < 4; i++) {
			cards += a.main.engine.getHandCountByPlayer(i);
		}
		assertEquals(52, cards);
	}
}
