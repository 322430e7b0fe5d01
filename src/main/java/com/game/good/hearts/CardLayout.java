/*
 * Table state for one hand: the draw pile, the exchange slots, each player's hand, the current
 * trick with one slot per player, the waste piles, and the open cards. Getters return the internal
 * arrays themselves, so callers change this state directly. initLayout clears the contents in
 * place, so references already handed out stay valid.
 */
package com.game.good.hearts;

import java.io.Serializable;

public class CardLayout implements Serializable {
	private static final long serialVersionUID = 1L;

	private CardPile pile;
	private Card[] exchange;
	private Card[][] hand;
	private Card[] card;
	private CardPile[] waste;
	private Card[][] open;
	
	public CardLayout() {
		pile = new CardPile();
		exchange = new Card[GameEngine.CARD_EXCHANGE_COUNT];
		hand = new Card[GameEngine.MAX_PLAYER_COUNT][GameEngine.CARD_HAND_COUNT];
		card = new Card[GameEngine.MAX_PLAYER_COUNT];
		waste= new CardPile[GameEngine.MAX_PLAYER_COUNT];
		for (int i=0; i<waste.length; i++) {
			waste[i] = new CardPile();
		}
		// Each player gets COUNT_PENALTY + 1 open slots.
		open = new Card[GameEngine.MAX_PLAYER_COUNT][GameEngine.COUNT_PENALTY + 1];
	}
	
	public void initLayout() {
		pile.clear();
		for (int i=0; i<exchange.length; i++) {
			exchange[i] = null;
		}
		for (int i=0; i<hand.length; i++) {
			for (int j=0; j<hand[i].length; j++) {
				hand[i][j] = null;
			}
		}
		for (int i=0; i<card.length; i++) {
			card[i] = null;
		}
		for (int i=0; i<waste.length; i++) {
			waste[i].clear();
		}
		for (int i=0; i<open.length; i++) {
			for (int j=0; j<open[i].length; j++) {
				open[i][j] = null;
			}
		}
	}
	
	/**
	 * Clears everything and then pushes the list onto the pile in order.
	 */
	public void setLayout(Card[] list) {
		initLayout();
		for (int i=0; i<list.length; i++) {
			pile.pushCard(list[i]);
		}
	}
	
	public CardPile getPile() {
		return pile;
	}

	public Card[] getExchange() {
		return exchange;
	}
	
	public Card[][] getHand() {
		return hand;
	}

	public Card[] getCard() {
		return card;
	}

	public CardPile[] getWaste() {
		return waste;
	}

	public Card[][] getOpen() {
		return open;
	}

	public Card[] getHandByPlayer(int position) {
		return hand[position];
	}
	
	public Card getCardByPlayer(int position) {
		return card[position];
	}
	
	public CardPile getWasteByPlayer(int position) {
		return waste[position];
	}
	
	public Card[] getOpenByPlayer(int position) {
		return open[position]; 
	}
	
	/**
	 * checkTrickEmpty is true when no slot holds a card, and checkTrickFull when every slot does.
	 */
	public boolean checkTrickEmpty() {
		boolean state = true;
		for (int i=0; i<card.length; i++) {
			if (card[i] != null) {
				state = false;
				break;
			}
		}
		return state;
	}
	
	public boolean checkTrickFull() {
		boolean state = true;
		for (int i=0; i<card.length; i++) {
			if (card[i] == null) {
				state = false;
				break;
			}
		}
		return state;
	}

	public boolean checkExchangeFull() {
		boolean state = true;
		for (int i=0; i<exchange.length; i++) {
			if (exchange[i] == null) {
				state = false;
				break;
			}
		}
		return state;
	}

	/**
	 * The hand is over only when every slot of every hand is null.
	 */
	public boolean isEnd() {
		boolean	fEnd = true;
		
		for (int i=0; i<hand.length; i++) {
			for (int j=0; j<hand[i].length; j++) {
				if (hand[i][j] != null) {
					fEnd = false;
					break;
				}
			}
			if (fEnd == false) break;	//外側のFORループを抜けるため
		}
		
		return fEnd;
	}
}
