/*
 * Keeps nine numbered gradient presets and the gradient parameters currently in use, plus helpers
 * for random and hex-parsed colors. init fills two parallel lists: labels "1" to "9" and
 * ColorScheme objects at matching positions. setColorScheme takes a 1-based number, passes that
 * preset through setColorGradient into this helper's fields and records its 0-based position,
 * which the getters then expose. getColorSchemeList runs init lazily, so it (or init) must run
 * before setColorScheme can find any preset; until then a selection fails, is caught, and the
 * starting values stay in place.
 */
package com.fenvavia.livingcolors;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Random;

public class ColorSchemeHelper {

	/**
	 * Filled only by init; the label at position i names the preset at position i of
	 * colorSchemesL.
	 */
	private ArrayList<String> colorSchemeList = new ArrayList<>();
	private ArrayList<ColorScheme> colorSchemesL = new ArrayList<ColorScheme>();
	/**
	 * 0-based position of the last preset applied; stays 0 until a selection succeeds.
	 */
	private int colorSchemeIndex = 0;

	/**
	 * The active values start equal to the first preset, and setColorGradient overwrites all nine
	 * at once.
	 */
	private double colorFrequencyR = 0.12566370614359174;
	private double colorFrequencyG = 0.12566370614359174;
	private double colorFrequencyB = 0.12566370614359174;
	private double colorPhaseR = 2.0943951023931953;
	private double colorPhaseG = 0.00;
	private double colorPhaseB = 4.1887902047863905;
	private int colorCenter = 128;
	private int colorWith = 127;
	private int colorIndexMax = 50;

	/**
	 * Appends to both lists without clearing them, so each direct call adds nine more entries;
	 * getColorSchemeList calls it only while the label list is empty.
	 */
	void init() {
		colorSchemeList.add("1");
		colorSchemeList.add("2");
		colorSchemeList.add("3");
		colorSchemeList.add("4");
		colorSchemeList.add("5");
		colorSchemeList.add("6");
		colorSchemeList.add("7");
		colorSchemeList.add("8");
		colorSchemeList.add("9");

		// The first two presets hold identical values, so numbers 1 and 2 apply the same gradient
		// and differ only in the recorded index.
		colorSchemesL.add(new ColorScheme(0.12566370614359174, 0.12566370614359174,
				0.12566370614359174, 2.0943951023931953, 0.0, 4.1887902047863905, 128, 127,
				50));
		colorSchemesL.add(new ColorScheme(0.12566370614359174, 0.12566370614359174,
				0.12566370614359174, 2.0943951023931953, 0.0, 4.1887902047863905, 128, 127,
				50));
		colorSchemesL.add(new ColorScheme(0.1, 0.2, 0.3, 0.0, 2, 4, 128, 127,
				50));
		colorSchemesL.add(new ColorScheme(0.3, 0.3, 0.3, 0.0, 2, 4, 230, 25,
				50));
		colorSchemesL.add(new ColorScheme(0.3, 0.3, 0.3, 0.0, 2, 4, 200, 55,
				50));
		colorSchemesL.add(new ColorScheme(0.3, 0.3, 0.3, 0.0, 2, 4, 100, 55,
				50));
		colorSchemesL.add(new ColorScheme(1.0471975511965976, 1.0471975511965976, 1.0471975511965976,
				0.0, 2.0943951023931953, 4.1887902047863905, 128, 127, 50));
		colorSchemesL.add(new ColorScheme(1.666, 2.666, 3.666, 0.0, 1, 2, 128,
				127, 50));
		colorSchemesL.add(new ColorScheme(1.666, 2.666, 3.666, 0.0, 2, 4, 100,
				100, 70));

	}

