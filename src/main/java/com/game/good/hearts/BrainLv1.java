/*
 * Picks cards for a computer player in a Hearts-style game: which cards to pass, which card to
 * play each trick, and whether a moon shot adds to the others or deducts from itself. The engine
 * supplies the hand, the table cards and the legality checks. The player keeps its own list of
 * unseen cards and a flag for each suit each player has shown void in. init resets both, and
 * checkTrickCard and memoryTrick remove table cards from the list as play goes on. A play is
 * chosen by trying strategies in a fixed order; each can step aside, sometimes through a random
 * miss, and a random legal card is the fallback.
 */
package com.game.good.hearts;

import java.util.Random;

public class BrainLv1 implements Brain {

	/**
	 * Miss rates are percentages passed to checkMiss, which draws 1 to 100 and fires only on a
	 * strictly smaller draw, so a rate of 30 fires on 29 of 100 draws.
	 */
	static final int MISS_RATE_FOLLOW_LOSE = 30;
	static final int MISS_RATE_DANGEROUS = 45;
	static final int MISS_RATE_ALL_LOSE = 60;
	static final int MISS_RATE_LAST_PLAYER = 60;
	static final int MISS_RATE_LEAD_LOSE = 30;
	static final int MISS_RATE_AGAINST_SPADE = 10;
	Main main;
	Random rnd;
	/**
	 * One flag per player slot and suit, true until memoryTrick sees that slot fail to follow the
	 * led suit; suits count from 1, so the column is suit minus 1.
	 */
	boolean[][] checkSuit;
	int direction;
	/**
	 * Holds cards not yet seen, filled by the engine in initRemaining and set to null one by one
	 * as cards appear; existCardInRemaining reads it to tell whether the spade queen or diamond
	 * jack is still out.
	 */
	Card[] checkRemaining;

	public BrainLv1(Main main) {
		checkSuit = new boolean[GameEngine.MAX_PLAYER_COUNT][GameEngine.CARD_SUIT_COUNT];
		checkRemaining = new Card[GameEngine.CARD_COUNT];
		this.main = main;
		rnd = new Random();
	}

	/**
	 * Must run before each hand: it resets every void flag to true and refills the unseen list, so
	 * nothing from the previous hand carries over.
	 */
	public void init(int direction) {
		this.direction = direction;

		for (int i = 0; i < checkSuit.length; i++) {
			for (int j = 0; j < checkSuit[i].length; j++) {
				checkSuit[i][j] = true;
			}
		}
		initRemaining();

	}

	/**
	 * Scores each card with getExchangeRank, insertion-sorts the scores from high to low while
	 * moving the cards with them, and returns the keys of the first CARD_EXCHANGE_COUNT cards.
	 * Only strictly higher scores swap, so ties keep hand order. Example: scores 5, 100, 9 become
	 * 100, 9, 5, so the second card is passed first.
	 */
	public int[] getExchange() {
		int[] exchange = new int[GameEngine.CARD_EXCHANGE_COUNT];
		Card[] hand = main.engine.getHandByPlayer(direction);
		Card[] exchangeHand = new Card[hand.length];
		int[] exchangeRank = new int[hand.length];

		int i;
		for (i = 0; i < hand.length; i++) {
			exchangeHand[i] = hand[i];
			exchangeRank[i] = this.getExchangeRank(hand, hand[i]);
		}
		for (i = 1; i < exchangeHand.length; i++) {
			for (int j = i; j > 0; j--) {
				if (exchangeRank[j] > exchangeRank[j - 1]) {
					int x = exchangeRank[j];
					exchangeRank[j] = exchangeRank[j - 1];
					exchangeRank[j - 1] = x;
					Card c = exchangeHand[j];
					exchangeHand[j] = exchangeHand[j - 1];
					exchangeHand[j - 1] = c;
				}
			}
		}
		for (i = 0; i < exchange.length; i++) {
			exchange[i] = exchangeHand[i].getKey();
		}
		return exchange;
	}

