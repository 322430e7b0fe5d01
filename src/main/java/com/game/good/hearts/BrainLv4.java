/*
 * Chooses which cards a computer Hearts player passes and plays, and keeps its own memory of the
 * round. init resets the per-seat suit memory and refills checkRemaining with the full deck.
 * checkTrickCard and memoryTrick then strike out cards seen on the table, and on the first play
 * with a full hand the player's own cards too, so "remaining" comes to mean cards still held by
 * others. getExchange scores each hand card with getExchangeRank and passes the highest-scored
 * ones. getTrickCard tries a fixed chain of lead or follow heuristics; each returns null to defer
 * to the next, and all of them rest on counts of remaining cards ranked above or below a card.
 * With the omnibus setting on, extra steps guard or chase diamond 11, while spade 12 shapes which
 * high spades are played or shed.
 */
package com.game.good.hearts;

import java.util.Random;

public class BrainLv4 implements Brain {
	/**
	 * getExchangeRank only gives high spades their top scores while the hand holds fewer than this
	 * many spades with checkRank below 12.
	 */
	static final int COUNT_EXCHANGE_SPADE = 4;
	/**
	 * A lead that shares its suit with at least this many higher remaining cards counts as a safe
	 * losing lead in checkLeadLoseWithoutPenalty.
	 */
	static final int COUNT_LEAD_LOSE = 4;
	static final int COUNT_MIN_CARD = 3;     //最小牌數量
	static final int COUNT_SAFE_REMAINING_LOSE = 5;
	static final int COUNT_SAFE_REMAINING_MIN_RANK = 3;
	static final int COUNT_DANGEROUS_SPADE = 3;
	static final int POINT_EXCHANGE_HEART = 1;
	/**
	 * A suit whose hand count of lowest-remaining cards reaches this value scores 0 for every card
	 * in getExchangeRank, so none of its cards is passed on score.
	 */
	static final int COUNT_SAFE_SUIT_MIN_RANK = 4;
	static final int COUNT_SAFE_HIGH_RANK_MIN_SUIT = 2;
	/**
	 * A high card is led only if at least this many cards of its suit remain with other players.
	 */
	static final int COUNT_SAFE_HIGH_RANK_REMAINING = 7;

	Main main;
	Random rnd;
	int direction;
	/**
	 * Rows are seats as indexed by the layout's table cards; columns are suit values minus one.
	 * init sets every entry true, and memoryTrick and checkSuitFromRemaining only ever clear
	 * entries.
	 */
	boolean[][] checkSuit = new boolean[GameEngine.MAX_PLAYER_COUNT][GameEngine.CARD_SUIT_COUNT];   //checkSuit[player][suit] 對手是否有此花色
	/**
	 * Until the first checkTrickCard with a full hand, this also holds the player's own cards, so
	 * exchange scoring counts them as remaining.
	 */
	Card[] checkRemaining = new Card[GameEngine.CARD_COUNT];                //剩餘card

	public BrainLv4(Main main) {
		this.main = main;
		rnd = new Random();
	}

	@Override
	public void init(int direction) {
		// Every later seat and hand lookup uses this direction, so it must be set before any other
		// call.
		this.direction = direction;
		for (int i = 0; i < checkSuit.length; i++) {
			for (int j = 0; j < checkSuit[i].length; j++) {
				checkSuit[i][j] = true;
			}
		}
		initRemaining();
	}

	@Override
	public int[] getExchange() {
		int[] exchange = new int[GameEngine.CARD_EXCHANGE_COUNT];
		Card[] hand = main.engine.getHandByPlayer(direction);
		Card[] exchangeHand = new Card[hand.length];
		int[] exchangeRank = new int[hand.length];
		for (int m = 0; m < hand.length; m++) {
			exchangeHand[m] = hand[m];
			exchangeRank[m] = getExchangeRank(hand, hand[m]);
		}
		// Sorts both arrays in step by descending score, swapping only on a strictly greater
		// score, so equal-scored cards keep their hand order. For scores 0, 100, 3 the order
		// becomes 100, 3, 0.
		for (int i = 1; i < exchangeHand.length; i++) {
			for (int j = i; j > 0; j--) {
				if (exchangeRank[j] > exchangeRank[j - 1]) {
					int rank = exchangeRank[j];
					exchangeRank[j] = exchangeRank[j - 1];
					exchangeRank[j - 1] = rank;
					Card cardTmp = exchangeHand[j];
					exchangeHand[j] = exchangeHand[j - 1];
					exchangeHand[j - 1] = cardTmp;
				}
			}
		}
		for (int m = 0; m < exchange.length; m++) {
			exchange[m] = exchangeHand[m].getKey();
		}
		return exchange;
	}

