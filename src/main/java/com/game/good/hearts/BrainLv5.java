/*
 * Computer player for a Hearts-style game that picks the cards to pass, the card to play each
 * trick, and how a shot moon is scored. Two pieces of state last across a deal: checkRemaining,
 * the cards this player has not yet seen, and checkSuit, which seats may still hold each suit.
 * init resets both. memoryTrick is fed each finished trick to shrink the unseen list and to mark
 * seats that failed to follow suit. checkTrickCard also discards the trick in progress, and the
 * own hand while it is still full, then calls getTrickCard. getTrickCard tries an ordered chain of
 * lead or follow heuristics and takes the first that returns a card; each heuristic is built from
 * helpers that compare a card with the unseen cards of its suit.
 */
package com.game.good.hearts;

import java.util.Random;

// Suits: 1 = spade, 2 = heart, 3 = diamond
public class BrainLv5 implements Brain {

	final static int POINT_EXCHANGE_HEART = 1;
	/**
	 * Margin used by checkTopPlayer: a player stops counting as top once their score exceeds some
	 * other player's score by more than this.
	 */
	final static int DIFF_TOP_SCORE = 5;
	
	/**
	 * getExchangeRank passes spades ranked queen or higher only while the hand holds fewer than
	 * this many spades below the queen.
	 */
	final static int COUNT_EXCHANGE_SPADE = 4;
	/**
	 * A singleton is led to void its suit only when at least this many cards of that suit are
	 * still unseen.
	 */
	final static int COUNT_VOID_LEAD = 3;
	final static int COUNT_VOID_FOLLOW = 3;
	final static int COUNT_MIN_CARD = 3;
	/**
	 * checkLeadFishingQueen leads low spades only while fewer than this many spades are unseen.
	 */
	final static int COUNT_DANGEROUS_SPADE = 3;
	/**
	 * Minimum count of unseen higher cards, after pairing, that checkLeadLoseWithoutPenalty needs
	 * before it leads a card.
	 */
	final static int COUNT_LEAD_LOSE = 4;
	/**
	 * In checkSafeHighRankCard1, a card with at least this many unseen higher cards counts like a
	 * lowest card when deciding whether its suit is a safe exit.
	 */
	final static int COUNT_SAFE_REMAINING_LOSE = 5;
	/**
	 * In checkSafeHighRankCard1, a suit counts as a safe exit only if at least this many of its
	 * cards are unseen.
	 */
	final static int COUNT_SAFE_REMAINING_MIN_RANK = 3;
	/**
	 * getExchangeRank and checkSafeSuit treat a suit as safe once the hand holds this many cards
	 * that are lower than every unseen card of that suit.
	 */
	final static int COUNT_SAFE_SUIT_MIN_RANK = 4;
	/**
	 * Number of distinct safe-exit suits that checkSafeHighRankCard1 requires.
	 */
	final static int COUNT_SAFE_HIGH_RANK_MIN_SUIT = 2;
	/**
	 * Both checkSafeHighRankCard methods need at least this many unseen cards in the suit, so that
	 * opponents are likely to follow.
	 */
	final static int COUNT_SAFE_HIGH_RANK_REMAINING = 7;
	/**
	 * Lower unseen-card threshold used by checkLittleSafeHighRankCard.
	 */
	final static int COUNT_LITTLE_SAFE_HIGH_RANK_REMAINING = 4;
	
	
	Main main;
	/**
	 * Seat index of this player, set by init. Loops compare it with layout slot indexes to skip
	 * this player's own slot.
	 */
	int direction;
	Random rnd;
	/**
	 * true means the seat may still hold the suit. memoryTrick clears an entry when the seat fails
	 * to follow suit. checkSuitFromRemaining clears the whole suit once none of it is unseen.
	 * Suits are 1-based, so the index is suit-1.
	 */
	boolean[][] checkSuit = new boolean[GameEngine.MAX_PLAYER_COUNT][GameEngine.CARD_SUIT_COUNT];			// [player][suit]
	/**
	 * Entries are set to null as cards are seen played or held, so every scan must skip null
	 * slots.
	 */
	Card[] checkRemaining = new Card[GameEngine.CARD_COUNT];				// remaining card list
	
	public BrainLv5(Main main) {
		this.main = main;
		rnd = new Random();
	}
	
	@Override
	public void init(int direction) {
		this.direction = direction;
		// Every seat starts as possibly holding every suit; only the evidence collected later
		// clears these flags.
		for (int i=0; i < checkSuit.length; i++) {
			for (int j=0; j < checkSuit[i].length; j++) {
				checkSuit[i][j] = true;
			}
		}
		initRemaining();
	}

	@Override
	public int[] getExchange() {
		// Gives each card a passing score, sorts the cards by that score in descending order, and
		// returns the keys of the first CARD_EXCHANGE_COUNT cards.
		int[] exchange = new int[GameEngine.CARD_EXCHANGE_COUNT];
		Card[] hand = main.engine.getHandByPlayer(direction);
		Card[] exchangeHand = new Card[hand.length];
		int[] exchangeRank = new int[hand.length];
		// Assumes every hand slot holds a card, because getExchangeRank calls methods on each
		// entry.
		for (int i=0; i < hand.length; i++) {
			exchangeHand[i] = hand[i];
			exchangeRank[i] = getExchangeRank(hand, hand[i]);
		}
		
		// Bubble sort
		for (int i=1; i < exchangeHand.length; i++) {
			for (int j=i; j > 0; j--) {
				// The swap happens only when the score is strictly greater, so cards with equal
				// scores keep their hand order and the earlier card is passed first.
				if (exchangeRank[j] > exchangeRank[j-1]) {
					int tempRank = exchangeRank[j];
					exchangeRank[j] = exchangeRank[j-1];
					exchangeRank[j-1] = tempRank;
					
					Card tempCard = exchangeHand[j];
					exchangeHand[j] = exchangeHand[j-1];
					exchangeHand[j-1] = tempCard;
				}
			}
		}
		
		// The result takes its length from CARD_EXCHANGE_COUNT, so the hand must hold at least
		// that many cards.
		for (int i=0; i < exchange.length; i++) {
			exchange[i] = exchangeHand[i].getKey();
		}
		
		return exchange;
	}
	
	/**
	 * A higher value means the card is passed sooner. A suit where we already hold
	 * COUNT_SAFE_SUIT_MIN_RANK or more lowest cards scores 0 and is kept.
	 */
	int getExchangeRank(Card[] hand, Card card) {
		// Example: with fewer than four low spades, the spade with getRank 1 scores 100, the king
		// scores 99 and the queen 98, so they outrank any non-spade win count. A heart with a win
		// count of 3 scores 4, and a club with a win count of 3 scores 3.
		int rank = 0;
		
		int suit = card.getSuit();
		int minRankCount = getMinRankCount(hand, suit, null);
		if (minRankCount >= COUNT_SAFE_SUIT_MIN_RANK) {
			return rank;
		}
		
		// get SPADE
		if (card.getSuit() == Card.SUIT_SPADE && main.engine.checkRank(card) >= 12) {
			int exchangeSpadeCount = getLowSpadeCount(hand);
			if (exchangeSpadeCount < COUNT_EXCHANGE_SPADE) {
				if (card.getRank() == 1) rank = 100;
				else if (card.getRank() == 13) rank = 99;
				else if (card.getRank() == 12) rank = 98;
				return rank;
			}
		}
		
		// When the omnibus rule is on, the diamond jack gets -1 so it sorts below every other card
		// and is kept. Diamonds ranked queen or higher score 0, since they may capture the jack.
		if (main.settings.getBtOmnibus()) {
			// get JACK of DIAMONDS
			if (card.getSuit() == Card.SUIT_DIAMOND) {
				if (card.getRank() == 11) {
					rank = -1;
					return rank;
				}
				else if (main.engine.checkRank(card) >= 12) {
					return rank;
				}
			}
		}
		
		// other suits by win count, hearts weighted higher
		if (card.getSuit() != Card.SUIT_SPADE) {
			// Spades below the queen never reach this branch, so they keep a score of 0.
			rank = getWinCount(hand, card);
			
			// Hearts get one extra point only if they already score, so a heart with a win count
			// of 0 stays at 0.
			if (rank > 0 && card.getSuit() == Card.SUIT_HEART) {
				rank++;
			}
		}
		
		return rank;
	}

	@Override
	public int checkTrickCard() {
		// update remaining cards
		
		CardLayout layout = main.engine.layout;
		Card[] card = layout.getCard();
		// Cards already on the table in the current trick are removed from the unseen list before
		// deciding.
		discardCardListFromRemaining(card);
		
		Card[] hand = getHand();
		// The own hand is discarded only while it still holds a full CARD_HAND_COUNT. A second
		// discard would find nothing, because matches are by key.
		if (main.engine.getHandCount(hand) == GameEngine.CARD_HAND_COUNT) {
			discardCardListFromRemaining(hand);				// remove own hand from remaining cards
		}
		
		Card trickCard = getTrickCard();
		return trickCard.getKey();
	}
	