	// 交換用のランクを求める(高いほど優先して渡す)
	int getExchangeRank(Card[] hand, Card card) {
		// Spades with checkRank 12 or more get the fixed scores 100 for the ace, 99 for the king
		// and 98 for the queen, which puts them at the front of the sort.
		if (card.getSuit() == Card.SUIT_SPADE && main.engine.checkRank(card) >= 12) {
			int rank = card.getRank();
			if (rank == 1) {
				// Aのランクを最大にする。
				return 100;
			}
			if (rank == 13) {
				return 99;
			}
			if (rank == 12) {
				return 98;
			}
		}
		// With the omnibus rule on, the diamond jack scores -1 and high diamonds score 0, so they
		// sink to the end of the sort and are kept.
		if (main.settings.getBtOmnibus() && card.getSuit() == Card.SUIT_DIAMOND) {
			if (card.getRank() == 11) {
				return -1;
			}
			if (main.engine.checkRank(card) >= 12) {
				return 0;
			}
		}
		return main.engine.checkRank(card);
	}

	/**
	 * Removes the cards already on the table from the unseen list. When the hand still holds
	 * CARD_HAND_COUNT cards, it also removes its own hand once, so its own spade queen or diamond
	 * jack is never counted as still out.
	 */
	public int checkTrickCard() {
		// 残りのカードを計算する
		CardLayout layout = main.engine.layout;
		Card[] card = layout.getCard();
		this.discardCardListFromRemaining(card);
		Card[] hand = this.getHand();
		if (main.engine.getHandCount(hand) == GameEngine.CARD_HAND_COUNT) {
			// 最初のトリックでは自分の手札も残りから除く
			this.discardCardListFromRemaining(hand);
		}
		// 合法手が一枚しかない場合は無条件でそのカードを出すことになる。
		return this.getTrickCard().getKey();
	}

	/**
	 * check marks the legal cards, and a single legal card is returned at once through getMinCard.
	 * With no lead player, the lead strategies run. Otherwise the follow strategies run in this
	 * order: all-lose, void discard, highest loser, winner. A null result passes to the next one.
	 */
	Card getTrickCard() {
		Card trickCard;
		Card[] hand = main.engine.getHand();
		boolean[] check = new boolean[hand.length];

		if (this.setEnableTrickCard(hand, check) == 1) {
			// 合法手が1つの場合
			trickCard = this.getMinCard(hand, check);
		} else if (main.engine.getLeadPlayer() == GameEngine.NOPLAYER) {
			// 親の場合
			if ((trickCard = checkLeadLoseWithoutPenalty(hand, check)) == null) {
				if ((trickCard = checkLeadLose(hand, check)) == null) {
					// 特別な手段が取れない場合はランダムに出す。
					trickCard = this.getRandomCard(hand, check);
				}
			}
		} else {
			// 子の場合
			if ((trickCard = checkFollowAllLose(hand, check)) == null) {
				if ((trickCard = checkFollowDangerousCard(hand, check)) == null) {
					if ((trickCard = checkFollowLose(hand, check)) == null) {
						if ((trickCard = checkFollowWin(hand, check)) == null) {
							trickCard = this.getRandomCard(hand, check);
						}
					}
				}
			}
		}
		return trickCard;
	}

	// 親の場合：最弱カードを出す(ペナルティカード以外)
	Card checkLeadLoseWithoutPenalty(Card[] hand, boolean[] check) {
		int rank;
		Card trickCard = null;
		int trickRank = 0;

		// About 29 percent of the time this strategy is skipped as a deliberate mistake.
		if (this.checkMiss(MISS_RATE_LEAD_LOSE)) {
			return null;
		}
		for (int i = 0; i < hand.length; i++) {
			if (hand[i] != null && check[i]) {
				// オムニバスの重要牌は出さない
				if (!this.checkOmnibusImportantCard(hand, hand[i])) {
					if (!main.engine.checkPenaltyCard(hand[i])) {
						// Keeps the lowest checkRank among legal cards that are neither penalty
						// cards nor omnibus important cards; returns null if every legal card is
						// one of those.
						rank = main.engine.checkRank(hand[i]);
						// 該当するカードの内最も弱いカードを選ぶ。
						if (trickCard == null || rank < trickRank) {
							trickCard = hand[i];
							trickRank = rank;
						}
					}
				}
			}
		}
		return trickCard;
	}

