package com.game.good.hearts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BasicCanvasTest {

	/**
	 * The largest layout that fits is chosen, the fit keeps the aspect and is centred, and the
	 * size is stored as given.
	 */
	@Test
	public void setSizeChoosesLayoutAndFit() {
		BasicCanvas c = new BasicCanvas(RuntimeEnvironment.getApplication());
		c.setSize(1080, 1700, 75);
		assertEquals(3, c.size());
		assertEquals(1.35f, c.getRatioX(), 1e-4f);
		assertEquals(1.35f, c.getRatioY(), 1e-4f);
		assertArrayEquals(new int[] {1080, 1700, 75, 0, 190, 800, 977},
				new int[] {c.width, c.height, c.adsize, c.startPosX, c.startPosY, c.baseWidth, c.baseHeight});
		// landscape: the height limits the fit
		c.setSize(1920, 1000, 0);
		assertEquals(3, c.size());
		assertEquals(1000f / 977, c.getRatioY(), 1e-4f);
		assertArrayEquals(new int[] {550, 0}, new int[] {c.startPosX, c.startPosY});
		c.setSize(300, 400, 0);
		assertEquals(1, c.size());
		assertEquals(300f / 320, c.getRatioX(), 1e-4f);
	}

	/**
	 * A rotated bitmap has the top-left corner of its bounding box at (x, y) plus startPos; a
	 * resize shrinks it about the centre of that box.
	 */
	@Test
	public void rotateAnchorsBoundingBox() {
		BasicCanvas c = new BasicCanvas(RuntimeEnvironment.getApplication());
		c.setSize(320, 347, 0);
		c.startPosX = 7;
		c.startPosY = 3;
		Bitmap card = Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888);
		card.eraseColor(Color.RED);
		DrawBitmap b = new DrawBitmap(null, card);

		Bitmap out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		c.drawBitmapRotateWithoutRatio(canvas, b, 10, 5, 0);
		assertArrayEquals(new int[] {17, 8, 37, 48}, box(out));
		for (int angle : new int[] {90, -90}) {
			out.eraseColor(0);
			c.drawBitmapRotateWithoutRatio(canvas, b, 10, 5, angle);
			assertArrayEquals(new int[] {17, 8, 57, 28}, box(out));
		}
		out.eraseColor(0);
		c.drawBitmapRotateWithoutRatio(canvas, b, 10, 5, 180);
		assertArrayEquals(new int[] {17, 8, 37, 48}, box(out));

		// half the card width, turned west: the box loses 5 px at top and bottom
		out.eraseColor(0);
		c.drawBitmapResizeWithoutRatio(canvas, b, 10, 5, 0.5f, 1, true, 90);
		assertArrayEquals(new int[] {17, 13, 57, 23}, box(out));
		out.eraseColor(0);
		c.drawBitmapResizeWithoutRatio(canvas, b, 10, 5, 0, 1, true, 90);
		assertArrayEquals(new int[] {0, 0, 0, 0}, box(out));
	}

	/**
	 * Bounding box {left, top, right, bottom} of the mostly opaque pixels, all 0 when none.
	 */
	static int[] box(Bitmap bmp) {
		int[] r = {Integer.MAX_VALUE, Integer.MAX_VALUE, 0, 0};
		for (int y = 0; y < bmp.getHeight(); y++) {
			for (int x = 0; x < bmp.getWidth(); x++) {
				if (Color.alpha(bmp.getPixel(x, y)) > 128) {
					r[0] = Math.min(r[0], x);
					r[1] = Math.min(r[1], y);
					r[2] = Math.max(r[2], x + 1);
					r[3] = Math.max(r[3], y + 1);
				}
			}
		}
		return r[2] == 0 ? new int[] {0, 0, 0, 0} : r;
	}
}
