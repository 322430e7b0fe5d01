package com.game.good.hearts;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A stack of cards, oldest first. The deal is sent between devices as its sequence string.
 */
public class CardPile implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Separates the cards in a sequence string; Card uses commas inside one card.
	 */
	static final String SEQ_SEPARATOR = "/";

	private ArrayList<Card> list = new ArrayList<Card>();

	public void clear() {
		list.clear();
	}

	public void pushCard(Card card) {
		list.add(card);
	}

	/**
	 * Takes the newest card, or null when the pile is empty.
	 */
	public Card popCard() {
		if (list.isEmpty()) return null;
		return list.remove(list.size() - 1);
	}

	public Card[] getCardList() {
		return list.toArray(new Card[list.size()]);
	}

	public String getSeqString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) sb.append(SEQ_SEPARATOR);
			sb.append(list.get(i).getSeqString());
		}
		return sb.toString();
	}

	/**
	 * Replaces the pile with the cards of a string made by getSeqString.
	 */
	public void setSeqString(String seq) throws NumberFormatException {
		list.clear();
		if (seq.length() == 0) return;
		for (String s : seq.split(SEQ_SEPARATOR)) {
			Card card = new Card();
			card.setSeqString(s);
			list.add(card);
		}
	}
}
