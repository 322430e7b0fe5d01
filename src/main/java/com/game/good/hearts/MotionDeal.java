package com.game.good.hearts;

/**
 * The deal: the cards leave the pile one after another for their players. The base draws it
 * all: the cards still in the pile, the cards in flight and the hands growing as they land.
 * player[i] is the seat card i goes to; handX, handY and handMargin are the scaled hand
 * positions per seat.
 */
class MotionDeal extends MotionMoveAll {
	int[] player;
	int[] handX;
	int[] handY;
	int[] handMargin;

	void set(Card[] card, DrawBitmap[] from, DrawBitmap[] to, int[] player,
			int[] handX, int[] handY, int[] handMargin, int type, boolean sequence,
			boolean[] rotation, float[] angleFrom, float[] angleTo) {
		set(card, from, to, type, sequence, rotation, angleFrom, angleTo);
		this.player = player;
		this.handX = handX;
		this.handY = handY;
		this.handMargin = handMargin;
	}
}
