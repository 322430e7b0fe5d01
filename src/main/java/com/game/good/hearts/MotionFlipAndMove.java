package com.game.good.hearts;

/**
 * A move during which the card turns over. The card narrows to nothing at half way and widens
 * again showing its other side. With from equal to to it is a flip in place.
 */
class MotionFlipAndMove extends MotionMove {

	void update(FlipLayout l, float t) {
		l.posX = getPos(fromX, toX, t);
		l.posY = getPos(fromY, toY, t);
		l.rate = Math.abs(1 - 2 * t);
		// The side shown changes at half way; Card.reverse itself is turned only after the move.
		l.reverse = card.getReverse() != (t >= 0.5f);
		l.rotation = rotation;
		l.angle = angleFrom + (angleTo - angleFrom) * t;
		l.card = card;
	}
}
