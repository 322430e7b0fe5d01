/*
 * Level-2 computer player for a trick-taking card game that chooses which cards to pass, which
 * card to play, and whether a shooting-moon result is added or deducted. It reads the table
 * through main.engine and main.settings and keeps two pieces of memory: checkRemaining, the cards
 * not yet seen, and checkSuit, which players have shown they lack a suit. init must run before
 * each hand to reset that memory, and checkTrickCard and memoryTrick remove seen cards from it as
 * tricks are played. Card play runs through an ordered chain of rules, several of which randomly
 * skip themselves through checkMiss.
 */
package com.game.good.hearts;

import java.util.Random;

public class BrainLv2 implements Brain{
	/**
	 * Percent-style rates passed to checkMiss, so a larger value means the rule is skipped more
	 * often.
	 */
	final static int MISS_RATE_AGAINST_SPADE = 10;
	final static int MISS_RATE_ALL_LOSE = 50;
	final static int MISS_RATE_LAST_PLAYER = 50;
	
    Main main;
    int direction;
    /**
     * Indexed [player][suit - 1]; every entry starts true and is set false once that player
     * discards off the lead suit.
     */
    boolean checkSuit[][];
	/**
	 * Cards not yet seen; slots are nulled as cards show up in tricks or in this player's own full
	 * hand.
	 */
	Card[] checkRemaining;
    Random rnd;
	public BrainLv2(Main parent) {
		checkSuit = new boolean[GameEngine.MAX_PLAYER_COUNT][GameEngine.CARD_SUIT_COUNT];
		checkRemaining = new Card[GameEngine.CARD_COUNT];
		main = parent;
		rnd = new Random();
	}
	
	/**
	 * Resets both memories, so it must be called at the start of each hand or stale unseen-card
	 * data would drive later choices.
	 */
	public void init(int position) {
		direction = position;
		
		for (int i=0; i<checkSuit.length; i++) {
			for (int j=0; j<checkSuit[i].length; j++) {
				checkSuit[i][j] = true;
			}
		}
		initRemaining();
	}

	/**
	 * Ranks every card in the hand, sorts from highest to lowest rank, and returns the keys of the
	 * first CARD_EXCHANGE_COUNT cards, so the highest-scored cards are passed.
	 */
	public int [] getExchange() {
		Card[] card;
		Card[] hand;
		int[] rank;
		int key[];
		
		key = new int[GameEngine.CARD_EXCHANGE_COUNT];
		hand = main.engine.getHandByPlayer(direction);
		card = new Card[hand.length];
		rank = new int[hand.length];
		for (int i=0; i<hand.length; i++) {
			card[i] = hand[i];
			rank[i] = getExchangeRank(hand, hand[i]);
		}
		
		// Insertion-style sort that moves card and rank together so their indexes stay paired; a
		// strict greater-than leaves equal ranks in hand order.
		for (int i=1; i<card.length; i++) {
			for (int j=i; j>0; j--) {
				if (rank[j] > rank[j-1]) {
					int n = rank[j];
					rank[j] = rank[j-1];
					rank[j-1] = n;
					
					Card c = card[j];
					card[j] = card[j-1];
					card[j-1] = c;
				}
			}
		}
		for (int i=0; i<key.length; i++) {
			key[i] = card[i].getKey();
		}
		
		return key;
	}
	
	/**
	 * Scores a card for passing: high spades get 100, 99 or 98 for card ranks 1, 13 and 12, and
	 * above every other score. With the omnibus option on, the diamond of rank 11 gets -1 and
	 * diamonds with engine rank 12 or more get 0, so they are kept. Any other card uses the
	 * engine's checkRank.
	 */
	int getExchangeRank(Card[] hand, Card exchangeCard) {
		if (exchangeCard.getSuit() == Card.SUIT_SPADE && main.engine.checkRank(exchangeCard) >= 12) {
			int rank = exchangeCard.getRank();
			if (rank == 1) return 100;
			if (rank == 13) return 99;
			if (rank == 12) return 98;
		}
		if (main.settings.getBtOmnibus() == true && exchangeCard.getSuit() == Card.SUIT_DIAMOND) {
			if (exchangeCard.getRank() == 11) {
				return -1;
			} else if (main.engine.checkRank(exchangeCard) >= 12) {
				return 0;
			}
		}
		return main.engine.checkRank(exchangeCard);
	}

