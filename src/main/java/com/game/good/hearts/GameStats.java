/*
 * Keeps win and game counts per opponent type in two parallel arrays of eight slots, and stores
 * them in a private app file as one "wins:total" line per slot. getPlayerID maps the settings'
 * opponent and difficulty codes to a slot, countWins updates that slot, and getWinsRate turns it
 * into a whole percentage. Counts start at zero and come back from the file only when load() is
 * called; save() rewrites the whole file from the arrays.
 */
package com.game.good.hearts;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

public class GameStats {
	static final String FILENAME = "stats";
	/**
	 * save writes exactly this many lines, and load resets everything if the file holds more.
	 */
	static final int PLAYER_COUNT = 8;
	
	Context context;
	long[] wins = new long[PLAYER_COUNT];
	long[] total = new long[PLAYER_COUNT];

	// 0:me, 1:AI1, 2:AI2, 3:AI3, 4:AI4, 5:AI5, 6:AIX, 7:AI random
	public GameStats(Context context) {
		this.context = context;
	}
	
	// Initialize stats
	public void initData() {
		for(int i=0; i < PLAYER_COUNT; i++) {
			this.wins[i] = 0L;
			this.total[i] = 0L;
		}
	}
	
	// Get wins
	public long getWins(int index) {
		return wins[index];
	}
	
	// Get total
	public long getTotal(int index) {
		return total[index];
	}	
	
	// Count wins
	public void countWins(int playerID, boolean won) {
		// A loss still adds one to the total, so wins never exceed total.
		if(won) wins[playerID]++;
		total[playerID]++;
	}
	
	// Get win rate
	public int getWinsRate(int playerID) {
		// A slot with no games returns 0 instead of dividing by zero. For 2 wins in 3 games, 0.666
		// times 100 is 66.66, and the int cast truncates it to 66.
		if(total[playerID] == 0) return 0;
		return (int)(((float)(wins[playerID]) / (float)total[playerID]) * 100F);
	}

	/**
	 * Bluetooth and TCP/IP opponents both count in slot 0. An AI opponent with a difficulty
	 * outside 1 to 7 also falls through to slot 0.
	 */
	public int getPlayerID(int opponent, int difficulty) {		
		int playerID = 0;
		if(opponent == GameSettings.OPPONENT_BLUETOOTH || opponent == GameSettings.OPPONENT_TCPIP) {
			playerID = 0;	// Network opponent
		} else {			
			if(difficulty == GameSettings.DIFFICULTY_LEVEL1) {
				playerID = 1;
			} else if(difficulty == GameSettings.DIFFICULTY_LEVEL2) {
				playerID = 2;
			} else if(difficulty == GameSettings.DIFFICULTY_LEVEL3) {
				playerID = 3;
			} else if(difficulty == GameSettings.DIFFICULTY_LEVEL4) {
				playerID = 4;
			} else if(difficulty == GameSettings.DIFFICULTY_LEVEL5) {
				playerID = 5;
			} else if(difficulty == GameSettings.DIFFICULTY_CUSTOM) {
				playerID = 6;
			} else if(difficulty == GameSettings.DIFFICULTY_RANDOM) {
				playerID = 7;
			}
		}
		return playerID;
	}

	public int getPlayerID(GameSettings settings) {
		int opponent = settings.getOpponent();
		int difficulty = settings.getDifficulty();
		return getPlayerID(opponent, difficulty);
	}	
	
	// Save stats, one "wins:total" line per player
	public void save() {
	    PrintWriter output = null;
	    try {
	        // MODE_PRIVATE replaces any earlier file, so the stored counts are always the full
	        // current arrays.
	        output = new PrintWriter(context.openFileOutput(FILENAME, Context.MODE_PRIVATE));
	        for(int i=0; i < PLAYER_COUNT; i++) {
	        	String line = Long.toString(wins[i]) + ":" + Long.toString(total[i]);
	        	output.println(line);
	        }
	        output.flush();
	        output.close();
	    } catch (IOException io) {
	    	// The counts in memory stay; they are written at the next save.
	    } finally {
	        if (output != null) {
	            output.close();
	        }
	    }
	}

	// Load stats
	public void load() {
	    BufferedReader input = null;
	    try {
	        input = new BufferedReader(new InputStreamReader(context.openFileInput(FILENAME)));
	        int index = 0;
	        String line;
	        String[] val;
	        while ((line = input.readLine()) != null) {
	        	// A line without ":" yields one element, so reading val[1] throws
	        	// ArrayIndexOutOfBoundsException. A ninth line overflows the arrays the same way.
	        	// Both cases are caught below. A file with fewer than eight lines leaves the
	        	// remaining slots as they were.
	        	val = line.split(":");
	        	wins[index] = Long.parseLong(val[0]);
	        	total[index] = Long.parseLong(val[1]);
	        	index++;
	        }
	        input.close();
	    } catch (IOException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
	    	// A missing or damaged file reads as no stats.
        	initData();
	    } finally {
	        if (input != null) {
	            try {
	                input.close();
	            } catch (IOException io) {
	            }
	        }
	    }
	}	
}