	/**
	 * Scores a card for passing, where a higher score means more likely to be passed and -1 means
	 * keep. A heart with 5 lower remaining hearts scores 5 + 1 = 6, and a spade with rank 13
	 * scores 99 while fewer than 4 low spades are held.
	 */
	int getExchangeRank(Card[] hand, Card card) {
		int rank = 0;
		int suit = card.getSuit();
		// Counts hand cards of this suit that no remaining card of the suit undercuts. Because own
		// cards are still in checkRemaining at exchange time, this is usually the single lowest
		// card of the suit.
		int minRankCount = getMinRankCount(hand, suit, null);
		if (minRankCount < COUNT_SAFE_SUIT_MIN_RANK) {
			if (card.getSuit() == Card.SUIT_SPADE && main.engine.checkRank(card) >= 12
					&& getLowSpadeCount(hand) < COUNT_EXCHANGE_SPADE) {
				int cardRank = card.getRank();
				if (cardRank == 1) {
					rank = 100;
				} else if (cardRank == 13) {
					rank = 99;
				} else if (cardRank == 12) {
					rank = 98;
				}
			}
			// Under omnibus, diamond 11 returns -1 so it sorts last and is kept, and diamonds with
			// checkRank 12 or more return the score so far, which is 0 for a diamond, so they are
			// not given a pass score.
			if (main.settings.getBtOmnibus() && card.getSuit() == Card.SUIT_DIAMOND) {
				if (card.getRank() == 11) {
					return -1;
				} else if (main.engine.checkRank(card) >= 12) {
					return rank;
				}
			}
			// Non-spades are scored by how many remaining cards of their suit they outrank. Hearts
			// gain an extra point, so a heart beats a same-count card of another suit. Spades
			// below the top three stay at 0.
			if (card.getSuit() != Card.SUIT_SPADE) {
				rank = getWinCount(hand, card);
				if (rank > 0 && card.getSuit() == Card.SUIT_HEART) {
					rank++;
				}
			}
		}
		return rank;
	}

	@Override
	public int checkTrickCard() {
		CardLayout layout = main.engine.layout;
		Card card[] = layout.getCard();
		discardCardListFromRemaining(card);
		Card[] hand = getHand();
		// A full hand can only occur before the player's first card of the round leaves it, so the
		// own hand is struck out exactly then, and later checks count only cards held by others.
		if (main.engine.getHandCount(hand) == GameEngine.CARD_HAND_COUNT) {
			discardCardListFromRemaining(hand);
		}
		return getTrickCard().getKey();
	}

	/**
	 * With a single legal card there is nothing to decide. Otherwise the lead chain runs when no
	 * lead player is set, and the follow chain runs when one is. Each step is tried only when all
	 * earlier steps returned null. The fallbacks are the lowest legal card when leading and the
	 * highest when following.
	 */
	Card getTrickCard() {
		Card trickCard = null;
		Card[] handList = main.engine.getHand();
		boolean[] enableCardIndex = new boolean[handList.length];
		int enableCount = setEnableTrickCard(handList, enableCardIndex);
		if (enableCount == 1) {
			trickCard = getMinCard(handList, enableCardIndex);
		} else if (main.engine.getLeadPlayer() == GameEngine.NOPLAYER) {
			trickCard = checkLeadOmnibusWin(handList, enableCardIndex);
			if (trickCard == null) {
				trickCard = checkLeadSafeCardMaxRank(handList, enableCardIndex);
				if (trickCard == null) {
					trickCard = checkLeadLoseWithoutPenalty(handList, enableCardIndex);
					if (trickCard == null) {
						trickCard = checkLeadLose(handList, enableCardIndex);
						if (trickCard == null) {
							trickCard = getMinCard(handList, enableCardIndex);
						}
					}
				}
			}
		} else {
			trickCard = checkFollowOmnibusWin(handList, enableCardIndex);
			if (trickCard == null) {
				trickCard = checkFollowDangerousSpade(handList, enableCardIndex);
				if (trickCard == null) {
					trickCard = checkFollowAllLose(handList, enableCardIndex);
					if (trickCard == null) {
						trickCard = checkFollowPenaltyCard(handList, enableCardIndex);
						if (trickCard == null) {
							trickCard = checkFollowDangerousCard(handList, enableCardIndex);
							if (trickCard == null) {
								trickCard = checkFollowLose(handList, enableCardIndex);
								if (trickCard == null) {
									trickCard = checkFollowWin(handList, enableCardIndex);
									if (trickCard == null) {
										trickCard = getMaxCard(handList, enableCardIndex);
									}
								}
							}
						}
					}
				}
			}
		}
		return trickCard;
	}

