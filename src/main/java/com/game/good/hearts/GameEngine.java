/*
 * Runs the rules and scoring of a four-player Hearts game on top of a CardLayout that holds each
 * player's hand, trick card, waste pile and open row. A deal starts from newgame or changeDealer,
 * which pick the dealer, reset the turn and clear the per-deal state through initGame; shuffle
 * then deals a freshly shuffled deck into the layout. During play, enableCardTrick checks each
 * card against the lead, first-trick and heart rules, and checkTrick picks the winner once all
 * four trick cards are on the table. At the end of a deal, setPenaltyCardList moves point cards
 * face up into the open rows, and setScore or setRevoke adds that deal's points to the running
 * totals. getGameRanking and checkGameWinner rank the players once checkGameEnd reports that
 * someone has reached the limit.
 */
package com.game.good.hearts;

import java.util.Random;

public class GameEngine {
	final static int	MAX_PLAYER_COUNT			= 4;
	final static int	CARD_SUIT_COUNT				= 4;
	final static int	CARD_SEQ_COUNT				= 13;
	final static int	CARD_COUNT					= CARD_SUIT_COUNT * CARD_SEQ_COUNT;
	/**
	 * With 52 cards and 4 players this is 13, and a hand holding this many cards marks the first
	 * trick in enableCardTrick.
	 */
	final static int	CARD_HAND_COUNT				= CARD_COUNT / MAX_PLAYER_COUNT;
	final static int	CARD_EXCHANGE_COUNT			= 3;
	/**
	 * This is the 13 hearts plus the spade queen, so a player whose open row holds this many
	 * penalty cards has taken every one.
	 */
	final static int	COUNT_PENALTY				= 14;
	
	/**
	 * Player ids run clockwise from 0 to 3 and are used directly as indexes into totalScore,
	 * trickScore and the layout's per-player rows.
	 */
	final static int	PLAYERS						= 0;
	final static int	PLAYERW						= 1;
	final static int	PLAYERN						= 2;
	final static int	PLAYERE						= 3;
	final static int	NOPLAYER					= -1;
	
	/**
	 * shuffleCard makes this many random pair swaps, and interleaves the deck every SHUFFLE_COUNT2
	 * swaps.
	 */
	final static int	SHUFFLE_COUNT1 				= 60000;
	final static int	SHUFFLE_COUNT2 				= 1000;
	
	final static int	STATE_SETTINGS				= -1;
	final static int	STATE_NONE					= 0;
	final static int	STATE_DEAL					= 1;

	final static int	STATE_SELECT				= 2;
	final static int	STATE_SELECT_MOVE			= 3;
	final static int	STATE_EXCHANGE				= 4;
	final static int	STATE_EXCHANGE_MOVE			= 5;
	final static int	STATE_TRICK					= 6;
	final static int	STATE_TRICK_MOVE			= 7;
	final static int	STATE_TRICK_CHECK			= 8;
	final static int	STATE_TRICK_CHECK_MOVE		= 9;
	final static int	STATE_SHOOTING_MOON			= 10;
	final static int	STATE_SCORE					= 11;
	final static int	STATE_REVOKE				= 12;

	/**
	 * These are the results of enableCardTrick: OK allows the card, and each NG value names the
	 * rule that refused it.
	 */
	final static int	ENABLE_OK					= 1;
	final static int	ENABLE_NG_SUIT				= 2;
	final static int	ENABLE_NG_FIRST				= 3;
	final static int	ENABLE_NG_PENALTY			= 4;
	final static int	ENABLE_NG_HEART				= 5;
	
	final static int	REVOKE_PENALTY_POINT		= 26;	//1 + 13 + 12
	final static int	SHOOTING_MOON_SMALL_SLAM	= 26;	//1 + 13 + 12
	final static int	SHOOTING_MOON_GRAND_SLAM	= 36;	//1 + 13 + 12 + 10
	
	final static int	GAME_END_PENALTY			= 100;

	Main				main;
	CardLayout			layout;
	Random				rnd;

	/**
	 * Holds one of the STATE_ values, and initGame and changeDealer reset it to STATE_NONE.
	 */
	int					state;

	int 				dealer;
	int 				deals;
	int 				turn;
	int[] 				totalScore = new int[MAX_PLAYER_COUNT];

	/**
	 * Becomes true once checkBreakSuit sees a breaking card on the table, and initDeal sets it
	 * back to false; while it is false, a heart may only be led from a hand that holds nothing but
	 * hearts.
	 */
	boolean				breakSuit;
	/**
	 * Stays NOPLAYER until a card is led in the current trick; enableCardTrick uses it to tell a
	 * lead from a follow.
	 */
	int 				leadPlayer;
	
	boolean[]			passPlayer = new boolean[MAX_PLAYER_COUNT];