	// 親の場合：スペードに対して安全なカードをランダムに出す
	Card checkLeadLose(Card[] hand, boolean[] check) {

		boolean[] checkRandom = new boolean[hand.length];
		int checkCount = 0;
		for (int i = 0; i < hand.length; i++) {

			checkRandom[i] = false;
			if (hand[i] != null && check[i]) {
				// オムニバスの重要牌は出さない
				if (!this.checkOmnibusImportantCard(hand, hand[i])) {
					if (this.checkSafeCardAgainstSpade(hand[i])) {
						checkRandom[i] = true;
						checkCount++;
					}
				}
			}
		}
		// If no card passes checkSafeCardAgainstSpade, the fallback excludes only the spade queen.
		// It can return null, for example when only the spade queen is left, and getTrickCard then
		// plays at random.
		if (checkCount > 0) {
			return getRandomCard(hand, checkRandom);
		}
		// 安全なカードがない場合はスペードのQ以外から選ぶ
		return this.getCardExceptSpade12(hand, check);
	}

	// ★子の場合
	// 全ての候補が勝てない場合は最大ランクのカードを出す。
	Card checkFollowAllLose(Card[] hand, boolean[] check) {
		if (this.checkMiss(MISS_RATE_ALL_LOSE)) {
			return null;
		}
		boolean[] checkLose = new boolean[check.length];
		int checkCount = 0;

		Card leadCard = main.engine.getLeadCard();
		// The winning card always has the led suit, because getTrickWinCard only replaces it with
		// a card of the same suit.
		Card winCard = this.getTrickWinCard();

		for (int i = 0; i < hand.length; i++) {

			checkLose[i] = false;
			if (hand[i] != null && check[i]) {
				// オムニバスの重要牌は出さない
				if (!this.checkOmnibusImportantCard(hand, hand[i])) {
					// If any candidate is off the winning suit or can beat the winning card, the
					// trick is not a sure loss and the whole strategy returns null. Only when
					// every candidate surely loses does it shed the highest of them.
					if (hand[i].getSuit() != winCard.getSuit()
							|| main.engine.checkTrickCard(hand[i], winCard, leadCard) > 0) {
						// 負けが確定しないカードがある場合は処理しない。
						return null;
					}
					checkLose[i] = true;
					checkCount++;
				}
			}
		}
		if (checkCount > 0) {
			// 最大ランクのカードを出す
			return getMaxCard(hand, checkLose);
		}
		return null;
	}

	// ★子の場合
	// リードカードのスートの手持ちカードが0の場合は危険カードを出す
	Card checkFollowDangerousCard(Card[] hand, boolean[] check) {
		Card trickCard = null;
		Card leadCard = main.engine.getLeadCard();
		// The suit count uses the whole hand rather than the legal flags.
		if (getSuitCount(hand, leadCard.getSuit()) > 0) {
			// リードカードのスートが手持ち内に存在する場合は処理を行わない
			return null;
		}
		// 一定の確率でミスを行う。
		if (this.checkMiss(MISS_RATE_DANGEROUS)) {
			// Unlike the other strategies, a miss here returns a random legal card rather than
			// null, so the later strategies are never tried.
			return this.getRandomCard(hand, check);
		}
		int rank;
		int trickRank = 0;
		for (int i = 0; i < hand.length; i++) {

			if (hand[i] != null && check[i]) {
				// オムニバスの重要牌は出さない
				if (!this.checkOmnibusImportantCard(hand, hand[i])) {
					// Discards the legal card with the highest checkRank that is not omnibus
					// important; the spade queen is not excluded here.
					rank = main.engine.checkRank(hand[i]);
					// 該当するカードの内最も強いカードを選ぶ。
					if (trickCard == null || rank > trickRank) {
						trickCard = hand[i];
						trickRank = rank;
					}
				}
			}
		}
		return trickCard;
	}

