package com.game.good.hearts;

import android.graphics.Bitmap;

/**
 * A bitmap with the position it was last drawn or placed at. The position is scaled but without
 * main.startPosX/Y, the same space the WithoutRatio methods of BasicCanvas take.
 */
public class DrawBitmap {
	Main main;
	Bitmap bmp;
	int posX;
	int posY;

	public DrawBitmap(Main m, Bitmap b) {
		main = m;
		bmp = b;
	}

	void setPos(int x, int y) {
		posX = x;
		posY = y;
	}

	public int getPosX() {
		return posX;
	}

	public int getPosY() {
		return posY;
	}

	/**
	 * Tests raw touch coordinates against [pos, pos + bitmap size), so the offset is taken off
	 * first.
	 */
	public boolean containsPos(int x, int y) {
		x -= main.startPosX;
		y -= main.startPosY;
		return x >= posX && x < posX + bmp.getWidth()
				&& y >= posY && y < posY + bmp.getHeight();
	}
}