	/**
	 * Points for the current deal, indexed by player id and filled by setScore or setRevoke before
	 * they are added to totalScore.
	 */
	int[]				trickScore = new int[MAX_PLAYER_COUNT];
	int 				trickWinner;
	/**
	 * When true, a player who shoots the moon scores 0 and the others get the moon score; when
	 * false, the shooter's score is reduced by it instead.
	 */
	boolean 			shootingMoonAdd;

	public GameEngine(Main main) {
		this.main = main;
		layout = new CardLayout();
		rnd = new Random();
	}

	/**
	 * Fills the 52 cards face down, suit by suit, with key (suit - 1) * 13 + rank. For example,
	 * suit 2 rank 5 gets key 18, so keys run from 1 to 52 with none repeated.
	 */
	public void initCardList(Card[] list) {
	int i;
	int j;
	Card c;
	int k = 0;
	
		for (i = 1; i <= CARD_SUIT_COUNT; i++) {
			for (j = 1; j <= CARD_SEQ_COUNT; j++) {
				c = new Card();
				c.setKey(k + 1);
				c.setSuit(i);
				c.setRank(j);
				c.setReverse(true);
				list[k] = c;
				k++;
			}
		}
	}

	/**
	 * Lays out the deck in order without shuffling; newgame uses this before the first deal is
	 * shuffled.
	 */
	public void initLayout() {
	Card[] list = new Card[CARD_COUNT];

		initCardList(list);
		layout.setLayout(list);
	}

	public void initRandom() {
	Card[] list = new Card[CARD_COUNT];

		initCardList(list);		
		shuffleCard(list);
		layout.setLayout(list);
	}
	
	/**
	 * Mixes the deck in place by random pair swaps, and before every 1000th swap (i = 0, 1000,
	 * ..., 59000, so 60 times) splits the deck and interleaves the halves.
	 */
	public void shuffleCard(Card[] list) {
	int i;
	int x1;
	int x2;
	Card c;
		for (i = 0; i < SHUFFLE_COUNT1; i++){
			//ランダムに入れ替え
			x1 = rnd.nextInt(list.length);
			x2 = rnd.nextInt(list.length);
			
			if (x1 != x2){
				c = list[x1];
				list[x1] = list[x2];
				list[x2] = c;
			}
			
			if (i % SHUFFLE_COUNT2 == 0) {
			int copyIndex = 0;
			int index = 0;
			int j = 0;			

				Card[] newList = new Card[list.length];
				
				//交互に配列に移動
				for (j = 0; j < newList.length; j = j + 2) {
					newList[j] = list[index];
					index++;
				}
				
				for (j = 1; j < newList.length; j = j + 2) {
					newList[j] = list[index];
					index++;
				}
				
				//移動した内容を元に戻す
				for (j = 0; j < list.length; j++) {
					list[j] = newList[copyIndex];
					copyIndex++;
				}
			}
		}
	}
	
	public CardLayout getCardLayout() {
		return layout;
	}

	/**
	 * Resets the deal count and totals before initDealer, because the clockwise dealer choice and
	 * the per-deal state depend on a clean start.
	 */
	public void newgame() {
		deals = 1;
		for (int i = 0; i < totalScore.length; i++) {
			totalScore[i] = 0;
		}

		initDealer();
		initLayout();
	}
	
	/**
	 * Clears every piece of per-deal and per-trick state; it must run before a new deal, and each
	 * dealer change calls it.
	 */
	public void initGame() {
		state = STATE_NONE;
		for (int i = 0; i < passPlayer.length; i++) {
			passPlayer[i] = false;
		}
		for (int i = 0; i < trickScore.length; i++) {
			trickScore[i] = 0;
		}
		leadPlayer = NOPLAYER;
		trickWinner = NOPLAYER;
		initDeal();
		initTrick();
	}

	public void initDeal() {
		breakSuit = false;
		shootingMoonAdd = true;
	}

	public int getDeals() {
		return deals;
	}

	public void setDeals(int value) {
		deals = value;
	}
	
	public void setNextDeal() {
		deals++;
	}
	
	public void initTrick() {
		leadPlayer = NOPLAYER;
	}

	public void shuffle() {
		initRandom();
	}

	public int getState() {
		return state;
	}
	
	public void setState(int value) {
		state = value;
	}

	public int getDealer() {
		return dealer;
	}

	/**
	 * Setting the dealer also resets the turn and the per-deal state, so calling this in the
	 * middle of a deal discards that deal's progress.
	 */
	public void setDealer(int value) {
		dealer = value;
		
		initTurn();
		initGame();
	}
	
