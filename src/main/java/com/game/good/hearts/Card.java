/*
 * Serializable playing card made of a key, a suit, a rank and a reverse flag, with comparison
 * helpers and a comma-separated text form for saving and restoring it.
 */
package com.game.good.hearts;

import java.io.Serializable;

public class Card implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * A joker is marked by suit and rank both set to -1.
	 */
	public static final int JOKER = -1;
	public static final int SUIT_SPADE = 1;
	public static final int SUIT_HEART = 2;
	public static final int SUIT_DIAMOND = 3;
	public static final int SUIT_CLUB = 4;
	
	int key;
	int suit;
	int rank;
	boolean reverse;		
	
	public void setKey(int value) {
		key = value;
	}

	public void setSuit(int value) {
		suit = value;
	}

	public void setRank(int value) {
		rank = value;
	}
	
	public void setReverse(boolean value) {
		reverse = value;
	}
	
	public int getKey() {
		return key;
	}
	
	public int getSuit() {
		return suit;
	}
	
	public int getRank() {
		return rank;
	}
	
	public boolean getReverse() {
		return reverse;
	}
	
	public void setJoker() {
		this.suit = JOKER;
		this.rank = JOKER;
	}
	
	public boolean isJoker() {
		if (this.suit == JOKER && this.rank == JOKER) return true;
		return false;
	}
	
	public void copy(Card card) {
		this.key = card.getKey();
		this.suit = card.getSuit();
		this.rank = card.getRank();
		this.reverse = card.getReverse();
	}
	
	/**
	 * Equality by key alone; equalValue instead compares suit and rank.
	 */
	public boolean equal(Card card) {
		if (card.getKey() == this.getKey()) return true;
		return false;
	}

	public boolean equalValue(Card card) {
		if (card.getSuit() == this.getSuit() && card.getRank() == this.getRank()) return true;
		return false;
	}
	
	public boolean equalSuitAndRank(int suit, int rank) {
		if (suit == this.suit && rank == this.rank) return true;
		return false;
	}
	
	public boolean isSameSuit(Card card) {
		if (card.getSuit() == this.getSuit()) return true;
		return false;
	}

	public boolean isSameColor(Card card) {
		return !isAltColor(card);
	}

	public boolean isFaceCard() {
		if (rank == 11 || rank == 12 || rank == 13) return true;
		return false;
	}
	/**
	 * Spade and club form one color group and heart and diamond the other. Two jokers give false,
	 * but one joker falls into the non-black branch, so it differs from a spade or club.
	 */
	public boolean isAltColor(Card card) {
		boolean state = false;
		if (card.getRank() == JOKER && this.getRank() == JOKER) return state;
		if (card.getSuit() == SUIT_SPADE || card.getSuit() == SUIT_CLUB) {
			if (this.getSuit() == SUIT_HEART || this.getSuit() == SUIT_DIAMOND) {
				state = true;
			}
		} else {
			if (this.getSuit() == SUIT_SPADE || this.getSuit() == SUIT_CLUB) {
				state = true;
			}
		}
		return state;
	}

	public boolean isSameRank(Card card) {
		if (card.getRank() == this.getRank()) return true;
		return false;
	}

	/**
	 * True when this card is exactly one rank above the argument, for example 5 after 4.
	 */
	public boolean isNextRank(Card card) {
		if (card.getRank() + 1 == this.getRank()) return true;
		return false;
	}
	
	/**
	 * Produces key,suit,rank,reverse, where reverse is written as 1 or 0; key 5, suit 2, rank 12,
	 * reversed gives "5,2,12,1".
	 */
	public String getSeqString() {
		int r = 0;
		if (reverse) r = 1;
		return key + "," + suit + "," + rank + "," + r;
	}
	
	/**
	 * Only a fourth field of exactly 1 sets reverse; a non-number throws NumberFormatException and
	 * fewer than four fields throw ArrayIndexOutOfBoundsException.
	 */
	public void setSeqString(String seq) throws NumberFormatException {
		String[] val;
		
		val = seq.split(",");
		key = Integer.parseInt(val[0]);
		suit = Integer.parseInt(val[1]);
		rank = Integer.parseInt(val[2]);
		
		if (Integer.parseInt(val[3]) == 1) {
			reverse = true;
		} else {
			reverse = false;
		}
	}
	
	/**
	 * Reads only the first three fields and takes reverse from the argument, so three fields are
	 * enough here.
	 */
	public void setSeqStringWithReverse(String seq, boolean r) throws NumberFormatException {
		String[] val;
		
		val = seq.split(",");
		key = Integer.parseInt(val[0]);
		suit = Integer.parseInt(val[1]);
		rank = Integer.parseInt(val[2]);
		reverse = r;
	}
}
