package com.game.good.hearts;

/**
 * Positions of the cards flipped together; they share one width rate and one side.
 */
class FlipAllLayout {
	Card[] card = new Card[0];
	int[] posX;
	int[] posY;
	float rate;
	boolean reverse;
	boolean[] rotation;
	float[] angle;
}
