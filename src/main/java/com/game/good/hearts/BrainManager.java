/*
 * Holds one Brain chosen by AI level and forwards every game request to it. init must run before
 * initGame and the other calls, because until then brain is null.
 */
package com.game.good.hearts;

import java.util.Random;

public class BrainManager {
	public static final int SHOOTING_MOON_ADD = 1;
	public static final int SHOOTING_MOON_DEDUCT = 2;

	Brain brain;
	int aiLevel;
	Main main;
	
	public BrainManager(Main parent) {
		main = parent;
	}
	
	public void init(int level) {
		// The random level is 1 to 5 and is matched against the level constants; a value that
		// matches no case leaves brain unchanged.
		if (level == GameSettings.AI_LEVELX) {
			level = new Random().nextInt(5) + 1;
		}
		
		aiLevel = level;
		switch (aiLevel) {
		case GameSettings.AI_LEVEL1:
			brain = new BrainLv1(main);
			break;
		case GameSettings.AI_LEVEL2:
			brain = new BrainLv2(main);
			break;
		case GameSettings.AI_LEVEL3:
			brain = new BrainLv3(main);
			break;
		case GameSettings.AI_LEVEL4:
			brain = new BrainLv4(main);
			break;
		case GameSettings.AI_LEVEL5:
			brain = new BrainLv5(main);
			break;
		}
	}
	
	public void initGame(int position) {
		brain.init(position);
	}

	public int [] getExchange() {
		return brain.getExchange();
	}
	
	public int checkTrickCard() {
		return brain.checkTrickCard();
	}

	public void memoryTrick() {
		brain.memoryTrick();
	}

	public int checkShootingMoon() {
		return brain.checkShootingMoon();
	}
}