	/**
	 * Marks the cards already on the table as seen before choosing, so the rule checks below use
	 * current information.
	 */
	public int checkTrickCard() {
		Card[] card = main.engine.layout.getCard();
		discardCardListFromRemaining(card);
		
		Card[] hand = getHand();
		// A full hand means this is the first play of the hand, so the player's own cards are also
		// removed from the unseen list.
		if (main.engine.getHandCount(hand) == GameEngine.CARD_HAND_COUNT) {
			discardCardListFromRemaining(hand);
		}
		return getTrickCard().getKey();
	}
	
	/**
	 * Legal cards are flagged in check, and each rule below returns null to pass control to the
	 * next. With exactly one legal card, getMinCard returns that card.
	 */
	Card getTrickCard() {
		Card[] hand;
		Card card;
		boolean[] check;
		
		hand = main.engine.getHand();
		check = new boolean[hand.length];
		if (setEnableTrickCard(hand, check) == 1) {
			card = getMinCard(hand, check);
		} else {
			// No lead player means this seat leads: lowest non-penalty card first, then lowest
			// spade-safe card, then lowest legal card.
			if (main.engine.getLeadPlayer() == GameEngine.NOPLAYER) {
				card = checkLeadLoseWithoutPenalty(hand, check);
				if (card == null) {
					card = checkLeadLose(hand, check);
					if (card == null) {
						card = getMinCard(hand, check);
					}
				}
			} else {
				// When following, the order is: duck with the highest card if every candidate
				// loses, discard when void, play under the winner, win cheaply, and finally play
				// the highest card.
				card = checkFollowAllLose(hand, check);
				if (card == null) {
					card = checkFollowDangerousCard(hand, check);
					if (card == null) {
						card = checkFollowLose(hand, check);
						if (card == null) {
							card = checkFollowWin(hand, check);
							if (card == null) {
								card = getMaxCard(hand, check);
							}
						}
					}
				}
			}
		}
		
		return card;
	}
	
	/**
	 * Lowest engine-rank legal card that is neither a penalty card nor a protected omnibus
	 * diamond; null if none qualifies.
	 */
	Card checkLeadLoseWithoutPenalty(Card[] hand, boolean[] check) {
		Card card = null;
		int rank = 0;

		for (int i=0; i<hand.length; i++) {
			if (hand[i] != null && check[i] == true) {
				if (checkOmnibusImportantCard(hand, hand[i]) == false) {
					if (main.engine.checkPenaltyCard(hand[i]) == false) {
						if (card == null || main.engine.checkRank(hand[i]) < rank) {
							card = hand[i];
							rank = main.engine.checkRank(hand[i]);
						}
					}
				}
			}
		}
		return card;
	}

	/**
	 * Lowest legal card that checkSafeCardAgainstSpade accepts; otherwise falls back to the lowest
	 * card that is not the spade of rank 12.
	 */
	Card checkLeadLose(Card[] hand, boolean[] check) {
		Card card = null;
		int rank = 0;

		for (int i=0; i<hand.length; i++) {
			if (hand[i] != null && check[i] == true) {
				if (checkOmnibusImportantCard(hand, hand[i]) == false) {
					if (checkSafeCardAgainstSpade(hand[i]) == true) {
						if (card == null || main.engine.checkRank(hand[i]) < rank) {
							card = hand[i];
							rank = main.engine.checkRank(hand[i]);
						}
					}
				}
			}
		}
		if (card == null) {
			card = getMinCardExceptSpade12(hand, check);
		}
		return card;
	}
	
