package com.game.good.hearts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.SurfaceView;

/**
 * Fits the layout of size() to the screen. drawBitmap and setPosition take unscaled layout
 * coordinates; the WithoutRatio methods take scaled ones. Every draw method adds startPosX/Y
 * itself, so positions kept in DrawBitmap never include the offset.
 */
public class BasicCanvas extends SurfaceView {
	/**
	 * Unscaled layout size for size() 1 to 4. The pile sits in the middle: 2 * posPileX + card
	 * width by 2 * posPileY + card height.
	 */
	private static final int[] BASE_WIDTH = {320, 480, 800, 1200};
	private static final int[] BASE_HEIGHT = {347, 593, 977, 1488};

	int width;
	int height;
	int adsize;
	int startPosX;
	int startPosY;
	int baseWidth;
	int baseHeight;
	float ratioX;
	float ratioY;

	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public BasicCanvas(Context context) {
		super(context);
	}

	/**
	 * Stores the size as given and fits the layout into it, keeping its aspect and centring it.
	 */
	public void setSize(int w, int h, int adsize) {
		width = w;
		height = h;
		this.adsize = adsize;
		baseWidth = BASE_WIDTH[size() - 1];
		baseHeight = BASE_HEIGHT[size() - 1];
		float r = Math.min((float) width / baseWidth, (float) height / baseHeight);
		ratioX = r;
		ratioY = r;
		startPosX = (int) ((width - baseWidth * r) / 2.0f);
		startPosY = (int) ((height - baseHeight * r) / 2.0f);
	}

	/**
	 * The largest layout that fits the screen unscaled; 1 when none does.
	 */
	public int size() {
		int s = 4;
		while (s > 1 && (width < BASE_WIDTH[s - 1] || height < BASE_HEIGHT[s - 1])) {
			s--;
		}
		return s;
	}

	public float getRatioX() {
		return ratioX;
	}

	public float getRatioY() {
		return ratioY;
	}

	public void drawBitmap(Canvas c, DrawBitmap b, int x, int y) {
		drawBitmapWithoutRatio(c, b, (int) (x * ratioX), (int) (y * ratioY));
	}

	public void setPosition(DrawBitmap b, int x, int y) {
		b.setPos((int) (x * ratioX), (int) (y * ratioY));
	}

	public void setPositionWithoutRatio(DrawBitmap b, int x, int y) {
		b.setPos(x, y);
	}

	public void drawBitmapWithoutRatio(Canvas c, DrawBitmap b, int x, int y) {
		b.setPos(x, y);
		c.drawBitmap(b.bmp, x + startPosX, y + startPosY, null);
	}

	/**
	 * Rotates by angle degrees (clockwise) and puts the top-left corner of the rotated bitmap's
	 * bounding box at (x, y).
	 */
	public void drawBitmapRotateWithoutRatio(Canvas c, DrawBitmap b, int x, int y, float angle) {
		drawBitmapResizeWithoutRatio(c, b, x, y, 1, 1, true, angle);
	}

	/**
	 * Scales about the centre (a rate of 0 draws nothing), then rotates when rotation is set. The
	 * unscaled rotated bounding box has its top-left corner at (x, y), so a flip stays in place.
	 */
	public void drawBitmapResizeWithoutRatio(Canvas c, DrawBitmap b, int x, int y,
			float rateX, float rateY, boolean rotation, float angle) {
		b.setPos(x, y);
		if (!rotation) angle = 0;
		float w = b.bmp.getWidth();
		float h = b.bmp.getHeight();
		double rad = Math.toRadians(angle);
		float cos = (float) Math.abs(Math.cos(rad));
		float sin = (float) Math.abs(Math.sin(rad));
		Matrix m = new Matrix();
		m.setTranslate(-w / 2, -h / 2);
		m.postScale(rateX, rateY);
		m.postRotate(angle);
		m.postTranslate(x + startPosX + (w * cos + h * sin) / 2,
				y + startPosY + (w * sin + h * cos) / 2);
		c.drawBitmap(b.bmp, m, paint);
	}
}