	// ★子の場合
	// トリックを取らないカードの内、最大ランクのカードを出す
	Card checkFollowLose(Card[] hand, boolean[] check) {
		Card trickCard = null;
		Card leadCard = main.engine.getLeadCard();
		if (getSuitCount(hand, leadCard.getSuit()) == 0) {
			// リードカードのスートが手持ち内に存在しない場合は処理を行わない
			return null;
		}
		// 一定の確率でミスをする。
		if (this.checkMiss(MISS_RATE_FOLLOW_LOSE)) {
			return null;
		}
		Card winCard = this.getTrickWinCard();
		for (int i = 0; i < hand.length; i++) {
			if (hand[i] != null && check[i]) {
				// オムニバスの重要牌は出さない
				if (!this.checkOmnibusImportantCard(hand, hand[i])) {
					// A negative result means the card loses to the current winner; of those
					// cards, the one compareRank puts highest is kept. Example: a 9 of hearts is
					// winning and the hand holds the 4, 7 and J of hearts, so the 7 is chosen.
					if (main.engine.checkTrickCard(hand[i], winCard, leadCard) < 0) {
						if (trickCard == null
								|| main.engine.compareRank(trickCard, hand[i]) < 0) {
							// 最大ランクカードを持っておく。
							trickCard = hand[i];
						}
					}
				}
			}
		}

		// 存在しない場合はnullとなる。
		return trickCard;
	}

	// ★子の場合
	// トリックを取るカードをランダムに出す
	Card checkFollowWin(Card[] hand, boolean[] check) {
		Card trickCard = null;
		Card leadCard = main.engine.getLeadCard();
		if (getSuitCount(hand, leadCard.getSuit()) == 0) {
			// リードカードのスートが手持ち内に存在しない場合は処理を行わない
			return null;
		}
		Card winCard = this.getTrickWinCard();
		boolean[] checkRandom = new boolean[hand.length];
		int checkCount = 0;
		// The first pass keeps winning cards that also pass checkSafeCardAgainstSpade and are not
		// omnibus important; the second pass, from 322, drops both filters if none were found.
		for (int i = 0; i < hand.length; i++) {

			checkRandom[i] = false;
			if (hand[i] != null && check[i]) {
				// オムニバスの重要牌は出さない
				if (!this.checkOmnibusImportantCard(hand, hand[i])) {
					if (this.checkSafeCardAgainstSpade(hand[i])) {
						if (main.engine.checkTrickCard(hand[i], winCard, leadCard) > 0) {
							checkRandom[i] = true;
							checkCount++;
						}
					}
				}
			}
		}
		if (checkCount > 0) {
			trickCard = getRandomCard(hand, checkRandom);
			// The random winner passes through checkLastPlayerCard, which may swap it for another
			// card or return null.
			return this.checkLastPlayerCard(hand, check, trickCard, winCard, leadCard);
		}
		checkCount = 0;
		for (int i = 0; i < hand.length; i++) {
			checkRandom[i] = false;
			if (hand[i] != null && check[i]) {
				// 取る場合はすべて対象
				if (main.engine.checkTrickCard(hand[i], winCard, leadCard) > 0) {
					checkRandom[i] = true;
					checkCount++;
				}
			}
		}
		if (checkCount > 0) {
			trickCard = getRandomCard(hand, checkRandom);
			return checkLastPlayerCard(hand, check, trickCard, winCard, leadCard);
		}
		return null;
	}