	/**
	 * Leads diamond 11 when nothing still unseen can take it (no higher diamond remains) and spade
	 * 12 can no longer fall on the trick. Alternatively, when diamond 11 is the last remaining
	 * diamond, leads a diamond with checkRank 12 or more so that the holder of diamond 11 is made
	 * to play it.
	 */
	Card checkLeadOmnibusWin(Card[] handList, boolean[] enableCardIndex) {
		Card trickCard = null;
		if (!main.settings.getBtOmnibus()) {
			return null;
		}
		if (existSuitAndRank(handList, Card.SUIT_DIAMOND, 11)) {
			Card omnibusCard = getCardBySuitAndRank(handList, Card.SUIT_DIAMOND, 11);
			if ((checkMaxRankFromRemaining(omnibusCard) || getSuitCountFromRemaining(Card.SUIT_DIAMOND) == 0)
					&& !existCardInRemaining(Card.SUIT_SPADE, 12)) {
				for (int i = 0; i < handList.length; i++) {
					if (handList[i] != null && enableCardIndex[i] && handList[i].getSuit() == Card.SUIT_DIAMOND
							&& main.engine.checkRank(handList[i]) == 11) {
						trickCard = handList[i];
						break;
					}
				}
			}
		} else if (existCardInRemaining(Card.SUIT_DIAMOND, 11) && getSuitCountFromRemaining(Card.SUIT_DIAMOND) == 1
				&& !existCardInRemaining(Card.SUIT_SPADE, 12)) {
			for (int i = 0; i < handList.length; i++) {
				if (handList[i] != null && enableCardIndex[i] && handList[i].getSuit() == Card.SUIT_DIAMOND
						&& main.engine.checkRank(handList[i]) >= 12) {
					trickCard = handList[i];
					break;
				}
			}
		}
		return trickCard;
	}

	/**
	 * Leads a card of rank 1 or 13 only if checkSafeHighRankCard passes. Among those, it picks the
	 * one that outranks the most remaining cards, keeping the first on ties. A count of 0 never
	 * qualifies.
	 */
	Card checkLeadSafeCardMaxRank(Card[] handList, boolean[] enableCardIndex) {
		Card trickCard = null;
		int maxWinCount = 0;
		for (int i = 0; i < handList.length; i++) {
			if (handList[i] != null && enableCardIndex[i] && !checkOmnibusImportantCard(handList, handList[i])) {
				if ((handList[i].getRank() == 1 || handList[i].getRank() == 13)
						&& checkSafeHighRankCard(handList, handList[i])) {
					int count = getWinCount(handList, handList[i]);
					if (count > 0 && count > maxWinCount) {
						maxWinCount = count;
						trickCard = handList[i];
					}
				}
			}
		}
		return trickCard;
	}

	/**
	 * Picks the non-penalty card with the most higher remaining cards of its suit, needing at
	 * least COUNT_LEAD_LOSE of them. Suits with nothing remaining are skipped, because a lead
	 * there would surely win.
	 */
	Card checkLeadLoseWithoutPenalty(Card[] handList, boolean[] enableCardIndex) {
		Card trickCard = null;
		int maxLoseCount = 0;
		for (int i = 0; i < handList.length; i++) {
			if (handList[i] != null && enableCardIndex[i] && !checkOmnibusImportantCard(handList, handList[i])
					&& !main.engine.checkPenaltyCard(handList[i])) {
				int suit = handList[i].getSuit();
				if (getSuitCountFromRemaining(suit) == 0) {
					continue;
				}
				int count = getLoseCount(handList, handList[i]);
				if (count >= COUNT_LEAD_LOSE) {
					if (count > maxLoseCount) {
						maxLoseCount = count;
						trickCard = handList[i];
					}
				}
			}
		}
		return trickCard;
	}

	/**
	 * The first pass keeps omnibus cards and needs at least one higher remaining card. The second
	 * pass drops both rules and takes the card with the most higher cards, or the first qualifying
	 * card if all counts are 0. If both passes find nothing, the last fallback is the lowest card
	 * other than spade 12.
	 */
	Card checkLeadLose(Card[] handList, boolean[] enableCardIndex) {
		Card trickCard = null;
		int maxLoseCount = 0;
		for (int i = 0; i < handList.length; i++) {
			if (handList[i] != null && enableCardIndex[i] && !checkOmnibusImportantCard(handList, handList[i])) {
				if (checkSafeCardAgainstSpade(handList[i]) && getSuitCountFromRemaining(handList[i].getSuit()) != 0) {
					int count = getLoseCount(handList, handList[i]);
					if (count > 0 && count > maxLoseCount) {
						maxLoseCount = count;
						trickCard = handList[i];
					}
				}
			}
		}

		if (trickCard == null) {
			for (int i = 0; i < handList.length; i++) {
				if (enableCardIndex[i] && handList[i] != null && checkSafeCardAgainstSpade(handList[i])
						&& getSuitCountFromRemaining(handList[i].getSuit()) != 0) {
					int count = getLoseCountFromRemaining(handList[i]);
					if (trickCard == null || count > maxLoseCount) {
						maxLoseCount = count;
						trickCard = handList[i];
					}
				}
			}
			trickCard = trickCard != null ? trickCard : getMinCardExceptSpade12(handList, enableCardIndex);
		}

		return trickCard;
	}

