package com.game.good.hearts;

/**
 * Several cards moving at once, or one after another when sequence is set. card keeps the order
 * it was given, and stays set after the motion ends because the exit steps read it.
 */
class MotionMoveAll {
	int type;
	Card[] card;
	int[] fromX;
	int[] fromY;
	int[] toX;
	int[] toY;
	boolean sequence;
	boolean[] rotation;
	float[] angleFrom;
	float[] angleTo;

	/**
	 * from and to may be longer than card (trailing nulls); only card.length entries are read.
	 */
	void set(Card[] card, DrawBitmap[] from, DrawBitmap[] to, int type,
			boolean sequence, boolean[] rotation, float[] angleFrom, float[] angleTo) {
		int n = card.length;
		this.card = card;
		this.type = type;
		this.sequence = sequence;
		this.rotation = rotation;
		this.angleFrom = angleFrom;
		this.angleTo = angleTo;
		fromX = new int[n];
		fromY = new int[n];
		toX = new int[n];
		toY = new int[n];
		for (int i = 0; i < n; i++) {
			fromX[i] = from[i].getPosX();
			fromY[i] = from[i].getPosY();
			toX[i] = to[i].getPosX();
			toY[i] = to[i].getPosY();
		}
	}

	/**
	 * Progress of card i after elapsed ms, when each card takes time ms and, in sequence, sets
	 * off gap ms after the one before.
	 */
	float getProgress(int i, long elapsed, long time, long gap) {
		long e = elapsed - (sequence ? gap * i : 0);
		if (time <= 0 || e >= time) {
			return 1;
		}
		return e <= 0 ? 0 : (float) e / time;
	}

	/**
	 * Total time of the motion: the last card's delay plus one move.
	 */
	long getTime(long time, long gap) {
		return time + (sequence && card.length > 0 ? gap * (card.length - 1) : 0);
	}

	void update(MoveAllLayout l, long elapsed, long time, long gap) {
		int n = card.length;
		if (l.card != card) {
			l.posX = new int[n];
			l.posY = new int[n];
			l.rotation = new boolean[n];
			l.angle = new float[n];
		}
		for (int i = 0; i < n; i++) {
			float t = getProgress(i, elapsed, time, gap);
			l.posX[i] = MotionMove.getPos(fromX[i], toX[i], t);
			l.posY[i] = MotionMove.getPos(fromY[i], toY[i], t);
			l.rotation[i] = rotation[i];
			l.angle[i] = angleFrom[i] + (angleTo[i] - angleFrom[i]) * t;
		}
		l.card = card;
	}
}
