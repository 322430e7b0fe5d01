package com.game.good.hearts;

/**
 * One card moving in a straight line from one area to another, turning from angleFrom to angleTo.
 * type 2 leaves the drawing to PanelView through the layout; type 0 means the base draws it.
 */
class MotionMove {
	int type;
	Card card;
	int fromX;
	int fromY;
	int toX;
	int toY;
	boolean rotation;
	float angleFrom;
	float angleTo;

	void set(Card card, DrawBitmap from, DrawBitmap to, int type,
			boolean rotation, float angleFrom, float angleTo) {
		this.card = card;
		this.type = type;
		fromX = from.getPosX();
		fromY = from.getPosY();
		toX = to.getPosX();
		toY = to.getPosY();
		this.rotation = rotation;
		this.angleFrom = angleFrom;
		this.angleTo = angleTo;
	}

	/**
	 * Fills the layout for progress t, from 0 (start) to 1 (end).
	 */
	void update(MoveLayout l, float t) {
		l.posX = getPos(fromX, toX, t);
		l.posY = getPos(fromY, toY, t);
		l.rotation = rotation;
		l.angle = angleFrom + (angleTo - angleFrom) * t;
		l.card = card;
	}

	static int getPos(int from, int to, float t) {
		return from + (int) ((to - from) * t);
	}
}