	/**
	 * Under omnibus, with spade 12 not on the table, tries to take diamond 11 in a trick. It plays
	 * our own diamond 11 when that card wins the trick, tops the remaining diamonds and cannot
	 * meet spade 12. Otherwise it plays our highest winning card when diamond 11 is ours or
	 * already on the table.
	 */
	Card checkFollowOmnibusWin(Card[] handList, boolean[] enableCardIndex) {
		Card trickCard = null;
		if (!main.settings.getBtOmnibus()) {
			return null;
		}
		CardLayout layout = main.engine.layout;
		Card[] card = layout.getCard();
		if (existSuitAndRank(card, Card.SUIT_SPADE, 12)) {
			return null;
		}

		Card leadCard = main.engine.getLeadCard();
		Card trickWinCard = getTrickWinCard();
		if (existSuitAndRank(handList, Card.SUIT_DIAMOND, 11)) {
			Card omnibusCard = getCardBySuitAndRank(handList, Card.SUIT_DIAMOND, 11);
			if (main.engine.checkTrickCard(omnibusCard, trickWinCard, leadCard) > 0
					&& checkMaxRankFromRemaining(omnibusCard)
					&& (!existCardInRemaining(Card.SUIT_SPADE, 12) || !checkOpponentHaveSuitForTrick(Card.SUIT_SPADE))) {
				for (int i = 0; i < handList.length; i++) {
					if (handList[i] != null && enableCardIndex[i] && handList[i].getSuit() == Card.SUIT_DIAMOND
							&& main.engine.checkRank(handList[i]) == 11) {
						return handList[i];
					}
				}
			}

			// Here spade 12 is no longer with anyone else and diamond 11 cannot be overtaken.
			// Winning the trick with our strongest winner then keeps control for a later diamond
			// 11 lead.
			if (!existCardInRemaining(Card.SUIT_SPADE, 12)
					&& (checkMaxRankFromRemaining(omnibusCard) || getSuitCountFromRemaining(Card.SUIT_DIAMOND) == 0)) {
				for (int i = 0; i < handList.length; i++) {
					if (handList[i] != null && enableCardIndex[i]
							&& main.engine.checkTrickCard(handList[i], trickWinCard, leadCard) > 0) {
						if (trickCard == null || main.engine.compareRank(handList[i], trickCard) > 0) {
							trickCard = handList[i];
						}
					}
				}
				if (trickCard != null) {
					return trickCard;
				}
			}
		} else if (existSuitAndRank(card, Card.SUIT_DIAMOND, 11)) {
			for (int i = 0; i < handList.length; i++) {
				if (handList[i] != null && enableCardIndex[i]
						&& main.engine.checkTrickCard(handList[i], trickWinCard, leadCard) > 0) {
					if (trickCard == null || main.engine.compareRank(handList[i], trickCard) > 0) {
						trickCard = handList[i];
					}
				}
			}
			if (trickCard != null) {
				return trickCard;
			}
		}

		return trickCard;
	}

	/**
	 * Sheds spade 12 while still holding the led suit, but only when it would not beat the current
	 * winning card. The first such card found is returned.
	 */
	Card checkFollowDangerousSpade(Card[] handList, boolean[] enableCardIndex) {
		Card trickCard = null;
		Card leadCard = main.engine.getLeadCard();
		if (getSuitCount(handList, leadCard.getSuit()) == 0) {
			return null;
		}
		Card trickWinCard = getTrickWinCard();
		for (int i = 0; i < handList.length; i++) {
			if (handList[i] != null && enableCardIndex[i] && !checkOmnibusImportantCard(handList, handList[i])
					&& handList[i].getSuit() == Card.SUIT_SPADE && handList[i].getRank() == 12
					&& main.engine.checkTrickCard(handList[i], trickWinCard, leadCard) <= 0) {
				return handList[i];
			}
		}
		return trickCard;
	}

	/**
	 * Applies only when every legal card, omnibus cards aside, is of the winning card's suit and
	 * loses to it. Then the highest of them is played, since it is sure to lose. Any card that
	 * could win, or any off-suit legal card, makes this step return null.
	 */
	Card checkFollowAllLose(Card[] handList, boolean[] enableCardIndex) {
		Card trickCard = null;
		boolean[] loseCardIndex = new boolean[enableCardIndex.length];
		int count = 0;
		Card leadCard = main.engine.getLeadCard();
		Card trickWinCard = getTrickWinCard();
		for (int i = 0; i < handList.length; i++) {
			loseCardIndex[i] = false;
			if (handList[i] != null && enableCardIndex[i] && !checkOmnibusImportantCard(handList, handList[i])) {
				if (handList[i].getSuit() != trickWinCard.getSuit()
						|| main.engine.checkTrickCard(handList[i], trickWinCard, leadCard) > 0) {
					return null;
				}
				count++;
				loseCardIndex[i] = true;
			}
		}
		if (count > 0) {
			trickCard = getMaxCard(handList, loseCardIndex);
		}
		return trickCard;
	}

	/**
	 * When void in the led suit, discards spade 12 if it outranks at least one remaining spade,
	 * since such a spade could later make it win.
	 */
	Card checkFollowPenaltyCard(Card[] handList, boolean[] enableCardIndex) {
		Card trickCard = null;
		Card leadCard = main.engine.getLeadCard();
		if (getSuitCount(handList, leadCard.getSuit()) > 0) {
			return null;
		}
		for (int i = 0; i < handList.length; i++) {
			if (handList[i] != null && enableCardIndex[i] && !checkOmnibusImportantCard(handList, handList[i])
					&& handList[i].getSuit() == Card.SUIT_SPADE && handList[i].getRank() == 12) {
				int count = getWinCount(handList, handList[i]);
				if (count > 0) {
					return handList[i];
				}
			}
		}
		return trickCard;
	}