	// ★子の場合
	// ----------------------------------------------
	// 最後の手番でトリックを取ってしまう場合は、
	// スペードのQ以外で最大ランクのカードを出す。
	// ----------------------------------------------
	Card checkLastPlayerCard(Card[] hand,
			boolean[] check,
			Card trickCard,
			Card winCard,
			Card leadCard) {
		if (trickCard == null) {
			return null;
		}
		// 一定の確率でミスをする。
		if (this.checkMiss(MISS_RATE_LAST_PLAYER)) {
			return null;
		}
		if (this.checkLastPlayer()) {
			// When playing last, a winning card is certain to take the trick, so the highest legal
			// card other than the spade queen is played instead; if there is none, the original
			// pick stays.
			if (main.engine.checkTrickCard(trickCard, winCard, leadCard) >= 0) {
				// 取ってしまうので、手持ちの最大ランクのカードを選ぶ。
				Card maxCard = this.getMaxCardExceptSpade12(hand, check);
				if (maxCard != null) {
					return maxCard;
				}
			}
		}
		return trickCard;
	}

	// スペードのQが残っている場合はK以上、出た後はQ自身を危険なカードとみなす
	// 一定の割合でミスをする
	boolean checkSafeCardAgainstSpade(Card card) {

		// While the spade queen is unseen, spades with checkRank 13 or more fail the check; once
		// it has appeared, only the queen itself fails. About 9 percent of the time a failing card
		// is let through.
		if (this.existCardInRemaining(Card.SUIT_SPADE, 12)) {
			if (card.getSuit() == Card.SUIT_SPADE &&
					main.engine.checkRank(card) >= 13) {
				// 一定の割合でミスをする。
				if (!this.checkMiss(MISS_RATE_AGAINST_SPADE)) {
					return false;
				}
			}
		} else {
			if (card.getSuit() == Card.SUIT_SPADE &&
					card.getRank() == 12) {
				// 一定の割合でミスをする。
				if (!this.checkMiss(MISS_RATE_AGAINST_SPADE)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * True when every table slot except this player's already holds a card.
	 */
	boolean checkLastPlayer() {
		CardLayout layout = main.engine.layout;
		Card[] card = layout.getCard();
		for (int i = 0; i < card.length; i++) {
			if (i != this.direction && card[i] == null) {
				return false;
			}
		}
		return true;
	}

	int getSuitCount(Card[] hand, int targetSuit) {
		int suit;
		int count = 0;
		for (int i = 0; i < hand.length; i++) {
			if (hand[i] != null) {
				suit = hand[i].getSuit();
				if (suit == targetSuit) {
					count++;
				}
			}
		}
		return count;
	}

	boolean existSuitAndRank(Card[] card, int suit, int rank) {
		for (int i = 0; i < card.length; i++) {
			if (card[i] != null) {
				if (card[i].getSuit() == suit &&
						card[i].getRank() == rank) {
					return true;
				}
			}
		}
		return false;
	}

	boolean existPenaltyCard(Card[] card) {
		for (int i = 0; i < card.length; i++) {
			if (card[i] != null) {
				if (main.engine.checkPenaltyCard(card[i])) {
					return true;
				}
			}
		}
		return false;
	}

	Card[] getHand() {
		CardLayout layout = main.engine.layout;
		return layout.getHandByPlayer(direction);
	}

	/**
	 * Starts from the lead card and replaces it with any table card of the same suit that beats it
	 * by the engine's checkTrickCard, so off-suit cards never become the winner.
	 */
	Card getTrickWinCard() {
		CardLayout layout = main.engine.layout;
		Card leadCard = main.engine.getLeadCard();
		Card[] card = layout.getCard();
		Card winCard = leadCard;
		for (int i = 0; i < card.length; i++) {
			if (card[i] != null) {
				if (winCard.getSuit() == card[i].getSuit() &&
						main.engine.checkTrickCard(winCard, card[i], leadCard) < 0) {
					winCard = card[i];
				}
			}
		}
		return winCard;
	}

	// 合法手チェック
	int setEnableTrickCard(Card[] hand, boolean[] check) {
		int count = 0;
		for (int i = 0; i < hand.length; i++) {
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
	 * Works like getMaxCard but skips the spade queen and omnibus important cards; returns null if
	 * nothing is left.
	 */
	Card getMaxCardExceptSpade12(Card[] hand, boolean[] check) {
		Card maxCard = null;
		for (int i = 0; i < hand.length; i++) {
			if (hand[i] != null && check[i]) {
				// オムニバスの重要牌は出さない
				if (!this.checkOmnibusImportantCard(hand, hand[i])) {
					if (hand[i].getSuit() == Card.SUIT_SPADE &&
							hand[i].getRank() == 12) {
					} else {
						if (maxCard == null || compareCardRank(maxCard, hand[i]) < 0) {
							maxCard = hand[i];
						}
					}
				}
			}
		}
		return maxCard;
	}

	Card getCardExceptSpade12(Card[] hand, boolean[] check) {
		boolean[] checkRandom = new boolean[hand.length];
		int checkCount = 0;
		for (int i = 0; i < hand.length; i++) {
			checkRandom[i] = false;
			if (hand[i] != null && check[i]) {
				// オムニバスの重要牌は出さない
				if (!this.checkOmnibusImportantCard(hand, hand[i])) {
					if (hand[i].getSuit() == Card.SUIT_SPADE &&
							hand[i].getRank() == 12) {
					} else {
						checkRandom[i] = true;
						checkCount++;
					}
				}
			}
		}
		if (checkCount > 0) {
			return getRandomCard(hand, checkRandom);
		}
		// スペードのQしかない場合などはnullとなる。
		return null;
	}

	Card getMaxCard(Card[] hand, boolean[] check) {
		Card maxCard = null;
		for (int i = 0; i < hand.length; i++) {
			if (hand[i] != null && check[i]) {
				if (maxCard == null || compareCardRank(maxCard, hand[i]) < 0) {
					maxCard = hand[i];
				}
			}
		}
		return maxCard;
	}

	Card getMinCard(Card[] hand, boolean[] check) {
		Card minCard = null;
		for (int i = 0; i < hand.length; i++) {
			if (hand[i] != null && check[i]) {
				if (minCard == null || compareCardRank(minCard, hand[i]) > 0) {
					minCard = hand[i];
				}
			}
		}
		return minCard;
	}

	int compareCardRank(Card card1, Card card2) {
		int rank1 = main.engine.checkRank(card1);
		int rank2 = main.engine.checkRank(card2);
		if (rank1 > rank2) {
			return 1;
		}
		if (rank1 < rank2) {
			return -1;
		}
		return 0;
	}

	/**
	 * Deduction is considered only when the add-or-deduct setting is chosen; any other setting
	 * returns add.
	 */
	public int checkShootingMoon() {
		if (main.settings.getBtShootingMoon() != GameSettings.SHOOTING_MOON_ADD_OR_DEDUCT) {
			return BrainManager.SHOOTING_MOON_ADD;
		}
		if (this.checkPlayerShootingMoonDeduct()) {
			return BrainManager.SHOOTING_MOON_DEDUCT;
		}
		return BrainManager.SHOOTING_MOON_ADD;
	}

	// 自分の点数から引く方が有利か否か
	boolean checkPlayerShootingMoonDeduct() {
		// Deducting is chosen when this player's total is higher than at least one other player's
		// total plus that player's trick score plus the moon score. Example: 80 against 40 + 10 +
		// 26 = 76 gives deduct. A total of 0 never deducts.
		int shootingMoonScore = main.engine.getShootingMoonScore();
		int trickScore;
		int totalScore;
		int playerScore = main.engine.getTotalScore(direction);
		if (playerScore == 0) {
			// 現プレイヤーが0の場合は引くことができない
			return false;
		}
		int[] player = main.engine.getPlayerList();
		int otherScore;
		for (int i = 0; i < player.length; i++) {
			if (direction != player[i]) {
				trickScore = main.engine.getTrickScoreFromWaste(player[i]);
				totalScore = main.engine.getTotalScore(player[i]);
				otherScore = totalScore + trickScore + shootingMoonScore;
				// 加算後の他プレイヤーの点数より自分の点数が高い場合
				if (playerScore > otherScore) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Reads every table slot's suit, so all slots must hold a card. Table cards leave the unseen
	 * list, and any player other than the leader who played off the led suit is marked void in it.
	 * card and checkSuit are indexed by list position i, while the leader is compared with
	 * player[i].
	 */
	public void memoryTrick() {
		// リードのスートを出さなかったプレイヤーを記録する。
		Card[] card;
		CardLayout layout = main.engine.layout;
		card = layout.getCard();
		this.discardCardListFromRemaining(card);
		int leadPlayer = main.engine.getLeadPlayer();
		Card leadCard = main.engine.getLeadCard();
		int[] player = main.engine.getPlayerList();
		for (int i = 0; i < player.length; i++) {
			if (leadPlayer != player[i]) {
				if (leadCard.getSuit() != card[i].getSuit()) {
					checkSuit[i][leadCard.getSuit() - 1] = false;
				}
			}
		}
	}

	// ----------------------------------------------------------------------
	// 以下は残りカードのチェック
	// ----------------------------------------------------------------------

	void initRemaining() {
		main.engine.initCardList(checkRemaining);
	}

	// 出たカードを残りから削除する
	void discardCardListFromRemaining(Card[] card) {
		for (int i = 0; i < card.length; i++) {
			if (card[i] != null) {
				discardCardFromRemaining(card[i]);
			}
		}
	}

	// 一致するカードを残りから削除する。
	void discardCardFromRemaining(Card card) {
		if (card == null) {
			return;
		}
		for (int i = 0; i < checkRemaining.length; i++) {
			// A match needs the same key, suit and rank, and only the first match is cleared, so a
			// card removed earlier is ignored when it is seen again.
			if (checkRemaining[i] != null &&
					card.getKey() == checkRemaining[i].getKey() &&
					card.getSuit() == checkRemaining[i].getSuit() &&
					card.getRank() == checkRemaining[i].getRank()) {
				checkRemaining[i] = null;
				return;
			}
		}
	}

	boolean existCardInRemaining(int suit, int rank) {
		for (int i = 0; i < checkRemaining.length; i++) {
			if (checkRemaining[i] != null && checkRemaining[i].getSuit() == suit && checkRemaining[i].getRank() == rank) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Draws 1 to 100, so the result is true with a probability of (missRate - 1) percent.
	 */
	boolean checkMiss(int missRate) {
		int value = rnd.nextInt(100) + 1;
		return missRate > value;
	}

	/**
	 * Counts the candidates, draws an ordinal from 1 to total and maps it to an array index with
	 * getNextCheck. total must be positive, because Random.nextInt throws IllegalArgumentException
	 * on 0.
	 */
	Card getRandomCard(Card[] hand, boolean[] check) {
		int total = 0;
		for (int i = 0; i < hand.length; i++) {
			if (hand[i] != null && check[i]) {
				total++;
			}
		}
		int nextIndex = rnd.nextInt(total) + 1;
		int index = this.getNextCheck(check, nextIndex);
		return hand[index];
	}

	/**
	 * Returns the array index of the index-th true flag, counting from 1, or -1 if there are
	 * fewer. Example: flags false, true, false, true with index 2 give 3.
	 */
	int getNextCheck(boolean[] check, int index) {
		int count = 1;
		for (int i = 0; i < check.length; i++) {
			if (check[i]) {
				if (index == count) {
					return i;
				}
				count++;
			}
		}
		return -1;
	}

	/**
	 * Applies the spade queen rule to diamonds: while the diamond jack is unseen, diamonds with
	 * checkRank 12 or more are held back; once it has appeared, only the jack itself is held back.
	 */
	boolean checkOmnibusImportantCard(Card[] hand, Card card) {
		if (!main.settings.getBtOmnibus()) {
			return false;
		}
		// ダイヤのJが残っている場合はQ以上、出た後はJ自身を重要牌とする
		if (this.existCardInRemaining(Card.SUIT_DIAMOND, 11)) {
			if (card.getSuit() == Card.SUIT_DIAMOND &&
					main.engine.checkRank(card) >= 12) {
				return true;
			}

		} else {
			if (card.getSuit() == Card.SUIT_DIAMOND &&
					card.getRank() == 11) {
				return true;
			}
		}
		return false;
	}
}