	public void initDealer() {
	int playerId;
	long total;
	
		// The clockwise option rotates the first dealer with the number of games recorded for this
		// player: a total of 5 gives 5 % 4 = 1, which is West, and any remainder other than 0, 1
		// or 2 picks East.
		switch(main.settings.getFirstDealer()) {
		case GameSettings.FIRST_DEALER_CLOCKWISE:
			// 対戦数に応じてディーラーを決める
			playerId = main.stats.getPlayerID(main.settings);
			total = main.stats.getTotal(playerId);
			if (total % MAX_PLAYER_COUNT == 0) {
				dealer = PLAYERS;
			} else if (total % MAX_PLAYER_COUNT == 1) {
				dealer = PLAYERW;
			} else if (total % MAX_PLAYER_COUNT == 2) {
				dealer = PLAYERN;
			} else {
				dealer = PLAYERE;
			}
			break;
		case GameSettings.FIRST_DEALER_PLAYER:
			dealer = PLAYERS;
			break;
		case GameSettings.FIRST_DEALER_AI_WEST:
			dealer = PLAYERW;
			break;
		case GameSettings.FIRST_DEALER_AI_NORTH:
			dealer = PLAYERN;
			break;
		case GameSettings.FIRST_DEALER_AI_EAST:
			dealer = PLAYERE;
			break;
		case GameSettings.FIRST_DEALER_RANDOM:
			dealer = rnd.nextInt(MAX_PLAYER_COUNT);
			break;
		}
			
		initTurn();
		initGame();
	}

	/**
	 * Passes the deal clockwise and restarts the per-deal state, like setDealer.
	 */
	public void changeDealer() {
		state = STATE_NONE;
		dealer = getNextPlayer(dealer);
		initTurn();
		initGame();
	}
	
	public void initTurn() {
		turn = dealer;
	}

	public int getTurn() {
		return turn;
	}

	public void setTurn(int player) {
		turn = player;
	}

	public void changeTurn() {
		turn = getNextPlayer(turn);
	}

	/**
	 * The forehand is the player to the dealer's left, the next one clockwise.
	 */
	public int getForehand() {
		return getNextPlayer(dealer);
	}

	/**
	 * Seats go S, W, N, E and back to S; any value outside 0 to 2, NOPLAYER included, gives S.
	 */
	public int getNextPlayer(int player) {
	int next;
	
		if (player == PLAYERS) {
			next = PLAYERW;
		} else if (player == PLAYERW) {
			next = PLAYERN;
		} else if (player == PLAYERN) {
			next = PLAYERE;
		} else {
			next = PLAYERS;
		}

		return next;
	}
	
	/**
	 * Order 1 is the dealer, and each step after that moves one seat clockwise, so order 3 with
	 * dealer W gives E; order 1 or less returns the dealer.
	 */
	public int getPlayerByOrder(int order) {
	int player = dealer;

		for (int i = 0; i < order - 1; i++) {
			player = getNextPlayer(player);
		}
		
		return player;
	}

	public int[] getPlayerList() {
	int[] player = new int[MAX_PLAYER_COUNT];

		player[0] = PLAYERS;
		player[1] = PLAYERW;
		player[2] = PLAYERN;
		player[3] = PLAYERE;
		
		return player;
	}
	
	public int[] getBrainPlayerList() {
	int[] player = new int[MAX_PLAYER_COUNT - 1];

		player[0] = PLAYERW;
		player[1] = PLAYERN;
		player[2] = PLAYERE;
		
		return player;
	}
	
	/**
	 * Adds the pass offset from getExchangePlayer to the player's seat and wraps it at 4. For
	 * example, an offset of W (1) from E (3) gives 4 - 4 = 0, which is S. With no passing it
	 * returns NOPLAYER.
	 */
	public int getExchangePlayerByPlayer(int player) {
	int result = NOPLAYER;
	int exchangePlayer;
	
		exchangePlayer = getExchangePlayer();
		if (exchangePlayer != NOPLAYER) {
			exchangePlayer += player;
			if (exchangePlayer >= MAX_PLAYER_COUNT){
				exchangePlayer -= MAX_PLAYER_COUNT;
			}
			result = exchangePlayer;
		}

		return result;
	}
	
	/**
	 * The result is a seat offset, not an absolute seat. In standard mode deals 1, 2, 3 and 4 pass
	 * by offsets 1, 3 and 2 and then not at all, and the cycle repeats with deals % 4.
	 */
	public int getExchangePlayer() {
	int result = NOPLAYER;

		if (main.settings.getBtExchange() == GameSettings.EXCHANGE_STANDARD){
			// ディール毎に交換相手を変える
			switch(deals % 4) {
				case 1:
					result = PLAYERW;
					break;
				case 2:
					result = PLAYERE;
					break;
				case 3:
					result = PLAYERN;
					break;
				case 0:
					break;
			}
		} else if (main.settings.getBtExchange() == GameSettings.EXCHANGE_LEFT){
			result = PLAYERW;
		} else if (main.settings.getBtExchange() == GameSettings.EXCHANGE_RIGHT){
			result = PLAYERE;
		} else if (main.settings.getBtExchange() == GameSettings.EXCHANGE_OPPOSITE){
			result = PLAYERN;
		} else if (main.settings.getBtExchange() == GameSettings.EXCHANGE_NONE){
		}
		
		return result;
	}
	
