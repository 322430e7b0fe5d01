package com.game.good.hearts;

/**
 * Where and how wide the flipping card is drawn in the current frame. reverse tells which side
 * shows.
 */
class FlipLayout {
	Card card;
	int posX;
	int posY;
	float rate;
	boolean reverse;
	boolean rotation;
	float angle;
}