	/**
	 * When void in the led suit, discards the card that outranks the most remaining cards of its
	 * suit, with hearts winning ties. For example, a club and a heart that each top 6 remaining
	 * cards resolve to the heart. Cards that top nothing are never picked.
	 */
	Card checkFollowDangerousCard(Card[] handList, boolean[] enableCardIndex) {
		Card trickCard = null;
		Card leadCard = main.engine.getLeadCard();
		if (getSuitCount(handList, leadCard.getSuit()) > 0) {
			return null;
		}
		int maxCount = 0;
		for (int i = 0; i < handList.length; i++) {
			if (handList[i] != null && enableCardIndex[i] && !checkOmnibusImportantCard(handList, handList[i])) {
				int count = getWinCountFromRemaining(handList[i]);
				if (count != 0 && (count > maxCount || (count == maxCount && handList[i].getSuit() == Card.SUIT_HEART))) {
					maxCount = count;
					trickCard = handList[i];
				}
			}
		}
		return trickCard;
	}

	/**
	 * Among cards that lose to the current winner, plays the highest one, which gets rid of a
	 * strong card at no cost.
	 */
	Card checkFollowLose(Card[] handList, boolean[] enableCardIndex) {
		Card trickCard = null;
		Card leadCard = main.engine.getLeadCard();
		if (getSuitCount(handList, leadCard.getSuit()) == 0) {
			return null;
		}
		Card trickWinCard = getTrickWinCard();
		for (int i = 0; i < handList.length; i++) {
			if (handList[i] != null && enableCardIndex[i] && !checkOmnibusImportantCard(handList, handList[i])
					&& main.engine.checkTrickCard(handList[i], trickWinCard, leadCard) < 0
					&& (trickCard == null || main.engine.compareRank(trickCard, handList[i]) < 0)) {
				trickCard = handList[i];
			}
		}
		return trickCard;
	}

	/**
	 * Plays the lowest card that still wins. The first pass skips high spades while spade 12 may
	 * still fall; the second pass allows them. Both results go through checkLastPlayerCard.
	 */
	Card checkFollowWin(Card[] handList, boolean[] enableCardIndex) {
		Card trickCard = null;
		Card leadCard = main.engine.getLeadCard();
		if (getSuitCount(handList, leadCard.getSuit()) == 0) {
			return null;
		}
		Card trickWinCard = getTrickWinCard();
		for (int i = 0; i < handList.length; i++) {
			if (handList[i] != null && enableCardIndex[i] && checkSafeCardAgainstSpade(handList[i])
					&& main.engine.checkTrickCard(handList[i], trickWinCard, leadCard) > 0
					&& (trickCard == null || main.engine.compareRank(trickCard, handList[i]) > 0)) {
				trickCard = handList[i];
			}
		}
		if (trickCard != null) {
			return checkLastPlayerCard(handList, enableCardIndex, trickCard, trickWinCard, leadCard);
		}
		for (int i = 0; i < handList.length; i++) {
			if (handList[i] != null && enableCardIndex[i]
					&& main.engine.checkTrickCard(handList[i], trickWinCard, leadCard) > 0
					&& (trickCard == null || main.engine.compareRank(trickCard, handList[i]) > 0)) {
				trickCard = handList[i];
			}
		}

		return checkLastPlayerCard(handList, enableCardIndex, trickCard, trickWinCard, leadCard);
	}

	Card checkLastPlayerCard(Card[] handList, boolean[] enableCardIndex, Card trickCard, Card trickWinCard,
			Card leadCard) {
		// When no other seat is left to play, a winning choice is swapped for the highest legal
		// card other than spade 12, because taking the trick can no longer be avoided. If no such
		// card exists, the winning choice stands.
		if (trickCard == null) {
			return null;
		}
		if (!checkLastPlayer()) {
			return trickCard;
		}
		if (main.engine.checkTrickCard(trickCard, trickWinCard, leadCard) >= 0) {
			Card bigTrickCard = getMaxCardExceptSpade12(handList, enableCardIndex);
			if (bigTrickCard != null) {
				return bigTrickCard;
			}
		}
		return trickCard;
	}