	Card getTrickCard() {
		Card card = null;
		
		// check[i] is filled by hand index and passed to enableCardTrick(i), so hand slot i must
		// match the engine's card index i.
		Card[] hand = main.engine.getHand();
		boolean[] check = new boolean[hand.length];
		
		// When exactly one card is playable, it is returned at once and no heuristic runs.
		if (setEnableTrickCard(hand, check) == 1) {
			// only 1 card enable 
			card = getMinCard(hand, check);
		}
		else {
			// lead 
			if (main.engine.getLeadPlayer() == GameEngine.NOPLAYER) {
				if ((card=checkLeadShootingMoon(hand, check)) == null) {
					if ((card=checkLeadShootingMoonWin(hand, check)) == null) {
						if ((card=checkLeadOmnibusWin(hand, check)) == null) {
							if ((card=checkLeadLoseHand(hand, check)) == null) {
								if ((card=checkLeadSafeCardMaxRankAll(hand, check)) == null) {
									if ((card=checkLeadSafeCardMaxRank(hand, check)) == null) {
										if ((card=checkLeadVoidWithSpade12(hand, check)) == null) {
											if ((card=checkLeadVoid(hand, check)) == null) {
												if ((card=checkLeadSafeCardWin(hand, check)) == null) {
													if ((card=checkLeadFishingQueen(hand, check)) == null) {
														if ((card=checkLeadWin(hand, check)) == null) {
															if ((card=checkLeadMinCard(hand, check)) == null) {
																if ((card=checkLeadMinCardSafeSuit(hand, check)) == null) {
																	if ((card=checkLeadMinCardAllLose(hand, check)) == null) {
																		if ((card=checkLeadLittleSafeCard(hand, check)) == null) {
																			if ((card=checkLeadLoseWithoutPenalty(hand, check)) == null) {
																				if ((card=checkLeadLose(hand, check)) == null) {
																					// Last resort for leading: the playable card with
																					// the lowest checkRank across all suits.
																					card = getMinCard(hand, check);
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
			// follow
			else {
				// Following: the same null-chaining applies. Shooting-moon, omnibus and give-away
				// checks come before the ordinary win or lose choices.
				if ((card=checkFollowShootingMoon(hand, check)) == null) {
					if ((card=checkFollowShootingMoonDefense(hand, check)) == null) {
						if ((card=checkFollowOmnibusWin(hand, check)) == null) {
							if ((card=checkFollowBeatTop(hand, check)) == null) {
								if ((card=checkFollowLoseHand(hand, check)) == null) {
									if ((card=checkFollowDangerousSpade(hand, check)) == null) {
										if ((card=checkFollowAllWin(hand, check)) == null) {
											if ((card=checkFollowAllLose(hand, check)) == null) {
												if ((card=checkFollowLastWin(hand, check)) == null) {
													if ((card=checkFollowMaxRank(hand, check)) == null) {
														if ((card=checkFollowSafeWin(hand, check)) == null) {
															if ((card=checkFollowSpadeMax(hand, check)) == null) {
																if ((card=checkFollowPenaltyCard(hand, check)) == null) {
																	if ((card=checkFollowVoidWithSpade12(hand, check)) == null) {
																		if ((card=checkFollowCardMaxAll(hand, check)) == null) {
																			if ((card=checkFollowVoid(hand, check)) == null) {
																				if ((card=checkFollowDangerousCard(hand, check)) == null) {
																					if ((card=checkFollowLose(hand, check)) == null) {
																						if ((card=checkFollowWin(hand, check)) == null) {
																							// Last resort for following: the highest playable
																							// card.
																							card = getMaxCard(hand, check);
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return card;
	}
	
	// leader shooting moon lead
	Card checkLeadShootingMoon(Card[] hand, boolean[] check) {
		Card card = null;
		
		// Tried when this player alone has points this deal, or when nobody has any, and only if
		// the hand holds enough top cards to take every unseen card in each suit still in play.
		if (checkShootingMoonPlayer(direction) || checkScoreAllZero()) {
			if (checkAllWinShootingMoon(hand, null)) {
				for (int i=0; i < hand.length; i++) {
					if (hand[i] == null || !check[i]) continue;
					// First choice is the highest playable card that ranks above every unseen card
					// of its suit.
					if (checkMaxRankFromRemaining(hand[i])) {
						if (card == null || main.engine.compareRank(hand[i], card) > 0) card = hand[i];
					}
				}
				if (card == null) {
					// Otherwise any playable card of a suit with nothing unseen can be led, since
					// no one can beat it.
					for (int i=0; i < hand.length; i++) {
						if (hand[i] == null || !check[i]) continue;
						int suit = hand[i].getSuit();
						int count = getSuitCountFromRemaining(suit);
						if (count == 0) {
							card = hand[i];
							break;
						}
					}
				}
			}
		}
		return card;
	}
	
	// leader shooting moon win lead
	Card checkLeadShootingMoonWin(Card[] hand, boolean[] check) {
		Card card = null;
		
		if (checkShootingMoonPlayer(direction)) {
			// remaining check
			int remainingCount = getSuitCountFromRemaining(Card.SUIT_HEART);
			// Gives up when the hand holds fewer top hearts than there are unseen hearts. Example:
			// 3 unseen hearts and 2 top hearts gives 2-3<0.
			if (remainingCount > 0) {
				int maxHeartCount = getMaxRankCount(hand, Card.SUIT_HEART);
				if (maxHeartCount - remainingCount < 0) return card;
			}
			
			boolean leadSpadeQueen = false;
			// Proceeds only when the spade queen is not unseen, either because it is in this hand
			// or because it has been played.
			if (!existCardInRemaining(Card.SUIT_SPADE, 12)) {
				if (existSuitAndRank(hand, Card.SUIT_SPADE, 12)) {
					Card spadeQueen = getCardBySuitAndRank(hand, Card.SUIT_SPADE, 12);
					boolean spadeQueenIsTop = checkMaxRankFromRemaining(spadeQueen);
					// Holding a spade queen that is not top while spades are still unseen means it
					// could be captured, so the whole lead is dropped.
					if (!spadeQueenIsTop && getSuitCountFromRemaining(Card.SUIT_SPADE) != 0) return card;
					leadSpadeQueen = true;
				}
				// The queen is led at once when that was allowed; otherwise the highest playable
				// heart is led.
				for (int i=0; i < hand.length; i++) {
					if (hand[i] == null || !check[i]) continue;
					if (leadSpadeQueen && hand[i].getSuit() == Card.SUIT_SPADE && hand[i].getRank() == 12) {
						card = hand[i];
						break;
					}
					else {
						if (hand[i].getSuit() == Card.SUIT_HEART) {
							if (card == null || main.engine.compareRank(card, hand[i]) < 0) card = hand[i];
						}
					}
				}
			}
		}
		return card;
	}
	
	// leader omnibus win lead
	Card checkLeadOmnibusWin(Card[] hand, boolean[] check) {
		Card card = null;
		
		if (main.settings.getBtOmnibus()) {
			if (existSuitAndRank(hand, Card.SUIT_DIAMOND, 11)) {
				Card diamondJack = getCardBySuitAndRank(hand, Card.SUIT_DIAMOND, 11);
				boolean jackIsTop = checkMaxRankFromRemaining(diamondJack);
				int remainingCount = getSuitCountFromRemaining(Card.SUIT_DIAMOND);
				// The jack is led when nothing unseen can beat it. A leftover spade queen blocks
				// the lead unless checkSafeHighRankCard1 judges the jack safe.
				if (jackIsTop || remainingCount == 0) {
					boolean spadeQueenUnseen = existCardInRemaining(Card.SUIT_SPADE, 12);
					if (!spadeQueenUnseen || checkSafeHighRankCard1(hand, diamondJack)) {
						for (int i=0; i < hand.length; i++) {
							if (hand[i] == null || !check[i]) continue;
							if (hand[i].getSuit() == Card.SUIT_DIAMOND && main.engine.checkRank(hand[i]) == 11) {
								card = hand[i];
								break;
							}
						}
					}
				}
			}
			else if (existCardInRemaining(Card.SUIT_DIAMOND, 11) && getSuitCountFromRemaining(Card.SUIT_DIAMOND) == 1) {
				if (!existCardInRemaining(Card.SUIT_SPADE, 12)) {
					for (int i=0; i < hand.length; i++) {
						if (hand[i] == null || !check[i]) continue;
						if (hand[i].getSuit() == Card.SUIT_DIAMOND && main.engine.checkRank(hand[i]) >= 12) {
							card = hand[i];
							break;
						}
					}
				}
			}
		}
		return card;
	}
	
	// leader lose hand lead
	Card checkLeadLoseHand(Card[] hand, boolean[] check) {
		Card card = null;
		
		// Used when no card in the hand can win a trick in any suit still in play. The first
		// unprotected lowest card is led.
		if (checkAllLose(hand, null)) {
			for (int i=0; i < hand.length; i++) {
				if (hand[i] == null || !check[i]) continue;
				if (!checkOmnibusImportantCard(hand, hand[i])) {
					if (checkMinRank(hand[i])) {
						card = hand[i];
						break;
					}
				}
			}
		}
		
		return card;
	}
	
	// leader maxRank lead for all suit
	Card checkLeadSafeCardMaxRankAll(Card[] hand, boolean[] check) {
		Card card = null;
		
		int maxWinCount = 0;
		for (int i=0; i < hand.length; i++) {
			if (hand[i] == null || !check[i]) continue;
			if (!checkOmnibusImportantCard(hand, hand[i])) {
				// Same as checkLeadSafeCardMaxRank, but limited to suits where the hand holds at
				// most two cards and each of them beats at least half of the unseen cards.
				if (checkAllMaxRankSuit(hand, hand[i].getSuit())) {
					if (checkSafeSpadeLength(hand, hand[i])) {
						if (!checkSafeSuit(hand, hand[i].getSuit())) {
							if (checkMaxRankFromRemaining(hand[i])) {
								if (checkSafeHighRankCard1(hand, hand[i])) {
									int winCount = getWinCount(hand, hand[i]);
									if (winCount > 0) {
										// The win count must be strictly greater, so on ties the
										// earlier card in the hand wins and a count of 0 never
										// qualifies.
										if (winCount > maxWinCount) {
											card = hand[i];
											maxWinCount = winCount;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return card;
	}
	
	// leader safe maxRank lead
	Card checkLeadSafeCardMaxRank(Card[] hand, boolean[] check) {
		Card card = null;
		
		int maxWinCount = 0;
		for (int i=0; i < hand.length; i++) {
			if (hand[i] == null || !check[i]) continue;
			if (!checkOmnibusImportantCard(hand, hand[i])) {
				if (checkSafeSpadeLength(hand, hand[i])) {
					if (!checkSafeSuit(hand, hand[i].getSuit())) {
						// Candidates must rank above every unseen card of their suit and pass the
						// spade and high-card safety gates. The one that beats the most unseen
						// cards is chosen.
						if (checkMaxRankFromRemaining(hand[i])) {
							if (checkSafeHighRankCard1(hand, hand[i])) {
								int winCount = getWinCount(hand, hand[i]);
								if (winCount > 0) {
									if (winCount > maxWinCount) {
										card = hand[i];
										maxWinCount = winCount;
									}
								}
							}
						}
					}
				}
			}
		}
		return card;
	}
	
	// leader void and spade 12
	Card checkLeadVoidWithSpade12(Card[] hand, boolean[] check) {
		Card card = null;
		
		// While holding the spade queen, tries to empty a one-card suit so the queen can be
		// discarded on a later trick.
		if (existSuitAndRank(hand, Card.SUIT_SPADE, 12)) {
			int maxCount = 0;
			for (int i=0; i < hand.length; i++) {
				if (hand[i] == null || !check[i]) continue;
				if (!checkOmnibusImportantCard(hand, hand[i])) {
					if (hand[i].getSuit() == Card.SUIT_SPADE && hand[i].getRank() == 12) {
						continue;
					}
					// A heart is allowed only while hearts remain unseen and the heart is the
					// lowest one. Every other heart is skipped.
					if (getSuitCountFromRemaining(Card.SUIT_HEART) == 0 || !checkMinRank(hand[i])) {
						if (hand[i].getSuit() == Card.SUIT_HEART) {
							continue;
						}
					}
					int suitCount = getSuitCount(hand, hand[i].getSuit());
					if (suitCount <= 1) {
						int remainingCount = getSuitCountFromRemaining(hand[i].getSuit());
						if (remainingCount >= COUNT_VOID_LEAD) {
							int winCount = getWinCount(hand, hand[i]);
							// The first qualifying card is taken even with a win count of 0. After
							// that, only a strictly higher count replaces it.
							if (card == null || winCount > maxCount) {
								card = hand[i];
								maxCount = winCount;
							}
						}
					}
				}
			}
		}

		return card;
	}
	
	// leader void lead
	Card checkLeadVoid(Card[] hand, boolean[] check) {
		Card card = null;
		
		int maxCount = 0;
		for (int i=0; i < hand.length; i++) {
			if (hand[i] == null || !check[i]) continue;
			if (!checkOmnibusImportantCard(hand, hand[i])) {
				int suitCount = getSuitCount(hand, hand[i].getSuit());
				if (suitCount <= 1) {
					int remainingCount = getSuitCountFromRemaining(hand[i].getSuit());
					// Example: a club singleton with 6 unseen clubs passes this gate. It must then
					// beat at least 3 of those clubs, and it must not be a lowest card.
					if (remainingCount < COUNT_VOID_LEAD) continue;
					
					int winCount = getWinCount(hand, hand[i]);
					if (winCount == 0 || checkMinRank(hand[i])) continue;
					if (winCount >= remainingCount / 2) {
						if (checkSafeSpadeLength(hand, hand[i])) {
							if (!checkSafeSuit(hand, hand[i].getSuit())) {
								if (checkSafeHighRankCard1(hand, hand[i])) {
									if (card == null || winCount > maxCount) {
										card = hand[i];
										maxCount = winCount;
									}
								}
							}
						}
					}
				}
			}
		}
		return card;
	}
	
	// leader safe win lead
	Card checkLeadSafeCardWin(Card[] hand, boolean[] check) {
		Card card = null;
		
		int maxCount = 0;
		for (int i=0; i < hand.length; i++) {
			if (hand[i] == null || !check[i]) continue;
			if (!checkOmnibusImportantCard(hand, hand[i])) {
				if (checkSafeSpadeLength(hand, hand[i])) {
					if (!checkSafeSuit(hand, hand[i].getSuit())) {
						if (checkSafeHighRankCard1(hand, hand[i])) {
							int winCount = getWinCount(hand, hand[i]);
							if (winCount > 0) {
								if (winCount > maxCount) {
									card = hand[i];
									maxCount = winCount;
								}
							}
						}
					}
				}
			}
		}
		return card;
	}
	
	// leader Fishing Queen of Spade lead
	Card checkLeadFishingQueen(Card[] hand, boolean[] check) {
		Card card = null;
		
		// Only applies while the spade queen is unseen. Low spades are led to force the queen out.
		if (existCardInRemaining(Card.SUIT_SPADE, 12)) {
			int spadeCount = getSuitCountFromRemaining(Card.SUIT_SPADE);
			int spadeCountInHand = getLowSpadeCount(hand);
			// Example: 2 unseen spades and 3 spades below the queen in hand passes. 4 unseen
			// spades with 3 in hand stops here.
			if (spadeCountInHand < spadeCount) return card;
			
			if (spadeCount < COUNT_DANGEROUS_SPADE) {
				for (int i=0; i < hand.length; i++) {
					if (hand[i] == null || !check[i]) continue;
					if (!checkOmnibusImportantCard(hand, hand[i])) {
						if (hand[i].getSuit() == Card.SUIT_SPADE && main.engine.checkRank(hand[i]) < 12) {
							// The spade is skipped when every other card in the hand is top in its
							// suit. The lowest remaining spade is chosen.
							if (!checkAllWin(hand, hand[i])) {
								if (card == null || main.engine.compareRank(hand[i], card) < 0) {
									card = hand[i];
								}
							}
						}
					}
				}
			}
		}
		return card;
	}
	
	// leader win lead
	Card checkLeadWin(Card[] hand, boolean[] check) {
		Card card = null;
		
		int maxCount = 0;
		for (int i=0; i < hand.length; i++) {
			if (hand[i] == null || !check[i]) continue;
			if (!checkOmnibusImportantCard(hand, hand[i])) {
				if (checkSafeSpadeLength(hand, hand[i])) {
					if (!checkSafeSuit(hand, hand[i].getSuit())) {
						// Like checkLeadSafeCardWin, but uses checkSafeHighRankCard2, which
						// requires beating half the unseen cards instead of holding two safe-exit
						// suits.
						if (checkSafeHighRankCard2(hand, hand[i])) {
							int winCount = getWinCount(hand, hand[i]);
							if (winCount > 0) {
								if (winCount > maxCount) {
									card = hand[i];
									maxCount = winCount;
								}
							}
						}
					}
				}
			}
		}
		return card;
	}
	
	// leader minimum lead
	Card checkLeadMinCard(Card[] hand, boolean[] check) {
		Card card = null;
		int minLoseCount = 0;
		for (int i=0; i < hand.length; i++) {
			if (hand[i] == null || !check[i]) continue;
			if (!checkOmnibusImportantCard(hand, hand[i])) {
				if (checkMinRank(hand[i])) {
					int minRankCount = getMinRankCount(hand, hand[i].getSuit(), null);
					int suitCount = getSuitCountFromRemaining(hand[i].getSuit());
					if (suitCount != 0) {
						// Example: holding two clubs lower than every unseen club, with 2 clubs
						// unseen, gives 2<=2, so every unseen club beats the lead. The card with
						// the fewest unseen higher cards is preferred.
						if (suitCount <= minRankCount) {
							int loseCount = getLoseCount(hand, hand[i]);
							if (card == null || loseCount < minLoseCount) {
								card = hand[i];
								minLoseCount = loseCount;
							}
						}
					}
				}
			}
		}
		return card;
	}
	
	// leader minimum lead and safe suit
	Card checkLeadMinCardSafeSuit(Card[] hand, boolean[] check) {
		Card card = null;
		int minLoseCount = 0;
		for (int i=0; i < hand.length; i++) {
			if (hand[i] == null || !check[i]) continue;
			if (!checkOmnibusImportantCard(hand, hand[i])) {
				if (checkMinRank(hand[i])) {
					// Needs more than one lowest card in the suit, so that a later lead of the
					// suit can also be lost.
					if (getMinRankCount(hand, hand[i].getSuit(), null) > 1) {
						int loseCount = getLoseCount(hand, hand[i]);
						if (card == null || loseCount < minLoseCount) {
							card = hand[i];
							minLoseCount = loseCount;
						}
					}
				}
			}
		}
		return card;
	}
	
	// leader min all lose lead
	Card checkLeadMinCardAllLose(Card[] hand, boolean[] check) {
		Card card = null;
		
		boolean allMinRank = true;
		// Checks the whole hand, not just playable cards. Every card in a suit with unseen cards
		// must be a lowest card.
		for (int i=0; i < hand.length; i++) {
			if (hand[i] == null) continue;
			int suit = hand[i].getSuit();
			int suitCount = getSuitCountFromRemaining(suit);
			if (suitCount > 0) {
				if (!checkMinRank(hand[i])) {
					allMinRank = false;
					break;
				}
			}
		}
		if (!allMinRank) return card;
		
		for (int i=0; i < hand.length; i++) {
			if (hand[i] == null || !check[i]) continue;
			if (!checkOmnibusImportantCard(hand, hand[i])) {
				if (checkMinRank(hand[i])) {
					card = hand[i];
					break;
				}
			}
		}
		return card;
	}
	
	// leader little safe card lead
	Card checkLeadLittleSafeCard(Card[] hand, boolean[] check) {
		Card card = null;
		
		int maxCount = 0;
		for (int i=0; i < hand.length; i++) {
			if (hand[i] == null || !check[i]) continue;
			if (checkOmnibusImportantCard(hand, hand[i])) continue;
			if (checkSafeSpadeLength(hand, hand[i])) {
				// Accepts a non-heart card only when no opponent known to be void in its suit may
				// still hold hearts, and the card is effective against opponents yet to play.
				if (checkLittleSafeHighRankCard(hand[i])) {
					if (checkEffectiveCard(hand, hand[i])) {
						int winCount = getWinCount(hand, hand[i]);							// win sequence
						if (winCount > 0) {
							if (winCount > maxCount) {
								card = hand[i];
								maxCount = winCount;
							}
						}
					}
				}
			}
		}
		return card;
	}
	
	// leader lose without penalty card lead
	Card checkLeadLoseWithoutPenalty(Card[] hand, boolean[] check) {
		Card card = null;
		
		int maxCount = 0;
		for (int i=0; i < hand.length; i++) {
			if (hand[i] == null || !check[i]) continue;
			if (checkOmnibusImportantCard(hand, hand[i])) continue;
			
			if (checkSafeSpadeLength(hand, hand[i])) {
				// Penalty cards are excluded. The card with the most unseen higher cards wins,
				// needing at least COUNT_LEAD_LOSE of them.
				if (!main.engine.checkPenaltyCard(hand[i])) {
					int suit = hand[i].getSuit();
					if (getSuitCountFromRemaining(suit) != 0) {
						int loseCount = getLoseCount(hand, hand[i]);
						if (loseCount >= COUNT_LEAD_LOSE) {
							if (loseCount > maxCount) {
								card = hand[i];
								maxCount = loseCount;
							}
						}
					}
				}
			}
		}
		return card;
	}
	
	// leader lose lead
	Card checkLeadLose(Card[] hand, boolean[] check) {
		Card card = null;
		
		int maxCount = 0;
		for (int i=0; i < hand.length; i++) {
			if (hand[i] == null || !check[i]) continue;
			if (checkOmnibusImportantCard(hand, hand[i])) continue;
			
			if (checkSafeSpadeLength(hand, hand[i])) {
				// First pass: spade-length safe cards, scored with getLoseCount, which pairs own
				// lower cards against unseen higher ones. maxCount starts at 0, so a card needs at
				// least one higher card.
				if (checkSafeCardAgainstSpade(hand[i])) {
					int suit = hand[i].getSuit();
					if (getSuitCountFromRemaining(suit) != 0) {
						int loseCount = getLoseCount(hand, hand[i]);
						if (loseCount > maxCount) {
							card = hand[i];
							maxCount = loseCount;
						}
					}
				}
			}
		}
		
		// Second pass: drops the spade-length test and uses the raw count of unseen higher cards.
		// maxCount is still 0 here, because the first pass found nothing.
		if (card == null) {
			for (int i=0; i < hand.length; i++) {
				if (hand[i] == null || !check[i]) continue;
				if (checkOmnibusImportantCard(hand, hand[i])) continue;
				if (checkSafeCardAgainstSpade(hand[i])) {
					int suit = hand[i].getSuit();
					if (getSuitCountFromRemaining(suit) != 0) {
						int loseCount = getLoseCountFromRemaining(hand[i]);
						if (loseCount > maxCount) {
							card = hand[i];
							maxCount = loseCount;
						}
					}
				}
			}
			if (card == null) {
				for (int i=0; i < hand.length; i++) {
					if (hand[i] == null || !check[i]) continue;
					// Third pass: also allows protected omnibus cards and suits with nothing
					// unseen. The first safe card is taken even with a count of 0.
					if (checkSafeCardAgainstSpade(hand[i])) {
						int loseCount = getLoseCountFromRemaining(hand[i]);
						if (card == null || loseCount > maxCount) {
							card = hand[i];
							maxCount = loseCount;
						}
					}
				}
				if (card == null) {
					// Final fallback: the lowest playable card other than the spade queen and
					// protected omnibus cards. This may still be null.
					card = getMinCardExceptSpade12(hand, check);
				}
			}
		}
		return card;
	}
	
	// follower shooting moon lead
	Card checkFollowShootingMoon(Card[] hand, boolean[] check) {
		Card card = null;
		
		// Runs while this player alone has points or nobody has any. A single playable card that
		// would break full coverage cancels the attempt for this trick.
		if (checkShootingMoonPlayer(direction) || checkScoreAllZero()) {
			Card leadCard = main.engine.getLeadCard();
			Card trickCard = getTrickWinCard();
			for (int i=0; i < hand.length; i++) {
				if (hand[i] == null || !check[i]) continue;
				if (!checkAllWinShootingMoon(hand, hand[i])) return null;
				// Among playable cards that beat the current winner, the highest is chosen.
				if (main.engine.checkTrickCard(hand[i], trickCard, leadCard) > 0) {
					if (card == null || main.engine.compareRank(hand[i], card) > 0) {
						card = hand[i];
					}
				}
			}
		}
		return card;
	}
	
	// follower shooting moon defense lead
	Card checkFollowShootingMoonDefense(Card[] hand, boolean[] check) {
		Card card = null;
		
		Card leadCard = main.engine.getLeadCard();
		Card trickCard = getTrickWinCard();
		for (int i=0; i < hand.length; i++) {
			if (hand[i] == null || !check[i]) continue;
			// Only acts when no playable card can beat the current trick winner, and when no card
			// in the hand is higher than any unseen card of its suit.
			if (main.engine.checkTrickCard(hand[i], trickCard, leadCard) > 0) return card;
		}
		for (int i=0; i < hand.length; i++) {
			if (hand[i] == null) continue;
			int winCount = getWinCountFromRemaining(hand[i]);
			if (winCount > 0) return card;
		}
		
		CardLayout layout = main.engine.layout;
		Card[] trickCards = layout.getCard();
		int winPlayer = getTrickWinPlayer();
		// Acts only if someone has all the points so far and the winning card cannot be beaten by
		// the opponents still to play.
		if (existShootingMoonPlayer() && checkAbsoluteWinCard(trickCard)) {
			if (existPenaltyCard(trickCards) || checkShootingMoonPlayer(winPlayer)) {
				// When the likely shooter wins this trick, a non-heart card other than the spade
				// queen is dumped, so the shooter gets no extra points from this player.
				if (checkShootingMoonPlayer(winPlayer)) {
					for (int i=0; i < hand.length; i++) {
						if (hand[i] == null || !check[i]) continue;
						if (hand[i].getSuit() == Card.SUIT_SPADE && hand[i].getRank() == 12) continue;
						if (hand[i].getSuit() == Card.SUIT_HEART) continue;
						return hand[i];
					}
				}
			}
			else {
				// When the trick carries no points and the shooter does not win it, a heart is
				// dumped first, then the spade queen, so that someone other than the shooter takes
				// points.
				for (int i=0; i < hand.length; i++) {
					if (hand[i] == null || !check[i]) continue;
					if (hand[i].getSuit() == Card.SUIT_HEART) return hand[i];
				}
				for (int i=0; i < hand.length; i++) {
					if (hand[i] == null || !check[i]) continue;
					if (hand[i].getSuit() == Card.SUIT_SPADE && hand[i].getRank() == 12) return hand[i];
				}
			}
		}
		return card;
	}
	
	// follower omnibus win lead
	Card checkFollowOmnibusWin(Card[] hand, boolean[] check) {
		Card card = null;
		
		if (!main.settings.getBtOmnibus()) return card;
		CardLayout layout = main.engine.layout;
		Card[] trickCards = layout.getCard();
		// Nothing happens when the spade queen is already in the trick, since taking the trick
		// would also take the queen.
		if (existSuitAndRank(trickCards, Card.SUIT_SPADE, 12)) return card;
		
		Card leadCard = main.engine.getLeadCard();
		Card trickCard = getTrickWinCard();
		if (existSuitAndRank(hand, Card.SUIT_DIAMOND, 11)) {
			Card checkJack = getCardBySuitAndRank(hand, Card.SUIT_DIAMOND, 11);
			if (main.engine.checkTrickCard(checkJack, trickCard, leadCard) > 0) {
				if (checkMaxRankFromRemaining(checkJack)) {
					boolean spadeQueenUnseen = existCardInRemaining(Card.SUIT_SPADE, 12);
					// The jack is played only if it beats the trick, is top among unseen diamonds,
					// and the spade queen is either gone or cannot appear from opponents yet to
					// play.
					if (!spadeQueenUnseen || !checkOpponentHaveSuitForTrick(Card.SUIT_SPADE)) {
						for (int i=0; i < hand.length; i++) {
							if (hand[i] == null || !check[i]) continue;
							if (hand[i].getSuit() == Card.SUIT_DIAMOND && main.engine.checkRank(hand[i]) == 11) {
								card = hand[i];
								break;
							}
						}
						if (card != null) return card;
					}
				}
			}
			
			// With the queen gone and the jack unbeatable, the highest winning card is played so
			// that the jack stays for a later trick.
			if (!existCardInRemaining(Card.SUIT_SPADE, 12)) {
				if (checkMaxRankFromRemaining(checkJack) || getSuitCountFromRemaining(Card.SUIT_DIAMOND) == 0) {
					for (int i=0; i < hand.length; i++) {
						if (hand[i] == null || !check[i]) continue;
						if (main.engine.checkTrickCard(hand[i], trickCard, leadCard) > 0) {
							if (card == null || main.engine.compareRank(hand[i], card) > 0) {
								card = hand[i];
							}
						}
					}
					if (card != null) return card;
				}
			}
		}
		else if (existSuitAndRank(trickCards, Card.SUIT_DIAMOND, 11)) {
			for (int i=0; i < hand.length; i++) {
				if (hand[i] == null || !check[i]) continue;
				if (main.engine.checkTrickCard(hand[i], trickCard, leadCard) > 0) {
					if (card == null || main.engine.compareRank(hand[i], card) > 0) {
						card = hand[i];
					}
				}
			}
			if (card != null) return card;
		}
		return card;
	}
	
	// follower beat the top lead
	Card checkFollowBeatTop(Card[] hand, boolean[] check) {
		Card card = null;
		
		Card leadCard = main.engine.getLeadCard();
		Card trickCard = getTrickWinCard();
		for (int i=0; i < hand.length; i++) {
			if (hand[i] == null || !check[i]) continue;
			// The same two gates as the shooting-moon defence: no playable card can win now, and
			// no card in the hand beats any unseen card.
			if (main.engine.checkTrickCard(hand[i], trickCard, leadCard) > 0) return card;
		}
		for (int i=0; i < hand.length; i++) {
			if (hand[i] == null) continue;
			int winCount = getWinCountFromRemaining(hand[i]);
			if (winCount > 0) return card;
		}
		
		int winPlayer = getTrickWinPlayer();
		// If the trick winner is close to the top score and cannot be overtaken, the spade queen
		// and then hearts are dumped on them.
		if (checkTopPlayer(winPlayer)) {
			if (checkAbsoluteWinCard(trickCard)) {
				for (int i=0; i < hand.length; i++) {
					if (hand[i] == null || !check[i]) continue;
					if (checkOmnibusImportantCard(hand, hand[i])) continue;
					if (hand[i].getSuit() == Card.SUIT_SPADE && hand[i].getRank() == 12) {
						return hand[i];
					}
				}
				for (int i=0; i < hand.length; i++) {
					if (hand[i] == null || !check[i]) continue;
					if (checkOmnibusImportantCard(hand, hand[i])) continue;
					if (hand[i].getSuit() == Card.SUIT_HEART) return hand[i];
				}
			}
		}
		
		// Otherwise unprotected cards are preferred in this order: a card that is neither a heart
		// nor the queen, then any non-heart, then the queen.
		for (int i=0; i < hand.length; i++) {
			if (hand[i] == null || !check[i]) continue;
			if (checkOmnibusImportantCard(hand, hand[i])) continue;
			if (hand[i].getSuit() == Card.SUIT_SPADE && hand[i].getRank() == 12) continue;
			if (hand[i].getSuit() == Card.SUIT_HEART) continue;
			return hand[i];
		}
		for (int i=0; i < hand.length; i++) {
			if (hand[i] == null || !check[i]) continue;
			if (checkOmnibusImportantCard(hand, hand[i])) continue;
			if (hand[i].getSuit() == Card.SUIT_HEART) continue;
			return hand[i];
		}
		for (int i=0; i < hand.length; i++) {
			if (hand[i] == null || !check[i]) continue;
			if (checkOmnibusImportantCard(hand, hand[i])) continue;
			if (hand[i].getSuit() == Card.SUIT_SPADE && hand[i].getRank() == 12) {
				return hand[i];
			}
		}
		
		return card;
	}
	
	// follower lose hand lead
	Card checkFollowLoseHand(Card[] hand, boolean[] check) {
		Card card = null;
		
		Card leadCard = main.engine.getLeadCard();
		// Returns null when void in the lead suit, so this only picks among cards of the lead
		// suit.
		if (getSuitCount(hand, leadCard.getSuit()) == 0) return card;
		
		// When no card can win anything later, the highest card that still loses or ties this
		// trick is played to shed a high card.
		if (checkAllLose(hand, null)) {
			Card trickCard = getTrickWinCard();
			for (int i=0; i < hand.length; i++) {
				if (hand[i] == null || !check[i]) continue;
				if (!checkOmnibusImportantCard(hand, hand[i])) {
					if (main.engine.checkTrickCard(hand[i], trickCard, leadCard) <= 0) {
						if (card == null || main.engine.compareRank(hand[i], card) > 0) {
							card = hand[i];
						}
					}
				}
			}
		}
		
		return card;
	}
	
	// follower Spade 12 lead
	Card checkFollowDangerousSpade(Card[] hand, boolean[] check) {
		Card card = null;
		
		Card leadCard = main.engine.getLeadCard();
		if (getSuitCount(hand, leadCard.getSuit()) == 0) return card;
		
		Card trickCard = getTrickWinCard();
		for (int i=0; i < hand.length; i++) {
			if (hand[i] == null || !check[i]) continue;
			if (checkOmnibusImportantCard(hand, hand[i])) continue;
			// The spade queen is shed as soon as it would not win the trick.
			if (hand[i].getSuit() == Card.SUIT_SPADE && hand[i].getRank() == 12) {
				if (main.engine.checkTrickCard(hand[i], trickCard, leadCard) <= 0) {
					return hand[i];
				}
			}
		}
		
		if (!existCardInRemaining(Card.SUIT_SPADE, 12)) return card;
		CardLayout layout = main.engine.layout;
		if (existPenaltyCard(layout.getCard())) return card;
		// Proceeds only when the queen is unseen, the trick holds no penalty card, and no opponent
		// yet to play may hold spades, so a high spade cannot catch the queen.
		if (checkOpponentHaveSuitForTrick(Card.SUIT_SPADE)) return card;
		
		for (int i=0; i < hand.length; i++) {
			if (hand[i] == null || !check[i]) continue;
			if (checkOmnibusImportantCard(hand, hand[i])) continue;
			if (hand[i].getSuit() == Card.SUIT_SPADE) {
				if (!checkSafeSpadeLength(hand, hand[i])) {
					if (checkAllWin(hand, hand[i])) continue;
					int rank = main.engine.checkRank(hand[i]);
					// A spade ranked king or higher is played while spade length is unsafe and
					// other cards still need the lead.
					if (rank >= 13) {
						return hand[i];
					}
				}
			}
		}
		
		return card;
	}
	
	// follower all win lead
	Card checkFollowAllWin(Card[] hand, boolean[] check) {
		Card card = null;
		
		boolean allMaxRank = true;
		Card leadCard = main.engine.getLeadCard();
		Card trickCard = getTrickWinCard();
		for (int i=0; i < hand.length; i++) {
			if (hand[i] == null || !check[i]) continue;
			if (checkOmnibusImportantCard(hand, hand[i])) continue;
			// A card that ties or beats the winner stays a candidate. Any unprotected playable
			// card that loses ends the check, because not every card can win.
			if (main.engine.checkTrickCard(hand[i], trickCard, leadCard) >= 0) {
				if (hand[i].getSuit() == Card.SUIT_SPADE && hand[i].getRank() == 12) continue;
				if (!checkSafeCardAgainstSpade(hand[i])) continue;
				if (card == null || main.engine.compareRank(card, hand[i]) < 0) card = hand[i];
				if (!checkMaxRankFromRemaining(hand[i])) {
					allMaxRank = false;
				}
			}
			else {
				return null;
			}
		}
		// If any candidate is not top and an opponent yet to play may still follow the lead suit,
		// the win is not certain, so no card is chosen.
		if (!allMaxRank && checkOpponentHaveSuitForTrick(leadCard.getSuit())) card = null;
		return card;
	}
	
	// follower all lose lead
	Card checkFollowAllLose(Card[] hand, boolean[] check) {
		Card card = null;
		
		boolean[] loseCheck = new boolean[check.length];
		int count = 0;
		Card leadCard = main.engine.getLeadCard();
		Card trickCard = getTrickWinCard();
		for (int i=0; i < hand.length; i++) {
			loseCheck[i] = false;
			
			if (hand[i] == null || !check[i]) continue;
			if (checkOmnibusImportantCard(hand, hand[i])) continue;
			// Any card of another suit, or any card that beats the winner, ends the check.
			// Otherwise the highest of the losing cards is played.
			if (hand[i].getSuit() != trickCard.getSuit() || main.engine.checkTrickCard(hand[i], trickCard, leadCard) > 0) return card;
			loseCheck[i] = true;
			count++;
		}
		if (count > 0) {
			card = getMaxCard(hand, loseCheck);
		}
		return card;
	}
	
	// follower last win lead
	Card checkFollowLastWin(Card[] hand, boolean[] check) {
		Card card = null;
		
		Card leadCard = main.engine.getLeadCard();
		if (getSuitCount(hand, leadCard.getSuit()) == 0) return card;
		
		Card trickCard = getTrickWinCard();
		for (int i=0; i < hand.length; i++) {
			if (hand[i] == null || !check[i]) continue;
			if (checkOmnibusImportantCard(hand, hand[i])) continue;
			// A candidate must leave the rest of the hand unable to win, and must not leave every
			// other card top.
			if (!checkAllLose(hand, hand[i])) continue;
			if (checkAllWin(hand, hand[i])) continue;
			if (main.engine.checkTrickCard(hand[i], trickCard, leadCard) > 0) {
				// A winning candidate also needs a trick with no points, a non-penalty card and
				// spade safety. It also needs every remaining opponent to be able to follow, or
				// checkSafePlayer to pass.
				if (!checkTrickAllZero()) continue;
				if (main.engine.checkPenaltyCard(hand[i])) continue;
				if (!checkSafeCardAgainstSpade(hand[i])) continue;
				if (!checkAllOpponentHaveSuitForTrick(hand[i].getSuit())) {
					if (!checkSafePlayer()) continue;
				}
			}
			if (card == null || main.engine.compareRank(hand[i], card) < 0) card = hand[i];
		}
		
		// The lowest candidate is chosen, then passed to checkLastPlayerCard in case a higher card
		// can be shed instead.
		return checkLastPlayerCard(hand, check, card, trickCard, leadCard);
	}
	
	// follower max rank lead
	Card checkFollowMaxRank(Card[] hand, boolean[] check) {
		Card card = null;
		
		Card leadCard = main.engine.getLeadCard();
		if (getSuitCount(hand, leadCard.getSuit()) != 0) {
			CardLayout layout = main.engine.layout;
			Card[] trickCards = layout.getCard();
			boolean penaltyInTrick = existPenaltyCard(trickCards);
			
			Card trickCard = getTrickWinCard();
			for (int i=0; i < hand.length; i++) {
				if (hand[i] == null || !check[i]) continue;
				if (checkOmnibusImportantCard(hand, hand[i])) continue;
				if (penaltyInTrick) {
					// While the trick holds points, cards that would win it are skipped.
					if (main.engine.checkTrickCard(hand[i], trickCard, leadCard) > 0) continue;
				}
				if (checkSafeSuit(hand, hand[i].getSuit())) continue;
				if (checkMaxRankFromRemaining(hand[i])) {
					if (checkSafeHighRankCard1(hand, hand[i])) {
						if (checkEffectiveCard(hand, hand[i])) {
							// Among top, safe and effective cards, the lowest is chosen.
							if (card == null || main.engine.compareRank(hand[i], card) < 0) card = hand[i];
						}
					}
				}
			}
			
			return checkLastPlayerCard(hand, check, card, trickCard, leadCard);
		}
		
		return card;
	}
	
	// follower safe win lead
	Card checkFollowSafeWin(Card[] hand, boolean[] check) {
		Card card = null;
		
		Card leadCard = main.engine.getLeadCard();
		if (getSuitCount(hand, leadCard.getSuit()) != 0) {
			CardLayout layout = main.engine.layout;
			Card[] trickCards = layout.getCard();
			boolean penaltyInTrick = existPenaltyCard(trickCards);
			
			Card trickCard = getTrickWinCard();
			int maxCount = 0;
			for (int i=0; i < hand.length; i++) {
				if (hand[i] == null || !check[i]) continue;
				if (checkOmnibusImportantCard(hand, hand[i])) continue;
				if (penaltyInTrick) {
					if (main.engine.checkTrickCard(hand[i], trickCard, leadCard) > 0) continue;
				}
				if (checkSafeSuit(hand, hand[i].getSuit())) continue;
				if (checkSafeHighRankCard2(hand, hand[i])) {
					if (checkEffectiveCard(hand, hand[i])) {
						int winCount = getWinCount(hand, hand[i]);
						if (winCount == 0) continue;
						if (winCount > maxCount) {
							card = hand[i];
							maxCount = winCount;
						}
						else if (winCount == maxCount) {
							// On equal win counts, the lower card replaces the current choice.
							if (main.engine.compareRank(card, hand[i]) > 0) card = hand[i];
						}
					}
				}
			}
			
			return checkLastPlayerCard(hand, check, card, trickCard, leadCard);
		}
		return card;
	}
	
	// follower spade max lead
	Card checkFollowSpadeMax(Card[] hand, boolean[] check) {
		Card card = null;
		
		Card leadCard = main.engine.getLeadCard();
		// Applies only when void in the lead suit and the spade queen is still unseen, so high
		// spades are discarded before they can catch it.
		if (getSuitCount(hand, leadCard.getSuit()) > 0) return card;
		
		if (!existCardInRemaining(Card.SUIT_SPADE, 12)) return card;
		
		for (int i=0; i < hand.length; i++) {
			if (hand[i] == null || !check[i]) continue;
			if (checkOmnibusImportantCard(hand, hand[i])) continue;
			if (hand[i].getSuit() == Card.SUIT_SPADE) {
				int rank = main.engine.checkRank(hand[i]);
				if (rank >= 13) {
					int winCount = getWinCount(hand, hand[i]);
					if (winCount > 0) {
						return hand[i];
					}
				}
			}
		}

		return card;
	}
	
	// follower penalty card lead
	Card checkFollowPenaltyCard(Card[] hand, boolean[] check) {
		Card card = null;
		
		Card leadCard = main.engine.getLeadCard();
		if (getSuitCount(hand, leadCard.getSuit()) > 0) return card;
		
		for (int i=0; i < hand.length; i++) {
			if (hand[i] == null || !check[i]) continue;
			if (checkOmnibusImportantCard(hand, hand[i])) continue;
			// While void in the lead suit, the spade queen is discarded if it beats at least one
			// unseen spade.
			if (hand[i].getSuit() == Card.SUIT_SPADE && hand[i].getRank() == 12) {
				int winCount = getWinCount(hand, hand[i]);
				if (winCount > 0) {
					return hand[i];
				}
			}
		}
		
		return card;
	}
	
	// follower void and spade 12 lead
	Card checkFollowVoidWithSpade12(Card[] hand, boolean[] check) {
		Card card = null;
		
		Card leadCard = main.engine.getLeadCard();
		if (getSuitCount(hand, leadCard.getSuit()) > 0) return card;
		
		if (existSuitAndRank(hand, Card.SUIT_SPADE, 12)) {
			int maxCount = 0;
			for (int i=0; i < hand.length; i++) {
				if (hand[i] == null || !check[i]) continue;
				if (!checkOmnibusImportantCard(hand, hand[i])) {
					int suitCount = getSuitCount(hand, hand[i].getSuit());
					if (suitCount <= 1) {
						int remainingCount = getSuitCountFromRemaining(hand[i].getSuit());
						if (remainingCount >= COUNT_VOID_FOLLOW) {
							if (!checkAllWin(hand, hand[i])) {
								int winCount = getWinCount(hand, hand[i]);
								if (card == null || winCount > maxCount) {
									card = hand[i];
									maxCount = winCount;
								}
							}
						}
					}
				}
			}
		}

		return card;
	}
	
	// follower card max all lead
	Card checkFollowCardMaxAll(Card[] hand, boolean[] check) {
		Card card = null;
		
		Card leadCard = main.engine.getLeadCard();
		if (getSuitCount(hand, leadCard.getSuit()) > 0) return card;
		
		int maxCount = 0;
		int loseCount = 0;
		for (int i=0; i < hand.length; i++) {
			if (hand[i] == null || !check[i]) continue;
			if (checkOmnibusImportantCard(hand, hand[i])) continue;
			if (checkAllMaxRankSuit(hand, hand[i].getSuit())) {
				int remainingCount = getSuitCountFromRemaining(hand[i].getSuit());
				// Uses a literal 7 for the unseen-card threshold instead of a named constant.
				if (remainingCount >= 7) {
					int winCount = getWinCount(hand, hand[i]);
					if (winCount != 0) {
						int lose = getLoseCount(hand, hand[i]);
						if (winCount > maxCount) {
							card = hand[i];
							maxCount = winCount;
							loseCount = lose;
						}
						else if (winCount == maxCount) {
							// On an equal win count, a heart always replaces the current choice.
							// Another suit replaces it only with fewer unseen higher cards.
							if (hand[i].getSuit() == Card.SUIT_HEART) {
								card = hand[i];
								maxCount = winCount;
								loseCount = lose;
							}
							else if (lose < loseCount) {
								card = hand[i];
								maxCount = winCount;
								loseCount = lose;
							}
						}
					}
				}
			}
		}
		return card;
	}
	
	// follower void lead
	Card checkFollowVoid(Card[] hand, boolean[] check) {
		Card card = null;
		
		Card leadCard = main.engine.getLeadCard();
		if (getSuitCount(hand, leadCard.getSuit()) > 0) return card;
		
		int maxCount = 0;
		for (int i=0; i < hand.length; i++) {
			if (hand[i] == null || !check[i]) continue;
			if (checkOmnibusImportantCard(hand, hand[i])) continue;
			int suitCount = getSuitCount(hand, hand[i].getSuit());
			if (suitCount <= 1) {
				int remainingCount = getSuitCountFromRemaining(hand[i].getSuit());
				if (remainingCount >= COUNT_VOID_FOLLOW) {
					if (!checkAllWin(hand, hand[i])) {
						int winCount = getWinCount(hand, hand[i]);
						if (winCount == 0 || checkMinRank(hand[i])) continue;
						// Example: with 6 unseen cards in the suit, the singleton must beat at
						// least 3 of them.
						if (winCount >= remainingCount / 2) {
							if (card == null || winCount > maxCount) {
								card = hand[i];
								maxCount = winCount;
							}
						}
					}
				}
			}
		}
		return card;
	}
	
	// follower dangerous card lead
	Card checkFollowDangerousCard(Card[] hand, boolean[] check) {
		Card card = null;
		
		Card leadCard = main.engine.getLeadCard();
		if (getSuitCount(hand, leadCard.getSuit()) > 0) return card;
		
		int maxCount = 0;
		int loseCount = 0;
		for (int i=0; i < hand.length; i++) {
			if (hand[i] == null || !check[i]) continue;
			if (checkOmnibusImportantCard(hand, hand[i])) continue;
			if (checkSafeSpadeLength(hand, hand[i])) {
				// First tier: cards that beat unseen cards after pairing. Ties go to hearts, then
				// to fewer higher cards.
				int winCount = getWinCount(hand, hand[i]);
				if (winCount == 0) continue;
				int lose = getLoseCount(hand, hand[i]);
				if (winCount > maxCount) {
					card = hand[i];
					maxCount = winCount;
					loseCount = lose;
				}
				else if (winCount == maxCount) {
					if (hand[i].getSuit() == Card.SUIT_HEART) {
						card = hand[i];
						maxCount = winCount;
						loseCount = lose;
					}
					else if (lose < loseCount) {
						card = hand[i];
						maxCount = winCount;
						loseCount = lose;
					}
				}
			}
		}
		if (card == null) {
			for (int i=0; i < hand.length; i++) {
				if (hand[i] == null || !check[i]) continue;
				if (checkOmnibusImportantCard(hand, hand[i])) continue;
				if (checkSafeSpadeLength(hand, hand[i])) {
					// Second tier: the raw count of unseen lower cards, without pairing.
					int winCount = getWinCountFromRemaining(hand[i]);
					if (winCount == 0) continue;
					int lose = getLoseCount(hand, hand[i]);
					if (winCount > maxCount) {
						card = hand[i];
						maxCount = winCount;
						loseCount = lose;
					}
					else if (winCount == maxCount) {
						if (hand[i].getSuit() == Card.SUIT_HEART) {
							card = hand[i];
							maxCount = winCount;
							loseCount = lose;
						}
						else if (lose < loseCount) {
							card = hand[i];
							maxCount = winCount;
							loseCount = lose;
						}
					}
				}
			}
			
			// Third tier: the card with the fewest higher cards, from any suit that still has
			// unseen cards.
			if (card == null) {
				int minLoseCount = 0;
				for (int i=0; i < hand.length; i++) {
					if (hand[i] == null || !check[i]) continue;
					if (checkOmnibusImportantCard(hand, hand[i])) continue;
					if (checkSafeSpadeLength(hand, hand[i])) {
						int remainingCount = getSuitCountFromRemaining(hand[i].getSuit());
						if (remainingCount != 0) {
							int loseCount1 = getLoseCount(hand, hand[i]);
							if (card == null || loseCount1 < minLoseCount) {
								card = hand[i];
								minLoseCount = loseCount1;
							}
						}
					}
				}
			}
		}

		return card;
	}
	
	// follower lose lead
	Card checkFollowLose(Card[] hand, boolean[] check) {
		Card card = null;
		
		Card leadCard = main.engine.getLeadCard();
		if (getSuitCount(hand, leadCard.getSuit()) == 0) return card;
		
		Card trickCard = getTrickWinCard();
		for (int i=0; i < hand.length; i++) {
			if (hand[i] == null || !check[i]) continue;
			if (checkOmnibusImportantCard(hand, hand[i])) continue;
			if (checkSafeSpadeLength(hand, hand[i])) {
				// The highest card that strictly loses to the current winner, trying spade-length
				// safe cards first.
				if (main.engine.checkTrickCard(hand[i], trickCard, leadCard) < 0) {
					if (card == null || main.engine.compareRank(card, hand[i]) < 0) card = hand[i];
				}
			}
		}
		if (card == null) {
			for (int i=0; i < hand.length; i++) {
				if (hand[i] == null || !check[i]) continue;
				if (checkOmnibusImportantCard(hand, hand[i])) continue;
				if (main.engine.checkTrickCard(hand[i], trickCard, leadCard) < 0) {
					if (card == null || main.engine.compareRank(card, hand[i]) < 0) card = hand[i];
				}
			}
		}
		
		return card;
	}
	
	// follower win lead
	Card checkFollowWin(Card[] hand, boolean[] check) {
		Card card = null;
		
		Card leadCard = main.engine.getLeadCard();
		if (getSuitCount(hand, leadCard.getSuit()) == 0) return card;
		
		Card trickCard = getTrickWinCard();
		for (int i=0; i < hand.length; i++) {
			if (hand[i] == null || !check[i]) continue;
			if (checkOmnibusImportantCard(hand, hand[i])) continue;
			if (checkSafeSpadeLength(hand, hand[i])) {
				if (checkSafeCardAgainstSpade(hand[i])) {
					if (checkEffectiveCard(hand, hand[i])) {
						// The lowest winning card, with restrictions dropped tier by tier: first
						// full safety and effectiveness, then only spade safety, then any winning
						// card.
						if (main.engine.checkTrickCard(hand[i], trickCard, leadCard) > 0) {
							if (card == null || main.engine.compareRank(card, hand[i]) > 0) card = hand[i];
						}
					}
				}
			}
		}
		if (card != null) {
			return checkLastPlayerCard(hand, check, card, trickCard, leadCard);
		}
		
		for (int i=0; i < hand.length; i++) {
			if (hand[i] == null || !check[i]) continue;
			if (checkSafeCardAgainstSpade(hand[i])) {
				if (main.engine.checkTrickCard(hand[i], trickCard, leadCard) > 0) {
					if (card == null || main.engine.compareRank(card, hand[i]) > 0) card = hand[i];
				}
			}
		}
		if (card != null) {
			return checkLastPlayerCard(hand, check, card, trickCard, leadCard);
		}
		
		for (int i=0; i < hand.length; i++) {
			if (hand[i] == null || !check[i]) continue;
			if (main.engine.checkTrickCard(hand[i], trickCard, leadCard) > 0) {
				if (card == null || main.engine.compareRank(card, hand[i]) > 0) card = hand[i];
			}
		}
		return checkLastPlayerCard(hand, check, card, trickCard, leadCard);
	}
	
	// follower last player
	Card checkLastPlayerCard(Card[] hand, boolean[] check, Card card, Card trickCard, Card leadCard) {
		Card result = null;
		if (card == null) return result;
		
		result = card;
		// Applies when no opponent yet to play may hold the suit and the card ties or wins. The
		// trick is then settled, so the highest unprotected card other than the queen is played
		// instead.
		if (!checkOpponentHaveSuitForTrick(card.getSuit())) {
			if (main.engine.checkTrickCard(card, trickCard, leadCard) >= 0) {
				Card maxCard = getMaxCardExceptSpade12(hand, check);
				if (maxCard != null) {
					result = maxCard;
				}
			}
		}
		return result;
	}
	
	/**
	 * Counts the cards of a suit already played to the current trick.
	 */
	int getCardCount(int suit) {
		CardLayout layout = main.engine.layout;
		Card[] card = layout.getCard();
		int count = 0;
		for (int i=0; i < card.length; i++) {
			if (card[i] == null) continue;
			if (card[i].getSuit() == suit) count++;
		}
		return count;
	}
	
	/**
	 * Counts spades ranked below the queen. These are the guards that getExchangeRank and the
	 * spade checks count.
	 */
	int getLowSpadeCount(Card[] hand) {
		int count = 0;
		for (int i=0; i < hand.length; i++) {
			if (hand[i] == null) continue;
			if (hand[i].getSuit() == Card.SUIT_SPADE) {
				int rank = main.engine.checkRank(hand[i]);
				if (rank < 12) count++;
			}
		}
		return count;
	}
	
	Card[] getEffectiveHand(Card[] hand, int suit) {
		// sort by rank, ascending
		Card[] checkHand = new Card[hand.length];
		for (int i=0; i < hand.length; i++) {
			checkHand[i] = hand[i];
		}
		for (int i=1; i < checkHand.length; i++) {
			for (int j=i; j > 0; j--) {
				// An empty slot gets rank 100, so it sorts after every card.
				int rank1 = 100;
				if (checkHand[j-1] != null) {
					rank1 = main.engine.checkRank(checkHand[j-1]);
				}
				int rank2 = 100;
				if (checkHand[j] != null) {
					rank2 = main.engine.checkRank(checkHand[j]);
				}
				if (rank1 > rank2) {
					Card tempCard = checkHand[j];
					checkHand[j] = checkHand[j-1];
					checkHand[j-1] = tempCard;
				}
			}
		}
		
		int handCount = getSuitCount(hand, suit);
		int remainingCount = getSuitCountFromRemaining(suit);
		// Keeps only as many of the lowest suit cards as there are unseen cards of the suit.
		// Example: 2, 5 and 9 of clubs with 2 unseen clubs keeps 2 and 5.
		int countSize = handCount;
		if (remainingCount < handCount) {
			countSize = remainingCount;
		}
		
		Card[] returnHand = new Card[countSize];
		int count = 0;
		for (int i=0; i < checkHand.length; i++) {
			if (count >= countSize) break;
			if (checkHand[i] != null && suit == checkHand[i].getSuit()) {
				returnHand[count] = checkHand[i];
				count++;
			}
		}
		
		return returnHand;
	}
	
	boolean checkEffectiveCard(Card[] hand, Card card) {
		boolean check = true;
		
		// If some opponent yet to play may hold the suit, the card must be among the lowest
		// effective cards of getEffectiveHand.
		if (!checkEffectiveSuit(card.getSuit())) {
			Card[] effectiveHand = getEffectiveHand(hand, card.getSuit());
			if (!existSuitAndRank(effectiveHand, card.getSuit(), card.getRank())) {
				check = false;
			}
		}
		return check;
	}
	
	// check effective suit
	boolean checkEffectiveSuit(int suit) {
		CardLayout layout = main.engine.layout;
		Card[] card = layout.getCard();
		for (int i=0; i < card.length; i++) {
			if (i == direction) continue;
			if (card[i] == null) {
				// Returns false as soon as any seat that has not played yet may still hold the
				// suit. When leading, every other seat is checked.
				if (checkSuit[i][suit-1]) return false;
			}
		}
		return true;
	}
	
	// check all win suit
	boolean checkAllMaxRankSuit(Card[] hand, int s) {
		int remainingCount = getSuitCountFromRemaining(s);
		if (remainingCount == 0) return false;
		// A suit with nothing unseen, or with more than two cards in hand, is rejected. Each card
		// must beat at least half the unseen cards.
		if (getSuitCount(hand, s) > 2) return false;
		
		for (int i=0; i < hand.length; i++) {
			if (hand[i] == null) continue;
			if (s == hand[i].getSuit()) {
				int winCount = getWinCount(hand, hand[i]);
				if (winCount < remainingCount / 2) return false;
			}
		}
		return true;
	}
	
	boolean containsPenaltyCard(Card[] card) {
		boolean check = false;
		// Scans every slot without stopping early. The result is the same as existPenaltyCard.
		for (int i=0; i < card.length; i++) {
			if (card[i] == null) continue;
			if (main.engine.checkPenaltyCard(card[i])) check = true;
		}
		return check;
	}
	
	// check all win shooting moon
	boolean checkAllWinShootingMoon(Card[] hand, Card card) {
		Card[] checkHand = new Card[hand.length];
		for (int i=0; i < hand.length; i++) {
			if (hand[i] == null) checkHand[i] = null;
			else {
				// The given card is blanked out by key, so the coverage test asks whether the rest
				// of the hand still covers every suit.
				if (card == null || hand[i].getKey() != card.getKey()) checkHand[i] = hand[i];
				else checkHand[i] = null;
			}
		}
		
		for (int i=0; i < checkHand.length; i++) {
			if (checkHand[i] == null) continue;
			int suit = hand[i].getSuit();
			int remainingCount = getSuitCountFromRemaining(suit);
			if (remainingCount != 0) {
				int winCount = getMaxRankCount(checkHand, suit);
				// Example: with 2 unseen hearts, the hand needs at least 2 hearts ranked above all
				// of them.
				if (winCount - remainingCount < 0) return false;
			}
		}
		return true;
	}
	
	// check all win
	boolean checkAllWin(Card[] hand, Card card) {
		Card[] checkHand = new Card[hand.length];
		for (int i=0; i < hand.length; i++) {
			if (hand[i] == null) checkHand[i] = null;
			else {
				if (card == null || hand[i].getKey() != card.getKey()) checkHand[i] = hand[i];
				else checkHand[i] = null;
			}
		}
		
		for (int i=0; i < checkHand.length; i++) {
			if (checkHand[i] == null) continue;
			int suit = hand[i].getSuit();
			int remainingCount = getSuitCountFromRemaining(suit);
			if (remainingCount != 0) {
				// Every other card in a suit with unseen cards must be top, or the result is
				// false. A null card tests the whole hand.
				if (!checkMaxRankFromRemaining(hand[i])) {
					return false;
				}
			}
		}
		return true;
	}
	
	// check all lose
	boolean checkAllLose(Card[] hand, Card card) {
		Card[] checkHand = new Card[hand.length];
		for (int i=0; i < hand.length; i++) {
			if (hand[i] == null) checkHand[i] = null;
			else {
				if (card == null || hand[i].getKey() != card.getKey()) checkHand[i] = hand[i];
				else checkHand[i] = null;
			}
		}
		
		for (int i=0; i < checkHand.length; i++) {
			if (checkHand[i] == null) continue;
			int suit = checkHand[i].getSuit();
			int remainingCount = getSuitCountFromRemaining(suit);
			if (remainingCount != 0) {
				// Any card, other than the excluded one, that beats an unseen card after pairing
				// makes the result false.
				int winCount = getWinCount(checkHand, checkHand[i]); 
				if (winCount > 0) {
					return false;
				}
			}
		}
		return true;
	}
	
	// check min card length
	boolean checkSafeSuit(Card[] hand, int suit) {
		boolean check = true;
		
		int minRankCount = getMinRankCount(hand, suit, null);
		// Example: 2 lowest cards with 2 unseen cards is safe. 1 lowest card with 3 unseen is not.
		// Four or more lowest cards are always safe.
		if (minRankCount < COUNT_SAFE_SUIT_MIN_RANK) {
			int countRemaining = getSuitCountFromRemaining(suit);
			if (minRankCount < countRemaining) {
				check = false;
			}
		}
		
		return check;
	}

	boolean checkLittleSafeHighRankCard(Card checkCard)	{
		boolean check = false;
		
		if (checkCard.getSuit() != Card.SUIT_HEART) {
			if (checkSafeCardAgainstSpade(checkCard)) {
				int suit = checkCard.getSuit();
				int remainingCount = getSuitCountFromRemaining(suit);
				if (remainingCount >= COUNT_LITTLE_SAFE_HIGH_RANK_REMAINING) {
					boolean noHeartRisk = true;
					// Loops over all seats, not only those still to play. Any seat known void in
					// the suit that may still hold hearts blocks the card.
					for (int i=0; i < checkSuit.length; i++) {
						if (i == direction) continue;
						if (!checkSuit[i][suit-1]) {
							if (checkSuit[i][Card.SUIT_HEART-1]) {
								noHeartRisk = false;
								break;
							}
						}
					}
					if (noHeartRisk) check = true;
				}
			}
		}
		else {
			return false;
		}
		return check;
	}

	boolean checkSafeHighRankCard1(Card[] hand, Card checkCard) {
		boolean check = false;

		int suit = checkCard.getSuit();
		if (suit != Card.SUIT_HEART) {
			if (checkSafeCardAgainstSpade(checkCard)) {
				int remainingCount = getSuitCountFromRemaining(suit);
				if (remainingCount >= COUNT_SAFE_HIGH_RANK_REMAINING) {
					// Needs every opponent yet to play to be able to follow, or checkSafePlayer to
					// pass, and some other card in the hand must not be top.
					if (checkAllOpponentHaveSuitForTrick(suit) || checkSafePlayer()) {
						if (!checkAllWin(hand, checkCard)) {
							int safeSuitCount = 0;
							boolean safeSuit[] = new boolean[GameEngine.CARD_SUIT_COUNT];
							for (int i=0; i < safeSuit.length; i++) {
								safeSuit[i] = false;
							}
							for (int i=0; i < hand.length; i++) {
								if (hand[i] == null) continue;
								// Counts distinct suits with at least 3 unseen cards where the
								// hand holds a lowest card, or a card with 5 or more unseen higher
								// cards.
								if (checkMinRank(hand[i]) || getLoseCountFromRemaining(hand[i]) >= COUNT_SAFE_REMAINING_LOSE) {
									int s = hand[i].getSuit();
									if (!safeSuit[s-1] && getSuitCountFromRemaining(s) >= COUNT_SAFE_REMAINING_MIN_RANK) {
										safeSuit[s-1] = true;
										safeSuitCount++;
									}
								}
							}
							if (safeSuitCount >= COUNT_SAFE_HIGH_RANK_MIN_SUIT) {
								check = true;
							}
						}
					}
				}
			}
		}
		else {
			return false;
		}
		return check;
	}
	
	// check safe high rank suit
	boolean checkSafeHighRankCard2(Card[] hand, Card checkCard)	{
		boolean check = false;
		
		int suit = checkCard.getSuit();
		if (suit != Card.SUIT_HEART) {
			if (checkSafeCardAgainstSpade(checkCard)) {
				int remainingCount = getSuitCountFromRemaining(suit);
				if (remainingCount >= COUNT_SAFE_HIGH_RANK_REMAINING) {
					if (checkAllOpponentHaveSuitForTrick(suit) || checkSafePlayer()) {
						if (!checkAllWin(hand, checkCard)) {
							int winCount = getWinCount(hand, checkCard);
							// Example: 8 unseen cards in the suit need a win count of at least 4.
							if (winCount >= remainingCount / 2) {
								check = true;
							}
						}
					}
				}
			}
		}
		else {
			return false;
		}
		return check;
	}
	
	// check high spade card
	boolean checkSafeSpadeLength(Card[] hand, Card card) {
		boolean check = true;

		if (card.getSuit() == Card.SUIT_SPADE) {
			if (!checkSafeSuit(hand, Card.SUIT_SPADE)) {
				int spadeRemaining = getSuitCountFromRemaining(Card.SUIT_SPADE);
				int spadeInHand = getLowSpadeCount(hand);
				// Integer division: 7 unseen spades give 3, so the test fails only when the hand
				// holds fewer than 3 spades below the queen.
				if (spadeRemaining / 2 > spadeInHand) {
					// With the queen unseen, holding the ace or king is risky. With the queen gone
					// from the unseen list, holding the queen itself is risky.
					if (existCardInRemaining(Card.SUIT_SPADE, 12)) {
						if (existSuitAndRank(hand, Card.SUIT_SPADE, 1) || existSuitAndRank(hand, Card.SUIT_SPADE, 13)) {
							check = false;
						}
					}
					else {
						if (existSuitAndRank(hand, Card.SUIT_SPADE, 12)) {
							check = false;
						}
					}
				}
			}
		}
		return check;
	}
	
	// check spade queen wait
	boolean checkSafeCardAgainstSpade(Card card) {
		boolean check = true;
		// While the queen is unseen and an opponent yet to play may hold spades, spades ranked
		// king or higher are unsafe. Once it is not unseen, only the queen itself is unsafe.
		if (existCardInRemaining(Card.SUIT_SPADE, 12)) {
			if (checkOpponentHaveSuitForTrick(Card.SUIT_SPADE)) {
				if (card.getSuit() == Card.SUIT_SPADE) {
					if (main.engine.checkRank(card) >= 13) {
						check = false;
					}
				}
			}
		}
		else {
			if (card.getSuit() == Card.SUIT_SPADE && card.getRank() == 12) {
				check = false;
			}
		}
		return check;
	}
	
	// check all player have suit
	boolean checkAllPlayerHaveSuit(int s) {
		boolean check = true;

		// Includes this player's own seat in the check.
		for (int i=0; i < checkSuit.length; i++) {
			if (!checkSuit[i][s-1]) {
				check = false;
				break;
			}
		}
		return check;
	}
	
	// count opponents that may have suit
	int checkCountOpponentHaveSuit(int s) {
		int count = 0;

		int[] player = main.engine.getPlayerList();
		for (int i=0; i < player.length; i++) {
			if (i == direction) continue;
			if (checkSuit[i][s-1]) count++;
		}
		return count;
	}
	
	// check all opponent have suit for trick
	boolean checkAllOpponentHaveSuitForTrick(int suit) {
		boolean check = true;

		CardLayout layout = main.engine.layout;
		Card[] card = layout.getCard();
		for (int i=0; i < card.length; i++) {
			if (i == direction) continue;
			// Only seats that have not yet played to this trick are considered.
			if (card[i] == null) {
				if (!checkSuit[i][suit-1]) {
					check = false;
					break;
				}
			}
		}
		return check;
	}
	
	// check opponent have suit for trick
	boolean checkOpponentHaveSuitForTrick(int suit) {
		boolean check = false;
		
		CardLayout layout = main.engine.layout;
		Card[] card = layout.getCard();
		for (int i=0; i < card.length; i++) {
			if (i == direction) continue;
			if (card[i] == null) {
				if (checkSuit[i][suit-1]) {
					check = true;
					break;
				}
			}
		}
		return check;
	}
	
	// check opponents still to play have no heart (nor spade while the queen is out)
	boolean checkSafePlayer() {
		boolean check = true;

		CardLayout layout = main.engine.layout;
		Card[] card = layout.getCard();
		for (int i=0; i < card.length; i++) {
			if (i == direction) continue;
			if (card[i] == null) {
				if (checkSuit[i][Card.SUIT_HEART-1] || (existCardInRemaining(Card.SUIT_SPADE, 12) && checkSuit[i][Card.SUIT_SPADE-1])) {
					check = false;
					break;
				}
			}
		}
		return check;
	}
	
	// check opponents still to play have no heart
	boolean checkSafePlayerHeart() {
		boolean check = true;

		CardLayout layout = main.engine.layout;
		Card[] card = layout.getCard();
		for (int i=0; i < card.length; i++) {
			if (i == direction) continue;
			if (card[i] == null) {
				if (checkSuit[i][Card.SUIT_HEART-1]) {
					check = false;
					break;
				}
			}
		}
		return check;
	}
	
	boolean checkMinRank(Card checkCard) {
		int remainingCount = getSuitCountFromRemaining(checkCard.getSuit());
		// A suit with nothing unseen makes the result false, because no card can lose to it.
		if (remainingCount == 0) return false;
		return checkMinRankFromRemaining(checkCard); 
	}
	
	int getWinCount(Card[] hand, Card checkCard) {
		int result = 0;
		
		int winCount = getWinCountFromRemaining(checkCard);
		// netWinCount subtracts the own other lowest cards of the suit from the unseen lower
		// cards. The paired count is computed only if the result is positive.
		int netWinCount = winCount - getMinRankCount(hand, checkCard.getSuit(), checkCard);
		if (netWinCount > 0) {
			boolean[] remainingCheck = checkSuitCard(checkRemaining, checkCard.getSuit());
			boolean[] handCheck = checkSuitCard(hand, checkCard.getSuit());
			for (int i=0; i < handCheck.length; i++) {
				if (handCheck[i]) {
					remainingCheck[i] = false;
				}
			}
			// Ranks map to array indexes as checkRank-2.
			int rank = main.engine.checkRank(checkCard) - 2;
			for (int i=0; i < handCheck.length; i++) {
				if (i == rank) break;
				if (handCheck[i]) {
					// Each own card below checkCard cancels the highest unseen card above it.
					// Example: holding 3 and 9 with unseen 2, 5 and 7, the 3 cancels the 7, so the
					// 9 scores 2.
					for (int j=remainingCheck.length-1; j > i; j--) {
						if (remainingCheck[j]) {
							remainingCheck[j] = false;
							break;
						}
					}
				}
			}

			winCount = 0;
			for (int i=0; i < rank; i++) {
				if (remainingCheck[i]) winCount++;
			}
			result = winCount;
		}
		
		return result;
	}

	int getLoseCount(Card[] hand, Card checkCard) {
		boolean[] remainingCheck = checkSuitCard(checkRemaining, checkCard.getSuit());
		boolean[] handCheck = checkSuitCard(hand, checkCard.getSuit());
		for (int i=0; i < handCheck.length; i++) {
			if (handCheck[i]) {
				remainingCheck[i] = false;
			}
		}
		// The same pairing as getWinCount, except that the unseen cards above checkCard are
		// counted. Example: holding 3 and 9 with unseen 2, 5, 7 and K, the 3 cancels the K, so the
		// 9 has 0.
		int rank = main.engine.checkRank(checkCard) - 2;
		for (int i=0; i < handCheck.length; i++) {
			if (i == rank) break;
			if (handCheck[i]) {
				for (int j=remainingCheck.length-1; j > i; j--) {
					if (remainingCheck[j]) {
						remainingCheck[j] = false;
						break;
					}
				}
			}
		}

		int loseCount = 0;
		for (int i=remainingCheck.length-1; i > rank; i--) {
			if (remainingCheck[i]) loseCount++;
		}
		
		return loseCount;
	}
	
	boolean[] checkSuitCard(Card[] hand, int suit) {
		boolean[] check = new boolean[GameEngine.CARD_SEQ_COUNT];
		for (int i=0; i < check.length; i++) {
			check[i] = false;
		}
		for (int i=0; i < hand.length; i++) {
			if (hand[i] == null) continue;
			if (suit == hand[i].getSuit()) {
				int rank = main.engine.checkRank(hand[i]);
				// checkRank must be at least 2 and below CARD_SEQ_COUNT+2, or this index leaves
				// the array.
				check[rank-2] = true;
			}
		}
		return check;
	}
	
	int getMinRankCount(Card[] hand, int suit, Card card) {
		int count = 0;
		for (int i=0; i < hand.length; i++) {
			if (hand[i] == null) continue;
			// The excluded card is matched by key, so its own lowness is not counted.
			if (card != null && hand[i].getKey() == card.getKey()) continue;
			if (hand[i].getSuit() == suit) {
				if (checkMinRank(hand[i])) {
					count++;
				}
			}
		}
		return count;
	}
	
	int getMaxRankCount(Card[] hand, int suit) {
		int count = 0;
		for (int i=0; i < hand.length; i++) {
			if (hand[i] == null) continue;
			if (hand[i].getSuit() == suit) {
				if (checkMaxRankFromRemaining(hand[i])) {
					count++;
				}
			}
		}
		return count;
	}
	
	int getSuitCount(Card[] hand, int suit) {
		int count = 0;
		for (int i=0; i < hand.length; i++) {
			if (hand[i] == null) continue;
			if (hand[i].getSuit() == suit) {
				count++;
			}
		}
		return count;
	}

	Card getCardBySuitAndRank(Card[] card, int suit, int rank) {
		Card result = null;
		for (int i=0; i < card.length; i++) {
			if (card[i] == null) continue;
			if (card[i].getSuit() == suit && card[i].getRank() == rank) {
				result = card[i];
				break;
			}
		}
		return result;
	}
	
	// check card is exist
	boolean existSuitAndRank(Card[] card, int suit, int rank) {
		boolean check = false;
		for (int i=0; i < card.length; i++) {
			if (card[i] == null) continue;
			if (card[i].getSuit() == suit && card[i].getRank() == rank) {
				check = true;
				break;
			}
		}
		return check;
	}
	
	// check penalty card is exist
	boolean existPenaltyCard(Card[] card) {
		boolean check = false;
		for (int i=0; i < card.length; i++) {
			if (card[i] == null) continue;
			if (main.engine.checkPenaltyCard(card[i])) {
				check = true;
				break;
			}
		}
		return check;
	}
	
	Card[] getHand() {
		CardLayout layout = main.engine.layout;
		return layout.getHandByPlayer(direction);
	}
	
	boolean checkAbsoluteWinCard(Card checkCard) {
		boolean check = true;
		// A card that is not top still counts as absolute when no opponent yet to play may hold
		// its suit.
		if (!checkMaxRankFromRemaining(checkCard)) {
			CardLayout layout = main.engine.layout;
			Card[] card = layout.getCard();
			for (int i=0; i < card.length; i++) {
				if (i == direction) continue;
				int s = checkCard.getSuit();
				if (card[i] == null && checkSuit[i][s-1]) {
					check = false;
					break;
				}
			}
		}
		return check;
	}
	
	boolean existShootingMoonPlayer() {
		int[] player = main.engine.getPlayerList();
		for (int i=0; i < player.length; i++) {
			if (checkShootingMoonPlayer(player[i])) return true;
		}
		return false;
	}

	boolean checkShootingMoonPlayer(int target) {
		// True only when player target has taken points this deal and nobody else has.
		int score = main.engine.getTrickScoreFromWaste(target);
		if (score == 0) return false;

		int[] player = main.engine.getPlayerList();
		for (int i=0; i < player.length; i++) {
			if (target == player[i]) continue;
			int otherScore = main.engine.getTrickScoreFromWaste(player[i]);
			if (otherScore > 0) return false;
		}
		return true;
	}
	
	boolean checkTrickAllZero() {
		CardLayout layout = main.engine.layout;
		Card[] card = layout.getCard();
		for (int i=0; i < card.length; i++) {
			if (card[i] == null) continue;
			int point = main.engine.getCardPoint(card[i]);
			if (point > 0) return false;
		}
		return true;
	}
	
	boolean checkScoreAllZero() {
		int[] player = main.engine.getPlayerList();
		for (int i=0; i < player.length; i++) {
			int value = main.engine.getTrickScoreFromWaste(player[i]);
			if (value > 0) return false;
		}
		return true;
	}
	
	boolean checkTopPlayer(int target) {
		int score = main.engine.getTotalScore(target) + main.engine.getTrickScoreFromWaste(target);
		int[] player = main.engine.getPlayerList();
		for (int i=0; i < player.length; i++) {
			if (target == player[i]) continue;
			int otherScore = main.engine.getTotalScore(player[i]) + main.engine.getTrickScoreFromWaste(player[i]);
			// Example: target at 40 with others at 36 and 30 gives 35>30, so false. A player
			// counts as top only within 5 points of every lower player.
			if (score - DIFF_TOP_SCORE > otherScore) {
				return false;
			}
		}
		return true;
	}
	
	int getTrickWinPlayer() {
		CardLayout layout = main.engine.layout;
		Card[] card = layout.getCard();
		Card trickCard = getTrickWinCard();
		int[] player = main.engine.getPlayerList();
		for (int i=0; i < card.length; i++) {
			if (card[i] == null) continue;
			// The trick slot index is used directly as a position in the player list.
			if (card[i].getKey() == trickCard.getKey()) {
				return player[i];
			}
		}
		return GameEngine.NOPLAYER;
	}

	Card getTrickWinCard() {
		CardLayout layout = main.engine.layout;
		Card leadCard = main.engine.getLeadCard();
		Card[] card = layout.getCard();
		Card winCard = leadCard;
		for (int i=0; i < card.length; i++) {
			if (card[i] == null) continue;
			// Only cards of the current winner's suit can replace it, and only when checkTrickCard
			// ranks them higher.
			if (winCard.getSuit() != card[i].getSuit()) continue;
			if (main.engine.checkTrickCard(winCard, card[i], leadCard) < 0) {
				winCard = card[i];
			}
		}
		return winCard;
	}

	int setEnableTrickCard(Card[] hand, boolean[] check) {
		int count = 0;
		for (int i=0; i < hand.length; i++) {
			if (hand[i] != null) {
				// Null hand slots keep their default false, and only playable cards are counted.
				if (main.engine.enableCardTrick(i) == GameEngine.ENABLE_OK) {
					check[i] = true;
					count++;
				}
				else {
					check[i] = false;
				}
			}
		}
		return count;
	}
	
	Card getMaxCardExceptSpade12(Card[] hand, boolean[] check) {
		Card card = null;
		for (int i=0; i < hand.length; i++) {
			if (hand[i] == null || !check[i]) continue;
			if (checkOmnibusImportantCard(hand, hand[i])) continue;
			if (hand[i].getSuit() == Card.SUIT_SPADE && hand[i].getRank() == 12) continue;
			// Compares checkRank across suits. Ties keep the earlier card.
			if (card == null || compareCardRank(card, hand[i]) < 0) card = hand[i];
		}
		return card;
	}

	Card getMinCardExceptSpade12(Card[] hand, boolean[] check) {
		Card card = null;
		for (int i=0; i < hand.length; i++) {
			if (hand[i] == null || !check[i]) continue;
			if (checkOmnibusImportantCard(hand, hand[i])) continue;
			if (hand[i].getSuit() == Card.SUIT_SPADE && hand[i].getRank() == 12) continue;
			if (card == null || compareCardRank(card, hand[i]) > 0) card = hand[i];
		}
		return card;
	}

	Card getMaxCard(Card[] hand, boolean[] check) {
		Card card = null;
		for (int i=0; i < hand.length; i++) {
			if (hand[i] == null || !check[i]) continue;
			if (card == null || compareCardRank(card, hand[i]) < 0) card = hand[i];
		}
		return card;
	}

	Card getMinCard(Card[] hand, boolean[] check) {
		Card card = null;
		for (int i=0; i < hand.length; i++) {
			if (hand[i] == null || !check[i]) continue;
			if (card == null || compareCardRank(card, hand[i]) > 0) card = hand[i];
		}
		return card;
	}

	int compareCardRank(Card card1, Card card2) {
		int rank1 = main.engine.checkRank(card1);
		int rank2 = main.engine.checkRank(card2);
		// Returns only -1, 0 or 1, ignoring suit.
		return rank1 > rank2 ? 1 : rank1 < rank2 ? -1 : 0;
	}
	
	@Override
	public void memoryTrick() {
		CardLayout layout = main.engine.layout;
		Card[] card = layout.getCard();
		
		// discard used cards
		discardCardListFromRemaining(card);
		
		// check suit
		int leadPlayer = main.engine.getLeadPlayer();
		Card leadCard = main.engine.getLeadCard();
		int[] player = main.engine.getPlayerList();
		for (int i=0; i < player.length; i++) {
			// The lead player is skipped. Any other seat whose trick card is off the lead suit is
			// marked void in it; each non-lead slot must hold a card.
			if (leadPlayer == player[i]) continue;
			if (leadCard.getSuit() != card[i].getSuit()) {
				checkSuit[i][leadCard.getSuit()-1] = false;
			}
		}
	}

	void initRemaining() {
		main.engine.initCardList(checkRemaining);
	}
	
	// remove a list of cards from the remaining list
	void discardCardListFromRemaining(Card[] card) {
		for (int i=0; i < card.length; i++) {
			if (card[i] == null) continue;
			discardCardFromRemaining(card[i]);
		}
	}
	
	// remove a card from the remaining list
	void discardCardFromRemaining(Card card) {
		if (card == null) return;
		for (int i=0; i < checkRemaining.length; i++) {
			if (checkRemaining[i] == null) continue;
			// Only the first match is cleared, and the suit flags are refreshed after every single
			// discard.
			if (card.getKey() == checkRemaining[i].getKey() && card.getSuit() == checkRemaining[i].getSuit() && card.getRank() == checkRemaining[i].getRank()) {
				checkRemaining[i] = null;
				break;
			}
		}
		checkSuitFromRemaining();
	}
	
	// update checkSuit
	void checkSuitFromRemaining() {
		// Assumes the suit constants run contiguously from spade to club.
		for (int s=Card.SUIT_SPADE; s <= Card.SUIT_CLUB; s++) {
			int count = getSuitCountFromRemaining(s);
			if (count == 0) {
				for (int i=0; i < checkSuit.length; i++) {
					checkSuit[i][s-1] = false;
				}
			}
		}
	}
	
	// check exist of card from remaining list
	boolean existCardInRemaining(int suit, int rank) {
		boolean check = false;
		
		for (int i=0; i < checkRemaining.length; i++) {
			if (checkRemaining[i] == null) continue;
			if (checkRemaining[i].getSuit() == suit && checkRemaining[i].getRank() == rank) {
				check = true;
				break;
			}
		}
		return check;
	}
	
	// check length of suit
	int getSuitCountFromRemaining(int s) {
		int count = 0;
		for (int i=0; i < checkRemaining.length; i++) {
			if (checkRemaining[i] == null) continue;
			if (checkRemaining[i].getSuit() == s) count++;
		}
		return count;
	}
	
	// check minimum card from remaining list
	boolean checkMinRankFromRemaining(Card card) {
		boolean check = false;
		if (getSuitCountFromRemaining(card.getSuit()) == 0) return check;
		
		for (int i=0; i < checkRemaining.length; i++) {
			if (checkRemaining[i] == null) continue;
			if (checkRemaining[i].getSuit() == card.getSuit()) {
				// A lower unseen card makes the result false. An equal rank, such as the same card
				// still unseen, keeps it true.
				if (compareCardRank(checkRemaining[i], card) < 0) {
					check = false;
					break;
				}
				else {
					check = true;
				}
			}
		}
		return check;
	}
	
	// check maximum card from remaining list
	boolean checkMaxRankFromRemaining(Card card) {
		boolean check = false;
		if (getSuitCountFromRemaining(card.getSuit()) == 0) return check;
		
		for (int i=0; i < checkRemaining.length; i++) {
			if (checkRemaining[i] == null) continue;
			if (checkRemaining[i].getSuit() == card.getSuit()) {
				if (compareCardRank(checkRemaining[i], card) > 0) {
					check = false;
					break;
				}
				else {
					check = true;
				}
			}
		}
		return check;
	}

	// get winning number from remaining list
	int getWinCountFromRemaining(Card card) {
		int count = 0;
		for (int i=0; i < checkRemaining.length; i++) {
			if (checkRemaining[i] == null) continue;
			if (checkRemaining[i].getSuit() == card.getSuit()) {
				if (compareCardRank(checkRemaining[i], card) < 0) {
					count++;
				}
			}
		}
		return count;
	}
	
	// get losing number from remaining list
	int getLoseCountFromRemaining(Card card) {
		int count = 0;
		for (int i=0; i < checkRemaining.length; i++) {
			if (checkRemaining[i] == null) continue;
			if (checkRemaining[i].getSuit() == card.getSuit()) {
				if (compareCardRank(checkRemaining[i], card) > 0) {
					count++;
				}
			}
		}
		return count;
	}
	
	boolean checkOmnibusImportantCard(Card[] hand, Card checkCard)	{
		boolean check = false;		
		if (!main.settings.getBtOmnibus()) return check;
		// Under the omnibus rule, diamonds ranked queen or higher are protected while the jack is
		// unseen. After that, the jack itself is protected, so the heuristics do not spend it.
		if (existCardInRemaining(Card.SUIT_DIAMOND, 11)) {
			if (checkCard.getSuit() == Card.SUIT_DIAMOND && main.engine.checkRank(checkCard) >= 12) {
				check = true;
			}
		}
		else {
			if (checkCard.getSuit() == Card.SUIT_DIAMOND && checkCard.getRank() == 11) {
				check = true;
			}
		}
		return check;
	}

	// check Shooting Moon deducting playing cards 
	boolean checkPlayerShootingMoonDeduct() {

		int score = main.engine.getTotalScore(direction);
		// A total score of 0 never chooses to deduct.
		if (score == 0) return false;

		int shootingMoonScore = main.engine.getShootingMoonScore();
		int[] player = main.engine.getPlayerList();
		for (int i=0; i < player.length; i++) {
			if (direction == player[i]) continue;
			// Deducts when this player's total is above some opponent's total plus their points
			// this deal plus the shooting-moon score.
			int opponentScore = main.engine.getTotalScore(player[i]) + main.engine.getTrickScoreFromWaste(player[i]) + shootingMoonScore;
			if (score > opponentScore) return true;
		}
		return false;
	}

	@Override
	public int checkShootingMoon() {
		int result = BrainManager.SHOOTING_MOON_ADD;
		// Returns SHOOTING_MOON_DEDUCT only when the setting is SHOOTING_MOON_ADD_OR_DEDUCT and the
		// test above passes; every other case returns SHOOTING_MOON_ADD.
		if (main.settings.getBtShootingMoon() == GameSettings.SHOOTING_MOON_ADD_OR_DEDUCT) {
			if (checkPlayerShootingMoonDeduct()) {
				result = BrainManager.SHOOTING_MOON_DEDUCT;
			}
			else {
				result = BrainManager.SHOOTING_MOON_ADD;
			}
		}
		return result;
	}

}
