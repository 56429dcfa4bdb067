/*
 * Tests getIndex(direction, current, count) of the four play orders at the edges of a five-song
 * list, where 1 steps forward and -1 steps back. Plain list order returns -1 past either end. List
 * cycle wraps around. Random picks any index except the current one. Single cycle keeps the
 * current index.
 */
package com.renrobex.jukebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.renrobex.jukebox.interfaces.impl.ListCyclePlayOrder;
import com.renrobex.jukebox.interfaces.impl.ListPlayOrder;
import com.renrobex.jukebox.interfaces.impl.RandomPlayOrder;
import com.renrobex.jukebox.interfaces.impl.SingleCyclePlayOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The play orders at the ends of a list: 1 is the next song, -1 the previous. */
@RunWith(RobolectricTestRunner.class)
public class PlayOrderTest {

	@Test
	public void listOrderStopsPastEitherEnd() {
		ListPlayOrder order = new ListPlayOrder();
		assertEquals(3, order.getIndex(1, 2, 5));
		assertEquals(-1, order.getIndex(1, 4, 5));
		assertEquals(-1, order.getIndex(-1, 0, 5));
	}

	@Test
	public void listCycleWrapsAtBothEnds() {
		ListCyclePlayOrder order = new ListCyclePlayOrder();
		assertEquals(0, order.getIndex(1, 4, 5));
		assertEquals(4, order.getIndex(-1, 0, 5));
		// Stepping back from 2 gives 1, so list cycle wraps only at the ends.
		assertEquals(1, order.getIndex(-1, 2, 5));
	}

	@Test
	public void randomNeverRepeatsTheCurrentSong() {
		RandomPlayOrder order = new RandomPlayOrder();
		// With two songs the only index other than 0 is 1, so this draw is fixed.
		assertEquals(1, order.getIndex(1, 0, 2));
		for (int i = 0; i < 20; i++) {
			// With four songs and song 3 playing, each of twenty draws must be 0, 1 or 2;
			// floorMod(next, 4) equals next only when next is in 0..3.
			int next = order.getIndex(1, 3, 4);
			assertNotEquals(3, next);
			assertEquals(next, Math.floorMod(next, 4));
		}
	}

	@Test
	public void singleCycleRepeatsTheCurrentSong() {
		SingleCyclePlayOrder order = new SingleCyclePlayOrder();
		assertEquals(4, order.getIndex(1, 4, 5));
		assertEquals(0, order.getIndex(-1, 0, 5));
	}
}