	/**
	 * Counts spades with checkRank below 12. This drives the exchange rule that passes high spades
	 * only when there is little low-spade cover.
	 */
	int getLowSpadeCount(Card[] card) {
		int count = 0;
		for (int i = 0; i < card.length; i++) {
			if (card[i] != null && card[i].getSuit() == Card.SUIT_SPADE && main.engine.checkRank(card[i]) < 12) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Hearts are never led high. The suit must have at least COUNT_SAFE_HIGH_RANK_REMAINING cards
	 * remaining, and every seat yet to play must still be thought to hold it, so that the card
	 * draws cards rather than discards.
	 */
	boolean checkSafeHighRankCard(Card[] handList, Card card) {
		int suit = card.getSuit();
		if (suit == Card.SUIT_HEART) {
			return false;
		}
		if (!checkSafeCardAgainstSpade(card)) {
			return false;
		}
		if (getSuitCountFromRemaining(suit) < COUNT_SAFE_HIGH_RANK_REMAINING) {
			return false;
		}
		return checkAllOpponentHaveSuitForTrick(suit);
	}

	boolean checkSafeCardAgainstSpade(Card card) {
		// While spade 12 is still held by others, a spade with checkRank 13 or more counts as
		// unsafe only if some seat yet to play may still hold spades. Once spade 12 is gone, only
		// spade 12 itself is unsafe.
		if (existCardInRemaining(Card.SUIT_SPADE, 12)) {
			return !checkOpponentHaveSuitForTrick(Card.SUIT_SPADE) || card.getSuit() != Card.SUIT_SPADE || main.engine.checkRank(card) < 13;
		}
		return card.getSuit() != Card.SUIT_SPADE || card.getRank() != 12;
	}

	//確認所有對手都有此花色
	boolean checkAllOpponentHaveSuitForTrick(int suit) {
		CardLayout layout = main.engine.layout;
		Card card[] = layout.getCard();
		for (int i = 0; i < card.length; i++) {
			// Only seats whose table slot is empty (not yet played this trick) and that are not
			// this player are checked. Suits are stored at index suit - 1.
			if (i != direction && card[i] == null && !checkSuit[i][suit - 1]) {
				return false;
			}
		}
		return true;
	}

	//確認任一對手有此花色
	boolean checkOpponentHaveSuitForTrick(int suit) {
		CardLayout layout = main.engine.layout;
		Card card[] = layout.getCard();
		for (int i = 0; i < card.length; i++) {
			if (i != direction && card[i] == null && checkSuit[i][suit - 1]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when every other seat has a card on the table, meaning this player plays last in the
	 * trick.
	 */
	boolean checkLastPlayer() {
		CardLayout layout = main.engine.layout;
		Card card[] = layout.getCard();
		for (int i = 0; i < card.length; i++) {
			if (i != direction && card[i] == null) {
				return false;
			}
		}
		return true;
	}

	boolean checkSafePlayer() {
		CardLayout layout = main.engine.layout;
		Card card[] = layout.getCard();
		for (int i = 0; i < card.length; i++) {
			if (i != direction && card[i] == null) {
				// A seat yet to play makes this false if it may hold the suit at index 1, or if it
				// may hold the suit at index 0 while spade 12 is still unseen.
				if (checkSuit[i][1] || existCardInRemaining(Card.SUIT_SPADE, 12) && checkSuit[i][0]) {
					return false;
				}
			}
		}
		return true;
	}

	//是否是該花色最小牌
	boolean checkMinRank(Card card) {
		// checkMinRankFromRemaining already returns false for a suit with nothing remaining, so
		// this count check gives the same result.
		int count = getSuitCountFromRemaining(card.getSuit());
		if (count == 0) {
			return false;
		}
		return checkMinRankFromRemaining(card);
	}

	//該花色取勝數量
	int getWinCount(Card handList[], Card card) {
		// Ignores the hand and counts only remaining cards, so the result is a count of cards held
		// by others.
		return getWinCountFromRemaining(card);
	}

	//該花色取敗數量
	int getLoseCount(Card handList[], Card card) {
		return getLoseCountFromRemaining(card);
	}

	/**
	 * Cards are skipped by key equality with exceptCard, and a null exceptCard skips nothing.
	 */
	int getMinRankCount(Card handList[], int suit, Card exceptCard) {
		int count = 0;
		for (int i = 0; i < handList.length; i++) {
			if (handList[i] != null && (exceptCard == null || handList[i].getKey() != exceptCard.getKey())
					&& handList[i].getSuit() == suit && checkMinRank(handList[i])) {
				count++;
			}
		}
		return count;
	}

	int getMaxRankCount(Card handList[], int suit) {
		int count = 0;
		for (int j = 0; j < handList.length; j++) {
			if (handList[j] != null && handList[j].getSuit() == suit && checkMaxRankFromRemaining(handList[j])) {
				count++;
			}
		}
		return count;
	}

	int getSuitCount(Card handList[], int suit) {
		int count = 0;
		for (int i = 0; i < handList.length; i++) {
			if (handList[i] != null && handList[i].getSuit() == suit) {
				count++;
			}
		}
		return count;
	}

	Card getCardBySuitAndRank(Card[] card, int suit, int rank) {
		for (int i = 0; i < card.length; i++) {
			if (card[i] != null && card[i].getSuit() == suit && card[i].getRank() == rank) {
				return card[i];
			}
		}
		return null;
	}

	boolean existSuitAndRank(Card[] card, int suit, int rank) {
		for (int i = 0; i < card.length; i++) {
			if (card[i] != null && card[i].getSuit() == suit && card[i].getRank() == rank) {
				return true;
			}
		}
		return false;
	}

	boolean existPenaltyCard(Card[] card) {
		for (int i = 0; i < card.length; i++) {
			if (card[i] != null && main.engine.checkPenaltyCard(card[i])) {
				return true;
			}
		}
		return false;
	}

	Card[] getHand() {
		CardLayout layout = main.engine.layout;
		return layout.getHandByPlayer(direction);
	}

	/**
	 * Starts from the lead card and replaces it with any same-suit table card that beats it, so
	 * off-suit cards never become the winner. Requires a lead card to be set.
	 */
	Card getTrickWinCard() {
		CardLayout layout = main.engine.layout;
		Card leadCard = main.engine.getLeadCard();
		Card card[] = layout.getCard();
		Card winCard = leadCard;
		for (int i = 0; i < card.length; i++) {
			if (card[i] != null && winCard.getSuit() == card[i].getSuit()
					&& main.engine.checkTrickCard(winCard, card[i], leadCard) < 0) {
				winCard = card[i];
			}
		}
		return winCard;
	}

	/**
	 * Entries for null hand slots are left untouched, so the callers' null checks must stay
	 * alongside the flag checks.
	 */
	int setEnableTrickCard(Card[] handList, boolean[] enableCardIndex) {
		int enableCount = 0;
		for (int i = 0; i < handList.length; i++) {
			if (handList[i] != null) {
				if (main.engine.enableCardTrick(i) == GameEngine.ENABLE_OK) {
					enableCardIndex[i] = true;
					enableCount++;
				} else {
					enableCardIndex[i] = false;
				}
			}
		}
		return enableCount;
	}

	/**
	 * Like getMaxCard, but skips spade 12 and omnibus-important cards. It compares checkRank
	 * across all suits, not only the led suit.
	 */
	Card getMaxCardExceptSpade12(Card[] handList, boolean[] enableCardIndex) {
		Card maxCard = null;
		for (int i = 0; i < handList.length; i++) {
			if (handList[i] != null && enableCardIndex[i] && !checkOmnibusImportantCard(handList, handList[i])
					&& (handList[i].getSuit() != Card.SUIT_SPADE || handList[i].getRank() != 12)) {
				if (maxCard == null || compareCardRank(maxCard, handList[i]) < 0) {
					maxCard = handList[i];
				}
			}
		}
		return maxCard;
	}

	Card getMinCardExceptSpade12(Card[] handList, boolean[] enableCardIndex) {
		Card minCard = null;
		for (int i = 0; i < handList.length; i++) {
			if (handList[i] != null && enableCardIndex[i] && !checkOmnibusImportantCard(handList, handList[i])
					&& (handList[i].getSuit() != Card.SUIT_SPADE || handList[i].getRank() != 12)) {
				if (minCard == null || compareCardRank(minCard, handList[i]) > 0) {
					minCard = handList[i];
				}
			}
		}
		return minCard;
	}

	Card getMaxCard(Card[] handList, boolean[] enableCardIndex) {
		Card maxCard = null;
		for (int i = 0; i < handList.length; i++) {
			if (handList[i] != null && enableCardIndex[i]) {
				if (maxCard == null || compareCardRank(maxCard, handList[i]) < 0) {
					maxCard = handList[i];
				}
			}
		}
		return maxCard;
	}

	Card getMinCard(Card[] handList, boolean[] enableCardIndex) {
		Card minCard = null;
		for (int i = 0; i < handList.length; i++) {
			if (handList[i] != null && enableCardIndex[i]) {
				if (minCard == null || compareCardRank(minCard, handList[i]) > 0) {
					minCard = handList[i];
				}
			}
		}
		return minCard;
	}

	//比較牌大小
	int compareCardRank(Card card1, Card card2) {
		int rank1 = main.engine.checkRank(card1);
		int rank2 = main.engine.checkRank(card2);
		return rank1 > rank2 ? 1 : rank1 < rank2 ? -1 : 0;
	}

	//記憶出牌
	@Override
	public void memoryTrick() {
		//更新剩餘牌
		CardLayout layout = main.engine.layout;
		Card card[] = layout.getCard();
		// Must run while all trick cards are on the table, because the void check below reads each
		// seat's card.
		discardCardListFromRemaining(card);
		//記憶每個玩家哪一種花色為零
		int leadPlayer = main.engine.getLeadPlayer();
		Card leadCard = main.engine.getLeadCard();
		int[] playerList = main.engine.getPlayerList();
		// A player who did not follow the led suit is marked void in it for the rest of the round.
		// Table slot i and checkSuit row i are taken to be the same seat as playerList[i].
		for (int i = 0; i < playerList.length; i++) {
			if (leadPlayer != playerList[i]) {
				if (leadCard.getSuit() != card[i].getSuit()) {
					checkSuit[i][leadCard.getSuit() - 1] = false;
				}
			}
		}
	}

	void initRemaining() {
		main.engine.initCardList(checkRemaining);
	}

	void discardCardListFromRemaining(Card[] card) {
		for (int i = 0; i < card.length; i++) {
			if (card[i] != null) {
				discardCardFromRemaining(card[i]);
			}
		}
	}

	/**
	 * Matches on key, suit and rank, and removes only the first match. Repeat discards of the same
	 * card, as in checkTrickCard followed by memoryTrick, are therefore harmless no-ops.
	 */
	void discardCardFromRemaining(Card card) {
		if (card == null) {
			return;
		}
		for (int i = 0; i < checkRemaining.length; i++) {
			if (checkRemaining[i] != null && card.getKey() == checkRemaining[i].getKey()
					&& card.getSuit() == checkRemaining[i].getSuit() && card.getRank() == checkRemaining[i].getRank()) {
				checkRemaining[i] = null;
				return;
			}
		}
	}

	/**
	 * A suit with no remaining cards is marked void for every row, the player's own row included.
	 */
	void checkSuitFromRemaining() {
		for (int suit = Card.SUIT_SPADE; suit <= Card.SUIT_CLUB; suit++) {
			int count = getSuitCountFromRemaining(suit);
			if (count == 0) {
				for (int i = 0; i < checkSuit.length; i++) {
					checkSuit[i][suit - 1] = false;
				}
			}
		}
	}

	boolean existCardInRemaining(int suit, int rank) {
		for (int i = 0; i < checkRemaining.length; i++) {
			if (checkRemaining[i] != null && checkRemaining[i].getSuit() == suit
					&& checkRemaining[i].getRank() == rank) {
				return true;
			}
		}
		return false;
	}

	int getSuitCountFromRemaining(int suit) {
		int count = 0;
		for (int i = 0; i < checkRemaining.length; i++) {
			if (checkRemaining[i] != null && checkRemaining[i].getSuit() == suit) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Ties do not disqualify, since the card itself may still be in checkRemaining. A suit with
	 * nothing remaining returns false.
	 */
	boolean checkMinRankFromRemaining(Card card) {
		int count = getSuitCountFromRemaining(card.getSuit());
		if (count == 0) {
			return false;
		}
		for (int i = 0; i < checkRemaining.length; i++) {
			if (checkRemaining[i] != null && checkRemaining[i].getSuit() == card.getSuit()) {
				if (compareCardRank(checkRemaining[i], card) < 0) {
					return false;
				}
			}
		}
		return true;
	}

	boolean checkMaxRankFromRemaining(Card card) {
		int count = getSuitCountFromRemaining(card.getSuit());
		if (count == 0) {
			return false;
		}
		for (int i = 0; i < checkRemaining.length; i++) {
			if (checkRemaining[i] != null && checkRemaining[i].getSuit() == card.getSuit()) {
				if (compareCardRank(checkRemaining[i], card) > 0) {
					return false;
				}
			}
		}
		return true;
	}

	//此牌取勝數量
	int getWinCountFromRemaining(Card card) {
		int count = 0;
		for (int i = 0; i < checkRemaining.length; i++) {
			if (checkRemaining[i] != null && checkRemaining[i].getSuit() == card.getSuit()) {
				if (compareCardRank(checkRemaining[i], card) < 0) {
					count++;
				}
			}
		}
		return count;
	}

	//此牌取敗數量
	int getLoseCountFromRemaining(Card card) {
		int count = 0;
		for (int i = 0; i < checkRemaining.length; i++) {
			if (checkRemaining[i] != null && checkRemaining[i].getSuit() == card.getSuit()) {
				if (compareCardRank(checkRemaining[i], card) > 0) {
					count++;
				}
			}
		}
		return count;
	}

	//是否為鑽牌重要牌
	boolean checkOmnibusImportantCard(Card[] hand, Card card) {
		if (!main.settings.getBtOmnibus()) {
			return false;
		}
		if (existCardInRemaining(Card.SUIT_DIAMOND, 11)) {
			if (card.getSuit() == Card.SUIT_DIAMOND && main.engine.checkRank(card) >= 12) {
				return true;
			}
		} else if (card.getSuit() == Card.SUIT_DIAMOND && card.getRank() == 11) {
			return true;
		}
		return false;
	}

	/**
	 * True when this player's total exceeds some opponent's projected total, which is their total
	 * plus their won-trick score plus the shooting-moon score. For example, own 60 against 20 + 5
	 * + 30 = 55 gives true. An own total of 0 returns false at once.
	 */
	boolean checkPlayerShootingMoonDeduct() {
		int playerScore = main.engine.getTotalScore(direction);
		if (playerScore == 0) {
			return false;
		}
		int shootingMoonScore = main.engine.getShootingMoonScore();
		int[] playerList = main.engine.getPlayerList();
		for (int i = 0; i < playerList.length; i++) {
			if (direction != playerList[i]) {
				int otherScore = main.engine.getTotalScore(playerList[i])
						+ main.engine.getTrickScoreFromWaste(playerList[i]) + shootingMoonScore;
				if (playerScore > otherScore) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public int checkShootingMoon() {
		// Deducting is chosen only when the settings allow add-or-deduct and the check above
		// holds; otherwise adding is returned.
		return (main.settings.getBtShootingMoon() == GameSettings.SHOOTING_MOON_ADD_OR_DEDUCT && checkPlayerShootingMoonDeduct() ? BrainManager.SHOOTING_MOON_DEDUCT : BrainManager.SHOOTING_MOON_ADD);
	}
}