	/**
	 * About half the time it does nothing (checkMiss(50) fires when the roll is 1 to 49).
	 * Otherwise it checks whether every non-protected legal card is in the winning card's suit and
	 * still loses to it, and if so returns the highest of them.
	 */
	Card checkFollowAllLose(Card[] hand, boolean[] check) {
		Card card = null;
		if (checkMiss(MISS_RATE_ALL_LOSE) == false) {
			boolean[] checkLose = new boolean[check.length];
			int checkCount = 0;
	
			Card leadCard = main.engine.getLeadCard();
			Card winCard = getTrickWinCard();
			for (int i=0; i<hand.length; i++) {
				checkLose[i] = false;
				if (hand[i] != null && check[i] == true) {
					if (checkOmnibusImportantCard(hand, hand[i]) == false) {
						// A single card that is off-suit or would beat the current winner resets
						// the count and ends the loop, so this rule applies only when every
						// candidate loses.
						if (hand[i].getSuit() != winCard.getSuit() || 
							main.engine.checkTrickCard(hand[i], winCard, leadCard) > 0) {
							checkCount = 0;
							break;
						}
						checkLose[i] = true;
						checkCount++;
					}
				}
			}
			if (checkCount > 0) {
				card = getMaxCard(hand, checkLose);
			}
		}
		return card;
	}
	
	/**
	 * Applies only when the hand has no card of the lead suit: it discards the legal non-protected
	 * card with the highest engine rank.
	 */
	Card checkFollowDangerousCard(Card[] hand, boolean[] check) {
		Card card = null;
		int rank = 0;
		
		Card leadCard = main.engine.getLeadCard();
		if (getSuitCount(hand, leadCard.getSuit()) == 0) {
			for (int i=0; i<hand.length; i++) {
				if (hand[i] != null && check[i] == true) {
					if (checkOmnibusImportantCard(hand, hand[i]) == false) {
						if (card == null || (main.engine.checkRank(hand[i]) > rank)) {
							card = hand[i];
							rank = main.engine.checkRank(hand[i]);
						}
					}
				}
			}
		}
		return card;
	}
	
	/**
	 * Among lead-suit legal cards that lose to the current winner, keeps the candidate whenever
	 * compareRank(current, candidate) is negative. It returns null when void in the lead suit.
	 */
	Card checkFollowLose(Card[] hand, boolean[] check) {
		Card card = null;
		
		Card leadCard = main.engine.getLeadCard();
		if (getSuitCount(hand, leadCard.getSuit()) == 0) return card;

		Card winCard = getTrickWinCard();
		for (int i=0; i<hand.length; i++) {
			if (hand[i] != null && check[i] == true) {
				if (checkOmnibusImportantCard(hand, hand[i]) == false) {
					if (main.engine.checkTrickCard(hand[i], winCard, leadCard) < 0) {
						if ((card == null) || (main.engine.compareRank(card, hand[i]) < 0)) {
							card = hand[i];
						}
					}
				}
			}
		}
		return card;
	}
	
	/**
	 * First looks for a winning card that is spade-safe and not protected, keeping the candidate
	 * while compareRank(current, candidate) is positive. The result then goes through
	 * checkLastPlayerCard.
	 */
	Card checkFollowWin(Card[] hand, boolean[] check) {
		Card card = null;
		int i;

		Card leadCard = main.engine.getLeadCard();
		if (getSuitCount(hand, leadCard.getSuit()) == 0) return card;
	
		Card winCard = getTrickWinCard();
		for (i=0; i<hand.length; i++) {
			if (hand[i] != null && check[i] == true) {
				if (checkOmnibusImportantCard(hand, hand[i]) == false) {
					if (checkSafeCardAgainstSpade(hand[i]) == true) {
						if (main.engine.checkTrickCard(hand[i], winCard, leadCard) > 0) {
							if ((card == null) || (main.engine.compareRank(card, hand[i]) > 0)) {
								card = hand[i];
							}
						}
					}
				}
			}
		}
		if (card != null) {
			return checkLastPlayerCard(hand, check, card, winCard, leadCard);
		}

		// If that search found nothing, it searches again among all legal winning cards and
		// ignores the safety and omnibus filters.
		for (i=0; i<hand.length; i++) {
			if (hand[i] != null && check[i] == true) {
				if (main.engine.checkTrickCard(hand[i], winCard, leadCard) > 0) {
					if ((card == null) || (main.engine.compareRank(card, hand[i]) > 0)) {
						card = hand[i];
					}
				}
			}
		}
		return checkLastPlayerCard(hand, check, card, winCard, leadCard);
	}
	
