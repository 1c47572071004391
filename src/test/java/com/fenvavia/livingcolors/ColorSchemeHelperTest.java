/*
 * Checks ColorSchemeHelper's scheme table and its gradient setter, reading the values back through
 * the getters.
 */
package com.fenvavia.livingcolors;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorSchemeHelperTest {

	@Test
	public void schemesAreOneBasedAndABadIndexKeepsTheGradient() {
		ColorSchemeHelper helper = new ColorSchemeHelper();
		assertEquals(9, helper.getColorSchemeList().size());
		// Scheme numbers start at 1, so picking 9 selects index 8, the last of the nine.
		helper.setColorScheme(9);
		assertEquals(8, helper.getColorSchemeIndex());
		assertEquals(3.666, helper.getColorFrequencyB(), 0);
		assertEquals(100, helper.getColorWith());
		assertEquals(70, helper.getColorIndexMax());

		// 0 and 10 are out of range, so both calls keep scheme 9 and its values.
		helper.setColorScheme(0);
		helper.setColorScheme(10);
		assertEquals(8, helper.getColorSchemeIndex());
		assertEquals(70, helper.getColorIndexMax());
		assertEquals("", helper.getColorShemeList(9));
	}

	@Test
	public void zeroCentreWidthOrLengthFallBackToTheDefaults() {
		ColorSchemeHelper helper = new ColorSchemeHelper();
		// The arguments run three frequencies, three phases, then centre, width and length. Zeros
		// take 128, 127 and 50, and 128 ± 127 spans 1 to 255.
		helper.setColorGradient(0.5, 0.6, 0.7, 1, 2, 3, 0, 0, 0);
		assertEquals(128, helper.getColorCenter());
		assertEquals(127, helper.getColorWith());
		assertEquals(50, helper.getColorIndexMax());
		assertEquals(0.6, helper.getColorFrequencyG(), 0);
		assertEquals(3, helper.getColorPhaseB(), 0);
		helper.setColorGradient(0.5, 0.6, 0.7, 1, 2, 3, 10, 20, 30);
		assertEquals(10, helper.getColorCenter());
		assertEquals(20, helper.getColorWith());
		assertEquals(30, helper.getColorIndexMax());
	}
}
