/*
 * Serializable root of a save: the player state and, for three AI players, a level and a brain
 * snapshot, plus engine and panel snapshots.
 */
package com.game.good.hearts;

import java.io.Serializable;

class GameSaveData implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	int state;
	int[] aiLevel;
	GameSaveBrain[] brain;
	GameSaveDataEngine engine;
	GameSavePanel panel;
	
	
	
	public GameSaveData() {
		aiLevel = new int[3];
		brain = new GameSaveBrain[3];
		for (int i=0; i<brain.length; i++) {
			brain[i] = new GameSaveBrain();
		}
		engine = new GameSaveDataEngine();
		panel = new GameSavePanel();
	}
	
}
