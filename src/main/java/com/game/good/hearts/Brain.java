package com.game.good.hearts;

/**
 * A computer player. BrainManager holds one per computer seat and passes its calls on.
 */
public interface Brain {
	/**
	 * Starts a deal for the seat at position (1 to 3).
	 */
	void init(int position);

	/**
	 * Keys of the three cards to pass.
	 */
	int[] getExchange();

	/**
	 * Key of the card to play.
	 */
	int checkTrickCard();

	/**
	 * Remembers the trick that has just been played.
	 */
	void memoryTrick();

	/**
	 * BrainManager.SHOOTING_MOON_ADD or SHOOTING_MOON_DEDUCT.
	 */
	int checkShootingMoon();
}
