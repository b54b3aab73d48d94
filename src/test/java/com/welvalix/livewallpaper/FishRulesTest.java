/*
 * Checks Kropa and Kropeczka on their own, without an engine. Each object is built for a 600×1000
 * scene and placed by setting its fields. The test then makes one call to plywaj_losowo,
 * sprawdz_dotyk, ChangeColor or changealfa and compares the resulting fields with values worked
 * out by hand. Randomness is pinned by replacing an object's Rand with a Random whose nextInt
 * always returns one number, and the private alpha step is set by reflection.
 */
package com.welvalix.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import java.lang.reflect.Field;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of Kropa (fish) and Kropeczka (dot) that the engine's jobs rest on, on a 600×1000 scene. */
@RunWith(RobolectricTestRunner.class)
public class FishRulesTest {

	/**
	 * With size 10 and speed 0.5, one step heading right takes x from 300 to 300.5, as the ahead
	 * case checks.
	 */
	private static Kropa fish(float x, float y) {
		Kropa fish = new Kropa("fish", 0, 0, 600, 1000);
		fish.mFishX = x;
		fish.mFishY = y;
		fish.mFishSize = 10;
		fish.mFishVelocity = 0.5f;
		return fish;
	}

	private static Kropeczka dot(float x, float y) {
		Kropeczka dot = new Kropeczka("dot", 0, 0, 600, 1000);
		dot.mFishX = x;
		dot.mFishY = y;
		return dot;
	}

	/** A Random whose every nextInt(bound) gives the same value. */
	private static Random always(int value) {
		// Only nextInt(int) is fixed; every other Random method still gives random values.
		return new Random() {
			@Override
			public int nextInt(int bound) {
				return value;
			}
		};
	}

	@Test
	public void fishTurnsTowardItsTargetByALimitedStep() {
		// Heading right (360), target above (90): a turn of 90/10+5 = 14 degrees, upward.
		Kropa up = fish(300, 500);
		up.ustaw_cele(300, 100);
		up.plywaj_losowo();
		// Screen y grows downward, so a negative rotation turns the fish up and a positive one
		// turns it down.
		assertEquals(-14, up.mRotation, 0.01);
		assertTrue(up.mFishY < 500);

		Kropa down = fish(300, 500);
		down.ustaw_cele(300, 900);
		down.plywaj_losowo();
		assertEquals(14, down.mRotation, 0.01);
		assertTrue(down.mFishY > 500);

		// Under 10 degrees off its heading the fish does not turn.
		Kropa ahead = fish(300, 500);
		// (500, 510) lies about 3 degrees off the heading, under the 10-degree threshold.
		ahead.ustaw_cele(500, 510);
		ahead.plywaj_losowo();
		assertEquals(0, ahead.mRotation, 0);
		assertEquals(300.5, ahead.mFishX, 0.01);
	}

	@Test
	public void fishRetargetsWhenNearAndRestartsPastTheMargins() {
		Kropa near = fish(10, 10);
		near.ustaw_cele(20, 20);
		near.plywaj_losowo();
		// The new target falls between 15% and 90% of each side: 90 to 540 of 600, and 150 to 900
		// of 1000.
		assertTrue(near.mFishWantX >= 90 && near.mFishWantX < 540);
		assertTrue(near.mFishWantY >= 150 && near.mFishWantY < 900);

		// Just past 130% of the width, the fish restarts near (20, -40) with the centre (300, 500)
		// as its target.
		Kropa out = fish(600 * 1.3f + 1, 500);
		out.plywaj_losowo();
		assertEquals(300, out.mFishWantX, 0);
		assertEquals(500, out.mFishWantY, 0);
		assertEquals(20, out.mFishX, 1);
		assertEquals(-40, out.mFishY, 1);
	}

	@Test
	public void fishTakesAFarTouchAsItsTargetAndNotANearOne() {
		Kropa fish = fish(300, 500);
		fish.ustaw_cele(100, 100);
		// (310, 505) is about 11 px away and is ignored; (500, 800) is far and replaces the
		// target.
		fish.sprawdz_dotyk(310, 505);
		assertEquals(100, fish.mFishWantX, 0);

		fish.sprawdz_dotyk(500, 800);
		assertEquals(500, fish.mFishWantX, 0);
		assertEquals(800, fish.mFishWantY, 0);
	}

	@Test
	public void colourShiftMovesEveryChannelByOneOffsetMirroringBelowZeroAndClampingAbove() {
		Kropa fish = fish(0, 0);
		fish.Rand = always(10); // offset -30
		// With an offset of -30: 16 - 30 = -14, mirrored to 14, and 128 - 30 = 98, while alpha
		// moves by half the offset, 255 - 15 = 240.
		fish.ChangeColor(0xff101080);
		assertEquals(Color.argb(240, 14, 14, 98), fish.mFishcolor);

		Kropeczka dot = dot(0, 0);
		dot.Rand = always(79); // offset +39
		// Adding 39 to 240 clamps each colour channel at 255, and alpha 0x80 gains half of 39,
		// which is 19; the paint must carry the same colour.
		dot.ChangeColor(0x80f0f0f0);
		assertEquals(Color.argb(0x80 + 19, 255, 255, 255), dot.mFishcolor);
		assertEquals(dot.mFishcolor, dot.Fishpaint.getColor());
	}