	/**
	 * Returns the label at a 0-based index, or an empty string when the index is out of range,
	 * e.g. index 9 with nine labels.
	 */
	String getColorShemeList(int index) {
		String strColor = "";

		try {
			strColor = colorSchemeList.get(index);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strColor;
	}


    /**
     * Color.parseColor throws IllegalArgumentException for text it cannot parse, and nothing here
     * catches it.
     */
    int getColorFromHex(String strColor) {

        return Color.parseColor(strColor);
    }

    /**
     * Each channel is drawn from 0 to 255 inclusive with a fresh Random per call, and Color.rgb
     * always yields a fully opaque color.
     */
    public int getRandomColor() {

        Random rand = new Random();

        int r = rand.nextInt(256);
        int g = rand.nextInt(256);
        int b = rand.nextInt(256);

        int color = Color.rgb(r, g, b);

        return color;
    }

	/**
	 * The number is 1-based, so 1 reads position 0. A number outside 1 to 9, or any call made
	 * before init has filled the list, throws inside the try, is printed, and leaves every field
	 * unchanged.
	 */
	void setColorScheme(int i) {
		try {
			ColorScheme cScheme = colorSchemesL.get(i - 1);
			setColorGradient(cScheme.getFrequencyR(), cScheme.getFrequencyG(),
					cScheme.getFrequencyB(), cScheme.getPhaseR(),
					cScheme.getPhaseG(), cScheme.getPhaseB(),
					cScheme.getCenter(), cScheme.getWidth(), cScheme.getLen());
			// Set only after the gradient has been applied, so a failed lookup never moves the
			// index.
			setColorSchemeIndex(i - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Frequencies and phases are stored exactly as given, including 0; e.g. passing center 0,
	 * width 55 and length 0 stores 128, 55 and 50.
	 */
	void setColorGradient(double freqR, double freqG, double freqB, double pR,
			double pG, double pB, int c, int w, int l) {
		// zero center, width or length fall back to the defaults
		int center = (c == 0) ? 128 : c;
		int width = (w == 0) ? 127 : w;
		int len = (l == 0) ? 50 : l;

		setColorFrequencyR(freqR);
		setColorFrequencyG(freqG);
		setColorFrequencyB(freqB);
		setColorPhaseR(pR);
		setColorPhaseG(pG);
		setColorPhaseB(pB);
		setColorCenter(center);
		setColorWith(width);
		setColorIndexMax(len);
	}

	int getColorCenter() {
		return colorCenter;
	}

	void setColorCenter(int colorCenter) {
		this.colorCenter = colorCenter;
	}

	int getColorWith() {
		return colorWith;
	}

	void setColorWith(int colorWith) {
		this.colorWith = colorWith;
	}

	int getColorIndexMax() {
		return colorIndexMax;
	}

	void setColorIndexMax(int colorIndexMax) {
		this.colorIndexMax = colorIndexMax;
	}

	double getColorFrequencyR() {
		return colorFrequencyR;
	}

	void setColorFrequencyR(double colorFrequencyR) {
		this.colorFrequencyR = colorFrequencyR;
	}

	double getColorFrequencyG() {
		return colorFrequencyG;
	}

	void setColorFrequencyG(double colorFrequencyG) {
		this.colorFrequencyG = colorFrequencyG;
	}

	double getColorFrequencyB() {
		return colorFrequencyB;
	}

	void setColorFrequencyB(double colorFrequencyB) {
		this.colorFrequencyB = colorFrequencyB;
	}

	double getColorPhaseR() {
		return colorPhaseR;
	}

	void setColorPhaseR(double colorPhaseR) {
		this.colorPhaseR = colorPhaseR;
	}

	double getColorPhaseG() {
		return colorPhaseG;
	}

	void setColorPhaseG(double colorPhaseG) {
		this.colorPhaseG = colorPhaseG;
	}

	double getColorPhaseB() {
		return colorPhaseB;
	}

	void setColorPhaseB(double colorPhaseB) {
		this.colorPhaseB = colorPhaseB;
	}

	/**
	 * Callers receive the field itself rather than a copy, so any change they make shows up in
	 * later lookups by getColorShemeList.
	 */
	ArrayList<String> getColorSchemeList() {
		if (colorSchemeList.isEmpty())
			init();
		return colorSchemeList;
	}

	public int getColorSchemeIndex() {
		return colorSchemeIndex;
	}

	private void setColorSchemeIndex(int colorSchemeIndex) {
		this.colorSchemeIndex = colorSchemeIndex;
	}

	/**
	 * As a non-static inner class, each instance holds a reference to the helper that built it,
	 * and its package-private constructor keeps creation inside this package.
	 */
	public class ColorScheme {
		private double frequencyR;
		private double frequencyG;
		private double frequencyB;
		private double phaseR;
		private double phaseG;
		private double phaseB;
		private int key;
		private int center;
		private int width;
		private int len;

		/**
		 * Values are kept as given with no zero fallback; setColorGradient applies the fallbacks
		 * when the preset is selected.
		 */
		ColorScheme(double freqR, double freqG, double freqB, double pR,
				double pG, double pB, int c, int w, int l) {

			frequencyR = freqR;
			frequencyG = freqG;
			frequencyB = freqB;
			phaseR = pR;
			phaseG = pG;
			phaseB = pB;
			center = c;
			width = w;
			len = l;
		}

		public double getFrequencyR() {
			return frequencyR;
		}

		public void setFrequencyR(double frequencyR) {
			this.frequencyR = frequencyR;
		}

		public double getFrequencyG() {
			return frequencyG;
		}

		public void setFrequencyG(double frequencyG) {
			this.frequencyG = frequencyG;
		}

		public double getFrequencyB() {
			return frequencyB;
		}

		public void setFrequencyB(double frequencyB) {
			this.frequencyB = frequencyB;
		}

		public double getPhaseR() {
			return phaseR;
		}

		public void setPhaseR(double phaseR) {
			this.phaseR = phaseR;
		}

		public double getPhaseG() {
			return phaseG;
		}

		public void setPhaseG(double phaseG) {
			this.phaseG = phaseG;
		}

		public double getPhaseB() {
			return phaseB;
		}

		public void setPhaseB(double phaseB) {
			this.phaseB = phaseB;
		}

		public int getCenter() {
			return center;
		}

		public void setCenter(int center) {
			this.center = center;
		}

		public int getWidth() {
			return width;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		public int getLen() {
			return len;
		}

		public void setLen(int len) {
			this.len = len;
		}

	}

}
