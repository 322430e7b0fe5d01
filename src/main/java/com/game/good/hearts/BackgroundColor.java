package com.game.good.hearts;

/**
 * The preset table colours of the bg_color setting (1 to 33). 34 is the custom colour, whose
 * values are typed in.
 */
public class BackgroundColor {
	/**
	 * Red, green and blue of each preset, in the order of the bg_color list.
	 */
	static final int[][] COLORS = {
		{0, 100, 0}, {0, 128, 0}, {34, 139, 34}, {46, 139, 87},
		{128, 128, 0}, {85, 107, 47}, {0, 128, 128}, {0, 139, 139},
		{0, 0, 128}, {0, 0, 139}, {25, 25, 112}, {65, 105, 225},
		{70, 130, 180}, {106, 90, 205}, {75, 0, 130}, {128, 0, 128},
		{139, 0, 139}, {128, 0, 0}, {139, 0, 0}, {165, 42, 42},
		{160, 82, 45}, {139, 69, 19}, {210, 105, 30}, {205, 133, 63},
		{184, 134, 11}, {189, 183, 107}, {105, 105, 105}, {128, 128, 128},
		{47, 79, 79}, {112, 128, 144}, {0, 0, 0}, {95, 158, 160},
		{220, 20, 60},
	};

	public static int getRed(int index) {
		return COLORS[index - 1][0];
	}

	public static int getGreen(int index) {
		return COLORS[index - 1][1];
	}

	public static int getBlue(int index) {
		return COLORS[index - 1][2];
	}
}