	/**
	 * Adjusts a chosen winning card: when this seat plays last and the card still wins, it plays
	 * the highest card it can spare instead.
	 */
	Card checkLastPlayerCard(Card[] hand, boolean[] check, Card card, Card winCard, Card leadCard) {
		if (card == null) return card;
		// A miss (49% at rate 50) returns null, which makes getTrickCard fall back to getMaxCard.
		if (checkMiss(MISS_RATE_LAST_PLAYER)) return null;
		if (checkLastPlayer() == false) return card;
		// A card that loses needs no upgrade, so it is returned unchanged.
		if (main.engine.checkTrickCard(card, winCard, leadCard) < 0) return card;

		Card newCard = getMaxCardExceptSpade12(hand, check);
		if (newCard != null) return newCard;
		
		return card;
	}

	/**
	 * While the spade of rank 12 is still unseen, spades with engine rank 13 or more count as
	 * unsafe; once it has been seen, that card itself is unsafe. Either verdict is dropped when
	 * checkMiss(10) fires, with a roll of 1 to 9.
	 */
	boolean checkSafeCardAgainstSpade(Card card) {
		boolean safe = true;
		if (existCardInRemaining(Card.SUIT_SPADE, 12)) {
			if (card.getSuit() == Card.SUIT_SPADE && main.engine.checkRank(card) >= 13 && checkMiss(MISS_RATE_AGAINST_SPADE) == false) {
				safe = false;
			}
		} else {
			if (card.getSuit() == Card.SUIT_SPADE && card.getRank() == 12 && checkMiss(MISS_RATE_AGAINST_SPADE) == false) {
				safe = false;
			}
		}
		
		return safe;
	}
	
	/**
	 * True when every trick slot except this player's own is filled; an empty slot at this
	 * player's own index is ignored.
	 */
	boolean checkLastPlayer() {
		boolean checkEnd = true;
		Card[] card = main.engine.layout.getCard();
		for (int i=0; i<card.length; i++) {
			if (i != direction && card[i] == null) {
				checkEnd = false;
				break;
			}
		}
		
		return checkEnd;
	}
	
	int getSuitCount(Card[] card, int suit) {
		int count = 0;
		for (int i=0; i<card.length; i++) {
			if (card[i] != null && card[i].getSuit() == suit) {
				count++;
			}
		}
		return count;
	}

	boolean existSuitAndRank(Card[] card, int suit, int rank) {
		boolean exist = false;
		for (int i=0; i<card.length; i++) {
			if (card[i] != null && card[i].getSuit() == suit && card[i].getRank() == rank) {
				exist = true;
				break;
			}
		}
		return exist;
	}
	
	boolean existPenaltyCard(Card[] card) {
		boolean exist = false;
		for (int i=0; i<card.length; i++) {
			if (card[i] != null && main.engine.checkPenaltyCard(card[i])) {
				exist = true;
				break;
			}
		}
		return exist;
	}
	
	Card[] getHand() {
		return main.engine.layout.getHandByPlayer(direction);
	}
	
