/*
 * Holds one AI player's tracking data for a save, namely direction, checkSuit and checkRemaining,
 * copied to and from whichever of the five concrete brain levels is given. The fields are assigned
 * by reference, so the snapshot shares its arrays with the live brain until it is serialized.
 */
package com.game.good.hearts;

import java.io.Serializable;

class GameSaveBrain implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	int direction;
	boolean[][] checkSuit;
	Card[] checkRemaining;
	
	
	
	public void saveData(Brain brain) {
		// Each level class is cast separately because the fields are read from the concrete type;
		// a brain that matches none of the five, or null, leaves direction at 0 and both arrays
		// null.
		if (brain instanceof BrainLv1) {
			direction = ((BrainLv1)brain).direction;
			checkSuit = ((BrainLv1)brain).checkSuit;
			checkRemaining = ((BrainLv1)brain).checkRemaining;
		}
		else if (brain instanceof BrainLv2) {
			direction = ((BrainLv2)brain).direction;
			checkSuit = ((BrainLv2)brain).checkSuit;
			checkRemaining = ((BrainLv2)brain).checkRemaining;
		}
		else if (brain instanceof BrainLv3) {
			direction = ((BrainLv3)brain).direction;
			checkSuit = ((BrainLv3)brain).checkSuit;
			checkRemaining = ((BrainLv3)brain).checkRemaining;
		}
		else if (brain instanceof BrainLv4) {
			direction = ((BrainLv4)brain).direction;
			checkSuit = ((BrainLv4)brain).checkSuit;
			checkRemaining = ((BrainLv4)brain).checkRemaining;
		}
		else if (brain instanceof BrainLv5) {
			direction = ((BrainLv5)brain).direction;
			checkSuit = ((BrainLv5)brain).checkSuit;
			checkRemaining = ((BrainLv5)brain).checkRemaining;
		}
	}
	
	
	public void loadData(Brain brain) {
		// As in saveData, a brain that matches none of the five, or null, is left unchanged.
		if (brain instanceof BrainLv1) {
			((BrainLv1)brain).direction = direction;
			((BrainLv1)brain).checkSuit = checkSuit;
			((BrainLv1)brain).checkRemaining = checkRemaining;
		}
		else if (brain instanceof BrainLv2) {
			((BrainLv2)brain).direction = direction;
			((BrainLv2)brain).checkSuit = checkSuit;
			((BrainLv2)brain).checkRemaining = checkRemaining;
		}
		else if (brain instanceof BrainLv3) {
			((BrainLv3)brain).direction = direction;
			((BrainLv3)brain).checkSuit = checkSuit;
			((BrainLv3)brain).checkRemaining = checkRemaining;
		}
		else if (brain instanceof BrainLv4) {
			((BrainLv4)brain).direction = direction;
			((BrainLv4)brain).checkSuit = checkSuit;
			((BrainLv4)brain).checkRemaining = checkRemaining;
		}
		else if (brain instanceof BrainLv5) {
			((BrainLv5)brain).direction = direction;
			((BrainLv5)brain).checkSuit = checkSuit;
			((BrainLv5)brain).checkRemaining = checkRemaining;
		}
	}
	
}