	@Test
	public void dotFleesFromANearTouchTakesAFarOneAndOtherwiseSpeedsUpALittle() {
		Kropeczka leftOfTouch = dot(300, 500);
		// A touch 50 px to the right sends the dot to (-60, -100), 10% beyond the top-left corner,
		// and raises the speed factor by 0.65, from 1 to 1.65.
		leftOfTouch.sprawdz_dotyk(350, 500);
		assertEquals(-60, leftOfTouch.mFishWantX, 0);
		assertEquals(-100, leftOfTouch.mFishWantY, 0);
		assertEquals(1.65, leftOfTouch.mVmnoznik, 0.001);

		Kropeczka rightOfTouch = dot(300, 500);
		// 9 + 0.65 would pass 10, so the factor is capped at 10; fleeing left, the dot aims 10%
		// beyond the far corner, (660, 1100).
		rightOfTouch.mVmnoznik = 9;
		rightOfTouch.sprawdz_dotyk(250, 500);
		assertEquals(660, rightOfTouch.mFishWantX, 0.01);
		assertEquals(1100, rightOfTouch.mFishWantY, 0.01);
		assertEquals(10, rightOfTouch.mVmnoznik, 0);

		Kropeczka far = dot(0, 0);
		// 700 px away counts as far: the touch becomes the target and the factor rises by 0.1.
		far.sprawdz_dotyk(700, 0);
		assertEquals(700, far.mFishWantX, 0);
		assertEquals(1.1, far.mVmnoznik, 0.001);

		Kropeczka middle = dot(0, 0);
		middle.ustaw_cele(5, 5);
		// At 400 px the touch is neither near nor far, so the target stays (5, 5) and only the
		// factor grows, by 0.045.
		middle.sprawdz_dotyk(400, 0);
		assertEquals(5, middle.mFishWantX, 0);
		assertEquals(1.045, middle.mVmnoznik, 0.001);
	}

	@Test
	public void dotAlphaBouncesBetweenItsBounds() throws Exception {
		Kropeczka dot = dot(0, 0);
		Field modifier = Kropeczka.class.getDeclaredField("mFishalfamodifier");
		modifier.setAccessible(true);
		// The step is 4, and each changealfa moves alpha by half of it: 200 becomes 198, and 0
		// becomes 2.
		modifier.setInt(dot, 4);

		dot.alfa = 200;
		dot.changealfa();
		assertEquals(198, dot.alfa);
		assertEquals(198, dot.Fishpaint.getAlpha());

		dot.alfa = 0;
		dot.changealfa();
		assertEquals(2, dot.alfa);

		// Past zero the alpha is mirrored: 1 - 0.5 × 4 = -1 becomes 1.
		dot.alfa = 200;
		dot.changealfa();
		dot.alfa = 1;
		dot.changealfa();
		assertEquals(1, dot.alfa);

		// With a multiplier of 1 the half step up from 0 still moves, so the dot comes back.
		modifier.setInt(dot, 1);
		dot.changealfa();
		assertEquals(0, dot.alfa);
		dot.changealfa();
		assertEquals(1, dot.alfa);
	}

	@Test
	public void dotTurnsFasterSlowsDownAndReentersPastTheSides() {
		// Heading right, target above: a turn of 90/5 = 18 degrees, and the speed factor decays 3%.
		Kropeczka turning = dot(300, 500);
		turning.ustaw_cele(300, 100);
		turning.plywaj_losowo();
		// The speed factor above 1 is not needed for the decay, which starts from 1 here.
		assertEquals(-18, turning.mRotation, 0.01);
		assertEquals(0.97, turning.mVmnoznik, 0.001);

		// Past 110% of the width the dot re-enters around the top edge (y between -103 and 2),
		// aimed at the centre x 300.
		Kropeczka right = dot(600 * 1.1f + 1, 500);
		right.plywaj_losowo();
		assertTrue(right.mFishX < 603 && right.mFishY <= 2 && right.mFishY > -103);
		assertEquals(300, right.mFishWantX, 0);

		// Past -10% of the width the dot re-enters near the left edge at the bottom (y at least
		// 998), aimed at the centre y 500.
		Kropeczka left = dot(-600 * 0.1f - 1, 500);
		left.plywaj_losowo();
		assertTrue(left.mFishX <= 2 && left.mFishX > -63 && left.mFishY >= 998);
		assertEquals(500, left.mFishWantY, 0);
	}
}
