/*
 * Checks a Bubble's lifetime: it stays alive until its time is used up, and a bubble reused
 * through setBubble as another type is alive again, with its points going into a DnaWallet when
 * popped.
 */
package com.cyrator.infection.free.bubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyrator.infection.free.disease.DnaWallet;

import org.junit.Test;

public class BubbleTest {

    @Test
    public void bubblesExpireOrPopIntoTheWallet() {
        Bubble expiring = new Bubble();
        expiring.setBubble(Bubble.BubbleType.RANDOM, null, Bubble.RANDOM_BUBBLE_DNA_POINTS, 1000);
        // 999 of 1000 units have elapsed, so it is still alive; one more reaches the lifetime
        // exactly, and it dies.
        expiring.update(999);
        assertTrue(expiring.isAlive());
        expiring.update(1);
        assertFalse(expiring.isAlive());

        // The pool hands the same bubble out again
        Bubble popped = expiring;
        popped.setBubble(Bubble.BubbleType.CURE, null, Bubble.CURE_BUBBLE_DNA_POINTS, 1000);
        assertTrue(popped.isAlive());
        DnaWallet wallet = new DnaWallet();
        wallet.addPoints(popped.getPoints());
        popped.popBubble();
        assertFalse(popped.isAlive());
        assertEquals(Bubble.CURE_BUBBLE_DNA_POINTS, wallet.getPoints());
    }
}