	/**
	 * Starts from the lead card and moves to any later same-suit card that beats it by
	 * checkTrickCard; off-suit cards never become the winner.
	 */
	Card getTrickWinCard() {
		Card[] card = main.engine.layout.getCard();
		Card leadCard = main.engine.getLeadCard();
		Card winCard = leadCard;
		for (int i=0; i<card.length; i++) {
			if (card[i] != null) {
				if (winCard.getSuit() == card[i].getSuit() && 
						(main.engine.checkTrickCard(winCard, card[i], leadCard) < 0)) {
					winCard = card[i];
				}
			}
		}
		
		return winCard;
	}
	
	/**
	 * Sets check[i] for each non-null slot from the engine's legality test and returns how many
	 * are legal; null slots keep their earlier value, which is false for a new array.
	 */
	int setEnableTrickCard(Card[] hand, boolean[] check) {
		int count = 0;
		for (int i=0; i<hand.length; i++) {
			if (hand[i] != null) {
				if (main.engine.enableCardTrick(i) == GameEngine.ENABLE_OK) {
					check[i] = true;
					count++;
				} else {
					check[i] = false;
				}
			}
		}
		return count;
	}
	
	/**
	 * Highest legal card by compareCardRank, leaving out protected omnibus diamonds and the spade
	 * of rank 12; null if nothing remains.
	 */
	Card getMaxCardExceptSpade12(Card[] hand, boolean[] check) {
		Card card = null;
		for (int i=0; i<hand.length; i++) {
			if (hand[i] != null && check[i] == true) {
				if ((checkOmnibusImportantCard(hand, hand[i]) == false) && 
					(hand[i].getSuit() != Card.SUIT_SPADE || hand[i].getRank() != 12)) {
					if ((card == null) || (compareCardRank(card, hand[i]) < 0)) {
						card = hand[i];
					}
				}
			}
		}
		return card;
	}
	
	Card getMinCardExceptSpade12(Card[] hand, boolean[] check) {
		Card card = null;
		for (int i=0; i<hand.length; i++) {
			if (hand[i] != null) {
				if (check[i] == true) {
					if ((checkOmnibusImportantCard(hand, hand[i]) == false) && 
						(hand[i].getSuit() != Card.SUIT_SPADE || hand[i].getRank() != 12)) {
						if ((card == null) || (compareCardRank(card, hand[i]) > 0)) {
							card = hand[i];
						}
					}
				}
			}
		}
		return card;
	}
	
	/**
	 * Plain highest and lowest legal card; on equal engine rank the earlier slot is kept because
	 * only a strict comparison replaces it.
	 */
	Card getMaxCard(Card[] hand, boolean[] check) {
		Card card = null;
		for (int i=0; i<hand.length; i++) {
			if (hand[i] != null && check[i] == true) {
				if ((card == null) || (compareCardRank(card, hand[i]) < 0)) {
					card = hand[i];
				}
			}
		}
		return card;
	}
	
	Card getMinCard(Card[] hand, boolean[] check) {
		Card card = null;
		for (int i=0; i<hand.length; i++) {
			if (hand[i] != null) {
				if (check[i] == true) {
					if ((card == null) || (compareCardRank(card, hand[i]) > 0)) {
						card = hand[i];
					}
				}
			}
		}

		return card;
	}
	
	/**
	 * Reduces the engine's checkRank values to -1, 0 or 1, so ties count as equal.
	 */
	int compareCardRank(Card lCard, Card rCard) {
		int lRank = main.engine.checkRank(lCard);
		int rRank = main.engine.checkRank(rCard);
		
		if (lRank > rRank) return 1;
		if (lRank < rRank) return -1;
		return 0;
	}
	
	/**
	 * Called once a trick is complete: it marks all trick cards as seen and records voids for
	 * players who did not follow the lead suit.
	 */
	public void memoryTrick() {
		Card[] card;
		Card leadCard;
		int[] player;
		
		card = main.engine.layout.getCard();
		discardCardListFromRemaining(card);
		
		int leadPlayer = main.engine.getLeadPlayer();
		leadCard = main.engine.getLeadCard();
		player = main.engine.getPlayerList();
		
		for (int i=0; i<player.length; i++) {
			if (leadPlayer != player[i]) {
				// card[i] is read without a null check, so every trick slot must be filled; suits
				// 1 to 4 map to checkSuit columns 0 to 3.
				if (leadCard.getSuit() != card[i].getSuit()) {
					checkSuit[i][leadCard.getSuit()-1] = false;
				}
			}
		}
	}

