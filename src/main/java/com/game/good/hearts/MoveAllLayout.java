package com.game.good.hearts;

/**
 * Where each card of a multi-card move is drawn in the current frame; the arrays run in step.
 */
class MoveAllLayout {
	Card[] card = new Card[0];
	int[] posX;
	int[] posY;
	boolean[] rotation;
	float[] angle;
}
