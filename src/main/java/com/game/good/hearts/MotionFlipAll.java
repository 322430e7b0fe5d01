/*
 * Keeps a group of cards' positions and start and end angles from set, then on each update fills a
 * FlipAllLayout for progress t from 0 to 1. All cards share one width rate and one shown side,
 * both taken from the first card.
 */
package com.game.good.hearts;

/**
 * Cards turning over in place, all together. All cards start on the same side.
 */
class MotionFlipAll {
	int type;
	Card[] card;
	int[] posX;
	int[] posY;
	boolean[] rotation;
	float[] angleFrom;
	float[] angleTo;

	void set(Card[] card, DrawBitmap[] at, int type, boolean[] rotation,
			float[] angleFrom, float[] angleTo) {
		int n = card.length;
		this.card = card;
		this.type = type;
		this.rotation = rotation;
		this.angleFrom = angleFrom;
		this.angleTo = angleTo;
		posX = new int[n];
		posY = new int[n];
		for (int i = 0; i < n; i++) {
			posX[i] = at[i].getPosX();
			posY[i] = at[i].getPosY();
		}
	}

	void update(FlipAllLayout l, float t) {
		int n = card.length;
		if (l.card != card) {
			l.rotation = new boolean[n];
			l.angle = new float[n];
		}
		l.posX = posX;
		l.posY = posY;
		// Width shrinks to nothing at half way and grows back: t 0.25 gives 0.5, t 0.5 gives 0, t
		// 1 gives 1.
		l.rate = Math.abs(1 - 2 * t);
		l.reverse = card[0].getReverse() != (t >= 0.5f);
		for (int i = 0; i < n; i++) {
			l.rotation[i] = rotation[i];
			l.angle[i] = angleFrom[i] + (angleTo[i] - angleFrom[i]) * t;
		}
		l.card = card;
	}
}