	void initRemaining() {
		main.engine.initCardList(checkRemaining);
	}
	
	void discardCardListFromRemaining(Card[] card) {
		for (int i=0; i<card.length; i++) {
			if (card[i] != null) {
				discardCardFromRemaining(card[i]);
			}
		}
	}
	
	/**
	 * A match needs key, suit and rank to agree, and only the first matching slot is cleared.
	 */
	void discardCardFromRemaining(Card card) {
		if (card == null) return;
		for (int i=0; i<checkRemaining.length; i++) {
			if (checkRemaining[i] != null) {
				if ((card.getKey() == checkRemaining[i].getKey()) &&
					(card.getSuit() == checkRemaining[i].getSuit()) &&
					(card.getRank() == checkRemaining[i].getRank())) {
					checkRemaining[i] = null;
					break;
				}
			}
		}
	}
	
	boolean existCardInRemaining(int suit, int rank) {
		boolean exist = false;
		for (int i=0; i<checkRemaining.length; i++) {
			if (checkRemaining[i] != null) {
				if (checkRemaining[i].getSuit() == suit && checkRemaining[i].getRank() == rank) {
					exist = true;
					break;
				}
			}
		}
		return exist;
	}
	
	/**
	 * The roll is 1 to 100 and a miss means rate > roll, so rate 10 misses on 9 of 100 rolls and
	 * rate 50 on 49.
	 */
	boolean checkMiss(int rate) {
		int val = rnd.nextInt(100) + 1;
		
		return rate > val;
	}
	
	/**
	 * With omnibus on, while the diamond of rank 11 is unseen, diamonds with engine rank 12 or
	 * more are protected; once it has been seen, that diamond itself is protected. With omnibus
	 * off, nothing is protected.
	 */
	boolean checkOmnibusImportantCard(Card[] hand, Card card) {
		boolean result = false;
		if (main.settings.getBtOmnibus() == true) {
			if (existCardInRemaining(Card.SUIT_DIAMOND, 11)) {
				if (card.getSuit() == Card.SUIT_DIAMOND && main.engine.checkRank(card) >= 12) {
					result = true;
				}
			} else {
				if (card.getSuit() == Card.SUIT_DIAMOND && card.getRank() == 11) {
					result = true;
				}
			}
		}
		return result;
	}
	
	/**
	 * Deducts only if this player's total is nonzero and beats some other player's total plus
	 * waste trick score plus the shooting score. Example: own 40 against 10 + 3 + 20 = 33 gives
	 * deduct.
	 */
	boolean checkPlayerShootingMoonDeduct() {
		boolean deduct = false;
		int playerScore = main.engine.getTotalScore(direction);
		if (playerScore == 0) return deduct;
		
		int shootScore = main.engine.getShootingMoonScore();
		
		int[] player = main.engine.getPlayerList();
		for (int i=0; i<player.length; i++) {
			if (direction != player[i]) {
				int cmpScore = main.engine.getTotalScore(player[i]) + 
						main.engine.getTrickScoreFromWaste(player[i]) + shootScore;
				if (playerScore > cmpScore) {
					deduct = true;
					break;
				}
			}
		}
		
		return deduct;
	}
	
	/**
	 * Deduct is returned only under the add-or-deduct setting when the check above passes; every
	 * other case returns add.
	 */
	public int checkShootingMoon() {
		if (main.settings.getBtShootingMoon() == GameSettings.SHOOTING_MOON_ADD_OR_DEDUCT && checkPlayerShootingMoonDeduct()) {
			return BrainManager.SHOOTING_MOON_DEDUCT;
		} else {
			return BrainManager.SHOOTING_MOON_ADD;
		}
	}
}
