/*
 * Mirrors the GameEngine fields needed to resume a hand, copying them one by one in saveData and
 * back in loadData; any engine field not listed here is not saved.
 */
package com.game.good.hearts;

import java.io.Serializable;

class GameSaveDataEngine implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	CardLayout layout;
	int state;
	int dealer;
	int turn;
	int deals;
	int[] totalScore;
	boolean[] passPlayer;
	int[] trickScore;
	boolean breakSuit;
	boolean shootingMoonAdd;
	int leadPlayer;
	int trickWinner;
	
	
	
	/**
	 * These arrays sized by MAX_PLAYER_COUNT are only defaults, since saveData replaces them with
	 * the engine's own array references.
	 */
	GameSaveDataEngine() {
		totalScore = new int[GameEngine.MAX_PLAYER_COUNT];
		passPlayer = new boolean[GameEngine.MAX_PLAYER_COUNT];
		trickScore = new int[GameEngine.MAX_PLAYER_COUNT];
	}
	
	
	
	public void saveData(GameEngine engine) {
		layout = engine.layout;
		state = engine.state;
		dealer = engine.dealer;
		turn = engine.turn;
		deals = engine.deals;
		totalScore = engine.totalScore;
		passPlayer = engine.passPlayer;
		trickScore = engine.trickScore;
		breakSuit = engine.breakSuit;
		shootingMoonAdd = engine.shootingMoonAdd;
		leadPlayer = engine.leadPlayer;
		trickWinner = engine.trickWinner;
	}
	
	
	
	/**
	 * The restored arrays are the deserialized objects themselves, assigned to the engine without
	 * copying.
	 */
	public void loadData(GameEngine engine) {
		engine.layout = layout;
		engine.state = state;
		engine.dealer = dealer;
		engine.turn = turn;
		engine.deals = deals;
		engine.totalScore = totalScore;
		engine.passPlayer = passPlayer;
		engine.trickScore = trickScore;
		engine.breakSuit = breakSuit;
		engine.shootingMoonAdd = shootingMoonAdd;
		engine.leadPlayer = leadPlayer;
		engine.trickWinner = trickWinner;
	}
	
}
