package com.game.good.hearts;

/**
 * Where the card of a single move is drawn in the current frame.
 */
class MoveLayout {
	Card card;
	int posX;
	int posY;
	boolean rotation;
	float angle;
}