	/**
	 * Under the two-of-clubs rule this scans S, W, N and E in turn and returns the first holder of
	 * that card, or NOPLAYER once no hand holds it. Otherwise the forehand leads.
	 */
	public int getFirstPlayer(){
	Card[] hand;
	int[] player = getPlayerList();

		if (main.settings.getBtFirstTrick() != GameSettings.FIRST_TRICK_FOREHAND){
			// 手札にクラブの2を持っている場合、そのプレイヤから
			for (int i = 0; i < player.length; i++){
				hand = getHandByPlayer(player[i]);
				for (int j = 0; j < hand.length; j++){
					if (hand[j] != null)
						if (checkFirstCard(hand[j])) {
							return player[i];
						}
				}
			}
			return NOPLAYER;
		}
		else{
			// ディーラーの左隣から
			return getForehand();
		}
	}

	public boolean checkFirstCard(Card card) {
		if (card.getSuit() == Card.SUIT_CLUB && card.getRank() == 2) {
			return true;
		}
		return false;
	}

	/**
	 * For each non-empty waste pile, sorts it and then moves hearts, the spade queen and, when
	 * omnibus is on, the diamond jack face up into that player's open row from slot 0. The rest
	 * are rebuilt into a new pile. The open row must have room for every moved card.
	 */
	public void setPenaltyCardList() {
	int p;
	int i;
	int k;
	Card[] list;
	CardPile[] waste = layout.getWaste();
	Card[][] open = layout.getOpen();

		for (p = 0; p < waste.length; p++) {
			list = waste[p].getCardList();
			if (list.length != 0) {
				list = getSortedList(list);
				CardPile pile = new CardPile();
				k = 0;
				for (i = 0; i < list.length; i++){
					if (checkPenaltyCard(list[i])
						|| (main.settings.getBtOmnibus() && checkOmnibusCard(list[i]))){
						list[i].setReverse(false);
						open[p][k] = list[i];
						k++;
					}
					else{
						pile.pushCard(list[i]);
					}
				}
				waste[p] = pile;
			}
		}
	}
	
	public boolean checkPenaltyCard(Card card) {
		if (card.getSuit() == Card.SUIT_HEART || (card.getSuit() == Card.SUIT_SPADE && card.getRank() == 12)) {
			return true;
		}
		return false;
	}

	public boolean checkOmnibusCard(Card card){
		if (card.getSuit() == Card.SUIT_DIAMOND && card.getRank() == 11){
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the first seat, in S, W, N, E order, whose open row holds all 14 penalty cards; the
	 * diamond jack does not count toward this.
	 */
	public int checkShootingMoonPlayer(){
	int[] player = getPlayerList();
	
		for (int i = 0; i < player.length; i++){
			if (containsAllPenaltyCards(player[i])){
				return player[i];
			}
		}
		
		return NOPLAYER;
	}	
	
	public void setShootingMoonAdd(boolean value){
		shootingMoonAdd = value;
	}
	
	public boolean containsAllPenaltyCards(int player){
	int count = 0;
	Card[] list = layout.getOpenByPlayer(player);
	
		for (int k = 0; k < list.length; k++){
			if (list[k] != null){
				if (checkPenaltyCard(list[k])){
					count++;
				}
			}
		}
		if (count == COUNT_PENALTY){
			return true;
		}
		else{
			return false;
		}
	}
	
	/**
	 * The score is 26, or 36 when omnibus is on and the shooter's open row also holds the diamond
	 * jack.
	 */
	public int getShootingMoonScore(){
	int score = SHOOTING_MOON_SMALL_SLAM;
	
		if (main.settings.getBtOmnibus()){
		int player = checkShootingMoonPlayer();
		Card[] list = layout.getOpenByPlayer(player);
		
			for (int k = 0; k < list.length; k++){
				if (list[k] != null){
					if (checkOmnibusCard(list[k])){
						score = SHOOTING_MOON_GRAND_SLAM;
						break;
					}
				}
			}
		}
		
		return score;
	}
	
	/**
	 * Adds the points in both the open row and the rest of the waste, so the total is the same
	 * whether or not setPenaltyCardList has already moved the point cards.
	 */
	public int getTrickScoreFromWaste(int player){
	int point = 0;
	Card[] open;
	Card[] waste;

		open = layout.getOpenByPlayer(player);
		point += getTrickPoint(open);

		waste = layout.getWasteByPlayer(player).getCardList();
		point += getTrickPoint(waste);
		
		return point;
	}
	
	public int getTrickScore(int player) {
		return trickScore[player];
	}

	public int getTotalScore(int player) {
		return totalScore[player];
	}

	/**
	 * Without a moon shot, each player scores their own card points. With one, the moon score
	 * replaces the card points as shootingMoonAdd chooses. The index i equals the player id
	 * because getPlayerList returns 0 to 3 in order.
	 */
	public void setScore() {
	int[] player = getPlayerList();	
	int shootingMoonPlayer = checkShootingMoonPlayer();
	
		if (shootingMoonPlayer == NOPLAYER){
			for (int i = 0; i < player.length; i++){
				trickScore[i] = getTrickScoreFromWaste(player[i]);
			}
		}
		else{
			if (shootingMoonAdd == false){
				for (int i = 0; i < player.length; i++){
					trickScore[i] = 0;
				}
				trickScore[shootingMoonPlayer] = -getShootingMoonScore();
			}
			else{
				for(int k = 0; k < player.length; k++){
					if (player[k] == shootingMoonPlayer)
						trickScore[k] = 0;
					else
						trickScore[k] = getShootingMoonScore();
				}
			}
		}
		
		for (int i = 0; i < player.length; i++) {
			totalScore[i] += trickScore[i];
		}
	}

	/**
	 * Under the 26 rule, only the revoking player's deal score is set to 26. Otherwise the revoker
	 * gets 0 and each other player gets -26. Every trickScore entry is then added to the totals.
	 */
	public void setRevoke(int revokingPlayer){
	int[] player = getPlayerList();	
	
		if (main.settings.getBtRevoke() == GameSettings.REVOKE_26){
			trickScore[player[revokingPlayer]] = REVOKE_PENALTY_POINT;
		}
		else{
			for (int i = 0; i < player.length; i++){
				if (revokingPlayer == player[i]){
					trickScore[i] = 0;
				}
				else{
					trickScore[i] = -REVOKE_PENALTY_POINT;
				}
			}
		}

		for (int i = 0; i < player.length; i++) {
			totalScore[i] += trickScore[i];
		}
	}

	/**
	 * Sorts a copy of the totals in ascending order, carrying the seat ids along, then gives dense
	 * ranks from 1 with lowest first. For example, S=40, W=25, N=40, E=60 gives W 1, S 2, N 2, E
	 * 3.
	 */
	public int[] getGameRanking() {
	int i;
	int j;
	int s;
	int t;	
	int check;
	int rank;
	int[] ranking;
	int[] player = getPlayerList();
	int[] score = new int[player.length];

		for (i = 0; i < score.length; i++) {
			score[i] = totalScore[i];
		}
		
		for (i = 1; i < score.length; i++) {
			for (j = i; j > 0; j--) {
				if (score[j] < score[j-1]){
					s = score[j];
					score[j] = score[j-1];
					score[j-1] = s;

					t = player[j];
					player[j] = player[j-1];
					player[j-1] = t;
				}
				else{
					break;
				}
			}
		}
				
		rank = 0;
		// Starting one below the lowest score makes the first entry raise the rank to 1; tied
		// scores then share the rank.
		check = score[0] - 1;
		ranking = new int[player.length];
		for (i = 0; i < player.length; i++) {
			if (check < score[i]) {
				check = score[i];
				rank++;
			}
			ranking[player[i]] = rank;
		}
		
		return ranking;
	}
	
	/**
	 * The index of the single player ranked 1 is returned, while a tie for first gives NOPLAYER.
	 */
	public int checkGameWinner(int[] ranking) {
		int winner = NOPLAYER;
		int count = 0;
		for (int i = 0; i < ranking.length; i++) {
			if (ranking[i] == 1) {
				winner = i;
				count++;
			}
		}
		if (count >= 2)
			winner = NOPLAYER;
		
		return winner;
	}

	public boolean checkGameEnd() {
		for (int i = 0; i < totalScore.length; i++) {
			if (totalScore[i] >= GAME_END_PENALTY) {
				return true;
			}
		}		

		return false;
	}

	public int getTrickPoint(Card[] card){
	int point = 0;
	
		for (int i = 0; i < card.length; i++){
			if (card[i] != null){
				point += getCardPoint(card[i]);
			}
		}
		
		return point;
	}
	
	/**
	 * A heart scores 1 and the spade queen 13; with omnibus on, the diamond jack scores -10 and
	 * every other card scores 0.
	 */
	public int getCardPoint(Card card) {
		if (card.getSuit() == Card.SUIT_HEART)
			return 1;
		else if (card.getSuit() == Card.SUIT_SPADE && card.getRank() == 12)
			return 13;
		else if (main.settings.getBtOmnibus() && checkOmnibusCard(card))
			return -10;
		else
			return 0;
	}

	public int getHandCount(){
	Card[] hand = getHandByPlayer(turn);

		return getHandCount(hand);
	}

	public int getHandCountByPlayer(int player){
	Card[] hand = layout.getHandByPlayer(player);

		return getHandCount(hand);
	}
	
	public int getHandCount(Card[] hand){
	int count = 0;
	
		for (int i = 0; i < hand.length; i++){
			if (hand[i] != null){
				count++;
			}
		}
		
		return count;
	}

	public Card[] getHand() {
		return getHandByPlayer(turn);
	}

	public Card[] getHandByPlayer(int player) {
		return layout.getHandByPlayer(player);
	}

	public CardPile getWaste() {
		return getWasteByPlayer(turn);
	}
	
	public CardPile getWasteByPlayer(int player){
		return layout.getWasteByPlayer(player);
	}
	
	public boolean checkTrickEnd(){
		return layout.isEnd();
	}

	public int getTrickWinner() {
		return trickWinner;
	}

	public void setTrickWinner(int player) {
		trickWinner = player;
	}
	
	/**
	 * Updates the broken-heart flag first, then keeps a running winner that starts at S and is
	 * replaced whenever checkTrickCard ranks the new card higher. All four trick cards must be
	 * present. For example, if W leads the club 5, S plays the heart ace, N the club king and E
	 * the club 2, then W beats S, N beats W, and N stays ahead of E.
	 */
	public int checkTrick(){
	int i;
	Card leadCard;
	Card card1;
	Card card2;
	int[] player = getPlayerList();
	int winner = PLAYERS;
	
		checkBreakSuit();
		leadCard = getLeadCard();
		
		for (i = 0; i < player.length; i++){
			if (winner != player[i]){
				card1 = getTrickCard(winner);
				card2 = getTrickCard(player[i]);
				if (checkTrickCard(card1, card2, leadCard) < 0){
					winner = player[i];
				}
			}
		}
		
		trickWinner = winner;
		
		return winner; 
	}
	
	/**
	 * When the suits match, the higher rank wins with the ace high. When they differ, the lead
	 * suit wins. If neither card follows the lead, the result is 0, so the current winner stays.
	 */
	public int checkTrickCard(Card card1, Card card2, Card leadCard){
	int rank1;
	int rank2;
	
		if (card1.getSuit() == card2.getSuit()){
			rank1 = checkRank(card1);
			rank2 = checkRank(card2);
			if (rank1 > rank2){
				return 1;
			}
			else if (rank1 < rank2){
				return -1;
			}
		}
		else{
			if (card1.getSuit() == leadCard.getSuit()){
				return 1;
			}
			else if (card2.getSuit() == leadCard.getSuit()){
				return -1;
			}
		}

		return 0;
	}

	/**
	 * Reads every trick card, so all four must be set. With the breaking-hearts option, the spade
	 * queen also breaks hearts; otherwise only a heart does.
	 */
	public void checkBreakSuit(){
	int i;
	Card[] card;
	
		if (breakSuit == false){
			card = layout.getCard();
			for (i = 0; i < card.length; i++){
				if (main.settings.getBtBreakingHearts()){
					if (checkPenaltyCard(card[i])) {
						breakSuit = true;
					}
				}
				else{
					if (card[i].getSuit() == Card.SUIT_HEART) {
						breakSuit = true;
					}
				}
			}
		}
	}

	public Card getTrickCard(){
		return getTrickCard(turn);
	}

	public Card getTrickCard(int player){
		return layout.getCardByPlayer(player);
	}
	
	public void setTrickCard(int player, Card card){
	Card[] trickCard = layout.getCard();
	
		trickCard[player] = card;
	}
	
	public int getLeadPlayer(){
		return leadPlayer;
	}
	
	public void setLeadPlayer(int player){
		leadPlayer = player;
	}
	
	/**
	 * True while no player has a card on the table, that is, before anyone has led this trick.
	 */
	public boolean checkLead(){
	int i;
	Card card; 
	int[] player = getPlayerList();
	
		for (i = 0; i < player.length; i++){
			card = layout.getCardByPlayer(player[i]);
			if (card != null){
				return false;
			}
		}
		return true;
	}
	
	public Card getLeadCard(){
		return getTrickCard(leadPlayer);
	}

	/**
	 * On a lead, the first trick with a full 13-card hand applies either the two-of-clubs rule or
	 * the penalty-card rule, then unbroken hearts are refused unless the hand is all hearts. On a
	 * follow, suit must be followed first, then on the first trick penalty cards are held back.
	 */
	public int enableCardTrick(int index){
	Card[] hand = getHand();

		if (leadPlayer == NOPLAYER){
			//リードの場合
			
			//最初のトリックの場合
			if (getHandCount(hand) == CARD_HAND_COUNT){
				if (main.settings.getBtFirstTrick() == GameSettings.FIRST_TRICK_TWO_OF_CLUB){
					//クラブの2以外は出せない
					if (checkFirstCard(hand[index]) == false){
						return ENABLE_NG_FIRST;
					}
				}
				else if (main.settings.getBtPenaltyCard() == GameSettings.PENALTY_CARD_ENABLE)
					//最初の親はペナルティカードを持っていても、他にカードが無いような場合のみリード可能
					if (checkPenaltyCard(hand[index]) && checkPenaltyCardAll(hand) == false){
						return ENABLE_NG_PENALTY;
					}
			}
			
			if (breakSuit == false && hand[index].getSuit() == Card.SUIT_HEART){
				//ハートを出していない場合は、ハートは出せない。ハートしか持っていない場合はOK
				if (checkHeartCardAll(hand) == false){
					return ENABLE_NG_HEART;
				}
			}
		}
		else{
		//フォローの場合
		int enable;
		Card leadCard = getLeadCard();
		
			enable = enableCardTrick(hand, hand[index], leadCard);
			if (enable != ENABLE_OK){
				return enable;
			}

			//手札が13枚の場合
			if ((main.settings.getBtPenaltyCard() == GameSettings.PENALTY_CARD_ENABLE) && (getHandCount(hand) == CARD_HAND_COUNT)){
				//ペナルティカードは場に出してはいけない
				if (checkPenaltyCard(hand[index])){
					if (main.settings.getBtFirstTrick() == GameSettings.FIRST_TRICK_TWO_OF_CLUB){
						//ペナルティカードしか持っていない場合のみ出せる
						if (checkPenaltyCardAll(hand) == false){
							return ENABLE_NG_PENALTY;
						}
					}
					else if (checkPenaltyCardForehand(hand, hand[index], leadCard) == false){
						return ENABLE_NG_PENALTY;
					}
				}
			}
		}

		return ENABLE_OK;
	}

	/**
	 * On the first trick, a penalty card may follow when the hand holds only penalty cards, when
	 * hearts were led and it is a heart, or when spades were led and it is the hand's last spade.
	 */
	boolean checkPenaltyCardForehand(Card[] hand, Card card, Card leadCard) {
		if (checkPenaltyCardAll(hand) 
			|| (leadCard.getSuit() == Card.SUIT_HEART && card.getSuit() == Card.SUIT_HEART)
			|| (leadCard.getSuit() == Card.SUIT_SPADE && card.getSuit() == Card.SUIT_SPADE && getSuitCount(hand, Card.SUIT_SPADE) == 1)) {
			return true;
		}
		return false;
	}

	/**
	 * A card off the lead suit is refused only while the hand still holds that suit.
	 */
	public int enableCardTrick(Card[] hand, Card card, Card leadCard){
		if (card.getSuit() != leadCard.getSuit()){
			if (haveSuit(hand, leadCard.getSuit())){
				return ENABLE_NG_SUIT;
			}
		}

		return ENABLE_OK;
	}
	
	public boolean haveSuit(Card[] hand, int suit){
	int i;
	
		for (i = 0; i < hand.length; i++){
			if (hand[i] != null){
				if (hand[i].getSuit() == suit){
					return true;
				}
			}
		}
		return false;
	}

	public int getSuitCount(Card[] hand, int suit){
	int i;
	int count = 0;
	
		for (i = 0; i < hand.length; i++){
			if (hand[i] != null){
				if (hand[i].getSuit() == suit){
					count++;
				}
			}
		}

		return count;
	}
	
	/**
	 * Null slots are skipped, so a hand with no cards counts as all penalty cards and returns
	 * true.
	 */
	public boolean checkPenaltyCardAll(Card[] hand){
	int i;

		for (i = 0; i < hand.length; i++){
			if (hand[i] == null){
			}
			else{
				if (checkPenaltyCard(hand[i]) == false){
					return false;
				}
			}
		}
		return true;
	}

	public boolean checkHeartCardAll(Card[] hand){
	int i;

		for (i = 0; i < hand.length; i++){
			if (hand[i] == null){
			}
			else{
				if (hand[i].getSuit() != Card.SUIT_HEART){
					return false;
				}
			}
		}
		return true;
	}

	
	public int compareRank(Card card1, Card card2) {
	int rank1;
	int rank2;

		rank1 = checkRank(card1);
		rank2 = checkRank(card2);
		if (rank1 == rank2) {
			return 0;
		} else if (rank1 > rank2) {
			return 1;
		} else {
			return -1;
		}
	}

	/**
	 * The ace is raised from 1 to 14 so that it outranks the king (13) in every comparison.
	 */
	public int checkRank(Card card) {
	int rank = card.getRank();

		// エースは最上位
		if (rank == 1) {
			rank = 14;
		}
		return rank;
	}

	int compareSuitOrder(Card card1, Card card2) {
	int order1;
	int order2;

		order1 = checkSuitOrder(card1);
		order2 = checkSuitOrder(card2);
		if (order1 == order2) {
			return 0;
		} else if (order1 > order2) {
			return 1;
		} else {
			return -1;
		}
	}

	/**
	 * The suit order for sorting is club 1, diamond 2, spade 3 and heart 4, and any other suit
	 * gets 0.
	 */
	int checkSuitOrder(Card card) {
	int order;

		switch (card.getSuit()) {
		case Card.SUIT_SPADE:
			order = 3;
			break;
		case Card.SUIT_HEART:
			order = 4;
			break;
		case Card.SUIT_DIAMOND:
			order = 2;
			break;
		case Card.SUIT_CLUB:
			order = 1;
			break;
		default:
			order = 0;
		}
		return order;
	}

	public Card[] getSortedHand(Card[] hand){
	int sortType = main.settings.getAutoSort();
	
		return getSortedHand(hand, sortType, true);
	}
	
	/**
	 * Packs the non-null cards into a 13-slot array, so the hand must hold at most 13 cards. It
	 * then insertion-sorts them by suit order and rank with the ace high, either ascending or
	 * descending. When shrink is set, it trims the array to the card count.
	 */
	public Card[] getSortedHand(Card[] hand, int sortType, boolean shrink) {
	int i;
	int j;
	Card c;
	Card[] order;
	boolean check;
	int orderCount = 0;

		order = new Card[CARD_HAND_COUNT];

		for (i = 0; i < hand.length; i++) {
			if (hand[i] != null) {
				order[orderCount] = hand[i];
				orderCount++;
			}
		}

		if (sortType != GameSettings.SORT_DISABLE) {
			for (i = 1; i < orderCount; i++) {
				for (j = i; j > 0; j--) {
					check = false;
					if (sortType == GameSettings.SORT_DESCENDING) {
						if (compareSuitAndRank(order[j - 1], order[j]) < 0) {
							check = true;
						}
					} else {
						if (compareSuitAndRank(order[j - 1], order[j]) > 0) {
							check = true;
						}
					}
					if (check == true) {
						c = order[j - 1];
						order[j - 1] = order[j];
						order[j] = c;
					} else {
						break;
					}
				}
			}
		}

		if (shrink == true) {
		Card[] result = new Card[orderCount];

			for (i = 0; i < orderCount; i++) {
				result[i] = order[i];
			}

			order = result;
		}

		return order;
	}

	/**
	 * Returns 1 when card1 sorts after card2, -1 when it sorts before, and 0 when both suit and
	 * rank match.
	 */
	public int compareSuitAndRank(Card card1, Card card2) {
	int order1;
	int order2;
	int result = 1;

		order1 = checkSuitOrder(card1);
		order2 = checkSuitOrder(card2);
		if (order1 > order2) {
		} else if (order1 < order2) {
			result = -1;
		} else {
			order1 = checkRank(card1);
			order2 = checkRank(card2);
			if (order1 > order2) {
			} else if (order1 < order2) {
				result = -1;
			} else {
				result = 0;
			}
		}

		return result;
	}

	/**
	 * Sorts a copy in ascending order with comparePenaltyRank, which uses the raw rank so the ace
	 * sorts lowest. Every entry must be non-null.
	 */
	public Card[] getSortedList(Card[] list) {
	int i;
	int j;
	Card c;
	Card[] order;

		order = new Card[list.length];

		for (i = 0; i < list.length; i++) {
			order[i] = list[i];
		}

		for (i = 1; i < list.length; i++) {
			for (j = i; j > 0; j--) {
				if (comparePenaltyRank(order[j - 1], order[j]) > 0) {
					c = order[j - 1];
					order[j - 1] = order[j];
					order[j] = c;
				} else {
					break;
				}
			}
		}

		return order;
	}

	public int comparePenaltyRank(Card card1, Card card2) {
	int order1;
	int order2;
	int result = 1;

		order1 = checkSuitOrder(card1);
		order2 = checkSuitOrder(card2);
		if (order1 > order2) {
		} else if (order1 < order2) {
			result = -1;
		} else {
			order1 = card1.getRank();
			order2 = card2.getRank();
			if (order1 > order2) {
			} else if (order1 < order2) {
				result = -1;
			} else {
				result = 0;
			}
		}

		return result;
	}

	/**
	 * The slot at index i must hold a card.
	 */
	public int getHandKeyFromIndex(int i) {
	Card[] hand = getHand();

		return hand[i].getKey();
	}

	/**
	 * Returns 0 when no card in the current hand has the key, the same value as a match in slot 0.
	 */
	public int getHandIndexFromKey(int key) {
	int i;
	Card[] hand = getHand();

		for (i = 0; i < hand.length; i++) {
			if (hand[i] != null) {
				if (hand[i].getKey() == key) {
					return i;
				}
			}
		}
		return 0;
	}
}
