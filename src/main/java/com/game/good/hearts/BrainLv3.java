/*
 * Chooses cards for a computer player in a trick-taking game with penalty cards: which cards to
 * pass, which card to play, and whether a moon shot adds or deducts. Two stores of state drive
 * every decision, and init sets both up. checkRemaining is a copy of the engine's card list, with
 * each card nulled out once it is seen in a trick or in this seat's own hand. checkSuit holds
 * per-seat flags that are cleared when a player fails to follow the lead suit. checkTrickCard and
 * memoryTrick feed both stores from the engine's trick layout, and getTrickCard then runs an
 * ordered chain of check methods, each returning a card or null so that the next rule is tried.
 */
package com.game.good.hearts;

import java.util.Random;

public class BrainLv3 implements Brain {

    static final int POINT_EXCHANGE_HEART = 1;
    /**
     * Passing a high spade is scored only while the hand holds fewer than this many spades below
     * checkRank 12.
     */
    static final int COUNT_EXCHANGE_SPADE = 4;
    static final int COUNT_LEAD_LOSE = 4;
    static final int COUNT_SAFE_SUIT_MIN_RANK = 4;
    /**
     * Minimum number of unplayed cards of a suit for checkSafeHighRankCard to treat a card of that
     * suit as safe.
     */
    static final int COUNT_SAFE_HIGH_RANK_REMAINING = 7;

    Main main;
    /**
     * Seat index of this player; it is the row used in checkSuit and the slot skipped when
     * scanning the trick layout.
     */
    int direction;
    /**
     * Indexed [seat][suit - 1]; true means that seat may still hold the suit. init sets every flag
     * to true, and afterwards flags are only cleared.
     */
    boolean[][] checkSuit;
    /**
     * Cards not yet accounted for: the engine fills it in initRemaining, and an entry is nulled
     * when its card appears in a trick or, at the first play with a full hand, in this seat's
     * hand.
     */
    Card[] checkRemaining;
    Random rnd;


    public BrainLv3(Main main) {
        checkSuit = new boolean[GameEngine.MAX_PLAYER_COUNT][GameEngine.CARD_SUIT_COUNT];
        checkRemaining = new Card[GameEngine.CARD_COUNT];
        this.main = main;
        rnd = new Random();
    }

    /**
     * Resets all suit flags to true and refills checkRemaining; getExchange and checkTrickCard
     * read both, so this has to run before them.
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
     * Scores every hand card with getExchangeRank, sorts the cards by score from high to low and
     * returns the keys of the first CARD_EXCHANGE_COUNT cards. getExchangeRank dereferences each
     * card, so every slot must hold one.
     */
    public int[] getExchange() {
        int[] exchange = new int[GameEngine.CARD_EXCHANGE_COUNT];
        Card[] hand = main.engine.getHandByPlayer(direction);
        Card[] exchangeHand = new Card[hand.length];
        int[] exchangeRank = new int[hand.length];
        int i;
        for (i = 0; i < hand.length; i++) {
            exchangeHand[i] = hand[i];
            exchangeRank[i] = getExchangeRank(hand, hand[i]);
        }
        // DESC
        for (i = 1; i < exchangeHand.length; i++) {
            for (int j = i; j > 0; j--) {
                if (exchangeRank[j] > exchangeRank[j - 1]) {
                    int tempRank = exchangeRank[j];
                    exchangeRank[j] = exchangeRank[j - 1];
                    exchangeRank[j - 1] = tempRank;
                    Card tempCard = exchangeHand[j];
                    exchangeHand[j] = exchangeHand[j - 1];
                    exchangeHand[j - 1] = tempCard;
                }
            }
        }
        for (i = 0; i < exchange.length; i++) {
            exchange[i] = exchangeHand[i].getKey();
        }
        return exchange;
    }

    /**
     * Higher scores are passed first. High spades score 98 to 100, and diamonds held for the
     * Omnibus rule score 0 or -1 so they sort last. Other non-spade cards score the number of
     * unplayed cards of their suit that they outrank, plus one for hearts. Unless checkTrickCard
     * has already removed this seat's cards, checkRemaining still includes them, so a card's own
     * suitmates count here too.
     */
    int getExchangeRank(Card[] hand, Card card) {
        int count = 0;
        int suit = card.getSuit();

        // A card only scores for passing when this hand has fewer than COUNT_SAFE_SUIT_MIN_RANK (4) cards
        // of its suit that are lowest among the remaining cards. Otherwise it returns 0 and sorts
        // toward the end.
        if (getMinRankCount(hand, suit, null) < COUNT_SAFE_SUIT_MIN_RANK) {
            if (card.getSuit() == Card.SUIT_SPADE) {
                // The spade score needs checkRank of at least 12 and fewer than
                // COUNT_EXCHANGE_SPADE lower spades; with more low spades, high spades fall
                // through and stay at 0, because the non-spade branch skips them.
                if (main.engine.checkRank(card) >= 12 && getLowSpadeCount(hand) < COUNT_EXCHANGE_SPADE) {
                    int rank = card.getRank();
                    // Rank 1 is tested inside the checkRank >= 12 branch, so it scores 100 only
                    // when checkRank places it that high.
                    if (rank == 1) {
                        return 100;
                    } else if (rank == 13) {
                        return 99;
                    } else if (rank == 12) {
                        return 98;
                    }
                }
            }
            // With the Omnibus setting, the rank-11 diamond gets -1, which sorts below every other
            // score since all others are zero or more. Diamonds of checkRank 12 or more return
            // count, still 0 here, so they are held back.
            if (main.settings.getBtOmnibus()) {
                if (card.getSuit() == Card.SUIT_DIAMOND) {
                    if (card.getRank() == 11) {
                        return -1;
                    } else if (main.engine.checkRank(card) >= 12) {
                        return count;
                    }
                }
            }
            if (card.getSuit() != Card.SUIT_SPADE) {
                // Example: a club that outranks 5 unplayed clubs scores 5, while a heart that
                // outranks 5 unplayed hearts scores 6, so the heart goes first; a card that
                // outranks nothing stays at 0 with no heart bonus.
                count = getWinCountFromRemaining(card);
                if (count > 0) {
                    if (card.getSuit() == Card.SUIT_HEART) {
                        count++;
                    }
                }
            }
        }

        return count;
    }

    /**
     * Removes the cards already on the table from checkRemaining and, while the hand is still
     * full, this seat's own cards, then returns the key of the card picked by getTrickCard.
     */
    public int checkTrickCard() {
        CardLayout layout = main.engine.layout;

        Card[] card = layout.getCard();
        discardCardListFromRemaining(card);

        Card[] hand = getHand();
        // Runs only with a full hand, so the seat's own cards are removed once; a repeat would do
        // nothing anyway, because discarding an absent card leaves checkRemaining unchanged.
        if (main.engine.getHandCount(hand) == GameEngine.CARD_HAND_COUNT) {
            discardCardListFromRemaining(hand);
        }
        return getTrickCard().getKey();
    }

    /**
     * Marks the legal cards in check, then plays the only legal card if there is exactly one.
     * Otherwise the lead rules run when no lead player is set, or else the follow rules, each
     * tried in turn until one returns a card. The lead chain ends with getMinCard and the follow
     * chain with getMaxCard, both over legal cards.
     */
    Card getTrickCard() {
        boolean[] check;
        Card card = null;

        Card[] hand = main.engine.getHand();

        check = new boolean[hand.length];
        // With exactly one legal card no rule could change the choice, so the rest is skipped.
        if (setEnableTrickCard(hand, check) == 1) {
            card = getMinCard(hand, check);
        } else if (main.engine.getLeadPlayer() == GameEngine.NOPLAYER) {
            card = checkLeadLoseWithoutPenalty(hand, check);
            if (card == null) {
                card = checkLeadLose(hand, check);
                if (card == null) {
                    card = getMinCard(hand, check);
                }
            }
        } else {
            // Follow order: play a rank-12 spade that would not win, play the highest card when
            // all legal cards lose, discard the rank-12 spade when void, discard the highest card
            // of a suit opponents may hold, play the highest losing card, and then play the lowest
            // winning card.
            card = checkFollowDangerousSpade(hand, check);
            if (card == null) {
                card = checkFollowAllLose(hand, check);
                if (card == null) {
                    card = checkFollowPenaltyCard(hand, check);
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
        }
        return card;
    }

    /**
     * Omnibus lead. When the hand holds the rank-11 diamond, it is led if no unplayed diamond
     * outranks it (or none remain) and the rank-12 spade is no longer in checkRemaining. Returns
     * null otherwise.
     */
    Card checkLeadOmnibusWin(Card[] hand, boolean[] check) {
        Card card = null;

        if (main.settings.getBtOmnibus()) {
            if (existSuitAndRank(hand, Card.SUIT_DIAMOND, 11)) {
                Card diamondJack = getCardBySuitAndRank(hand, Card.SUIT_DIAMOND, 11);
                if ((checkMaxRankFromRemaining(diamondJack) || getSuitCountFromRemaining(Card.SUIT_DIAMOND) == 0)
                        && existCardInRemaining(Card.SUIT_SPADE, 12) == false) {
                    for (int i = 0; i < hand.length; i++) {
                        if (hand[i] != null && check[i]) {
                            if (hand[i].getSuit() == Card.SUIT_DIAMOND && main.engine.checkRank(hand[i]) == 11) {
                                return hand[i];
                            }
                        }
                    }
                }
            } else {
                // Reached only when this hand lacks the rank-11 diamond. If that card is the sole
                // diamond left in checkRemaining and the rank-12 spade is gone, a legal diamond of
                // checkRank 12 or more is led.
                if (existCardInRemaining(Card.SUIT_DIAMOND, 11)) {
                    if (getSuitCountFromRemaining(Card.SUIT_DIAMOND) == 1) {
                        if (existCardInRemaining(Card.SUIT_SPADE, 12) == false) {
                            for (int i = 0; i < hand.length; i++) {
                                if (hand[i] != null && check[i]) {
                                    if (hand[i].getSuit() == Card.SUIT_DIAMOND && main.engine.checkRank(hand[i]) >= 12) {
                                        return hand[i];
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

    /**
     * Lowest checkRank legal card that is not Omnibus-important, is not a penalty card, and is in
     * a suit at least one opponent may still hold; ties keep the earlier slot, and null means no
     * card qualifies.
     */
    Card checkLeadLoseWithoutPenalty(Card[] hand, boolean[] check) {
        Card card = null;
        int rank = 0;

        for (int i = 0; i < hand.length; i++) {
            if (hand[i] != null && check[i]) {
                if (checkOmnibusImportantCard(hand, hand[i]) == false) {
                    if (main.engine.checkPenaltyCard(hand[i]) == false) {
                        if (checkCountOpponentHaveSuit(hand[i].getSuit()) != 0) {
                            int tempRank = main.engine.checkRank(hand[i]);
                            if (card == null || tempRank < rank) {
                                card = hand[i];
                                rank = tempRank;
                            }
                        }
                    }
                }
            }
        }
        return card;
    }

    /**
     * Like checkLeadLoseWithoutPenalty, but penalty cards are allowed and
     * checkSafeCardAgainstSpade must pass instead. If nothing qualifies, it falls back to the
     * lowest legal card other than the rank-12 spade and Omnibus-important cards, which can still
     * be null.
     */
    Card checkLeadLose(Card[] hand, boolean[] check) {
        Card card = null;
        int rank = 0;

        for (int i = 0; i < hand.length; i++) {
            if (hand[i] != null && check[i]) {
                if (checkOmnibusImportantCard(hand, hand[i]) == false) {
                    if (checkSafeCardAgainstSpade(hand[i])) {
                        if (checkCountOpponentHaveSuit(hand[i].getSuit()) != 0) {
                            int tempRank = main.engine.checkRank(hand[i]);
                            if (card == null || tempRank < rank) {
                                card = hand[i];
                                rank = tempRank;
                            }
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
     * Omnibus follow; returns null when the setting is off or the rank-12 spade already lies in
     * the trick. When the hand holds the rank-11 diamond, that card is played if it beats the
     * current winner, no unplayed diamond outranks it, and either the rank-12 spade is gone or no
     * opponent still to play may hold spades.
     */
    Card checkFollowOmnibusWin(Card[] hand, boolean[] check) {
        Card card = null;

        if (main.settings.getBtOmnibus() == false) {
            return null;
        }
        CardLayout layout = main.engine.layout;

        Card[] trickCard = layout.getCard();
        if (existSuitAndRank(trickCard, Card.SUIT_SPADE, 12)) {
            return null;
        }

        Card leadCard = main.engine.getLeadCard();
        Card winCard = getTrickWinCard();

        if (existSuitAndRank(hand, Card.SUIT_DIAMOND, 11)) {
            Card diamondJack = getCardBySuitAndRank(hand, Card.SUIT_DIAMOND, 11);
            // A positive checkTrickCard(a, winCard, leadCard) is read as a beating the winner,
            // matching getTrickWinCard, which replaces the winner when the comparison is negative.
            if (main.engine.checkTrickCard(diamondJack, winCard, leadCard) > 0) {
                if (checkMaxRankFromRemaining(diamondJack)) {
                    if (existCardInRemaining(Card.SUIT_SPADE, 12) == false || checkOpponentHaveSuitForTrick(Card.SUIT_SPADE) == false) {
                        for (int i = 0; i < hand.length; i++) {
                            if (hand[i] != null && check[i]) {
                                if (hand[i].getSuit() == Card.SUIT_DIAMOND && main.engine.checkRank(hand[i]) == 11) {
                                    return hand[i];
                                }
                            }
                        }
                    }
                }
            }

            // Second try while the rank-12 spade is gone and the held diamond outranks every
            // unplayed diamond (or none remain): the highest-ranked legal card that beats the
            // winner is played.
            if (existCardInRemaining(Card.SUIT_SPADE, 12) == false) {
                if (checkMaxRankFromRemaining(diamondJack) || getSuitCountFromRemaining(Card.SUIT_DIAMOND) == 0) {
                    Card maxRankCard = null;
                    for (int i = 0; i < hand.length; i++) {
                        if (hand[i] != null && check[i]) {
                            if (main.engine.checkTrickCard(hand[i], winCard, leadCard) > 0) {
                                if (maxRankCard == null || main.engine.compareRank(hand[i], maxRankCard) > 0) {
                                    maxRankCard = hand[i];
                                }
                            }
                        }
                    }

                    if (maxRankCard != null) {
                        return maxRankCard;
                    }
                }
            }
        } else {
            // When the hand lacks the rank-11 diamond but it lies in the trick, the highest legal
            // card that beats the winner is played to capture it.
            if (existSuitAndRank(trickCard, Card.SUIT_DIAMOND, 11)) {
                Card maxRankCard = null;
                for (int i = 0; i < hand.length; i++) {
                    if (hand[i] != null && check[i]) {
                        if (main.engine.checkTrickCard(hand[i], winCard, leadCard) > 0) {
                            if (maxRankCard == null || main.engine.compareRank(hand[i], maxRankCard) > 0) {
                                maxRankCard = hand[i];
                            }
                        }
                    }
                }
                if (maxRankCard != null) {
                    return maxRankCard;
                }
            }
        }
        return card;
    }

    /**
     * When the hand holds the lead suit, plays a legal rank-12 spade that does not beat the
     * current winner, so it goes into a trick this seat is not winning at the moment.
     */
    Card checkFollowDangerousSpade(Card[] hand, boolean[] check) {
        Card card = null;

        Card leadCard = main.engine.getLeadCard();
        if (getSuitCount(hand, leadCard.getSuit()) != 0) {
            Card winCard = getTrickWinCard();
            for (int i = 0; i < hand.length; i++) {
                if (hand[i] != null && check[i]) {
                    if (checkOmnibusImportantCard(hand, hand[i]) == false) {
                        if (hand[i].getSuit() == Card.SUIT_SPADE && hand[i].getRank() == 12) {
                            if (main.engine.checkTrickCard(hand[i], winCard, leadCard) <= 0) {
                                return hand[i];
                            }
                        }
                    }
                }
            }
        }
        return card;
    }

    /**
     * Returns the highest legal card only when every legal card that is not Omnibus-important
     * matches the winning card's suit and fails to beat it. The first card of another suit, or one
     * that would win, ends the search with null. For example, against a winning spade of checkRank
     * 10, legal spades of 3 and 7 both lose, so 7 is played.
     */
    Card checkFollowAllLose(Card[] hand, boolean[] check) {
        Card card = null;
        boolean[] checkLose = new boolean[check.length];
        int checkCount = 0;

        Card leadCard = main.engine.getLeadCard();
        Card winCard = getTrickWinCard();
        for (int i = 0; i < hand.length; i++) {
            checkLose[i] = false;
            if (hand[i] != null && check[i]) {
                if (checkOmnibusImportantCard(hand, hand[i]) == false) {
                    if (hand[i].getSuit() == winCard.getSuit()) {
                        if (main.engine.checkTrickCard(hand[i], winCard, leadCard) <= 0) {
                            checkLose[i] = true;
                            checkCount++;
                        } else {
                            return card;
                        }
                    } else {
                        return card;
                    }
                }
            }
        }
        // If every legal card was Omnibus-important, checkCount stays 0 and null is returned.
        if (checkCount > 0) {
            card = getMaxCard(hand, checkLose);
        }
        return card;
    }

    /**
     * Void in the lead suit: discards the rank-12 spade if it is legal and not Omnibus-important.
     */
    Card checkFollowPenaltyCard(Card[] hand, boolean[] check) {
        Card card = null;

        Card leadCard = main.engine.getLeadCard();
        if (getSuitCount(hand, leadCard.getSuit()) <= 0) {
            for (int i = 0; i < hand.length; i++) {
                if (hand[i] != null && check[i]) {
                    if (checkOmnibusImportantCard(hand, hand[i]) == false) {
                        if (hand[i].getSuit() == Card.SUIT_SPADE && hand[i].getRank() == 12) {
                            return hand[i];
                        }
                    }
                }
            }
        }
        return card;
    }

    /**
     * Void in the lead suit: discards the legal card with the highest checkRank whose suit some
     * opponent may still hold, skipping Omnibus-important cards; ties keep the earlier slot.
     */
    Card checkFollowDangerousCard(Card[] hand, boolean[] check) {
        Card card = null;
        int rank = 0;

        Card leadCard = main.engine.getLeadCard();
        if (getSuitCount(hand, leadCard.getSuit()) <= 0) {
            for (int i = 0; i < hand.length; i++) {
                if (hand[i] != null && check[i]) {
                    if (checkOmnibusImportantCard(hand, hand[i]) == false) {
                        if (checkCountOpponentHaveSuit(hand[i].getSuit()) != 0) {
                            int tempRank = main.engine.checkRank(hand[i]);
                            if (card == null || tempRank > rank) {
                                card = hand[i];
                                rank = tempRank;
                            }
                        }
                    }
                }
            }
        }
        return card;
    }

    /**
     * When the hand holds the lead suit, returns the highest legal card that still loses to the
     * current winner; a tie is not a loss, so null comes back when every candidate wins or ties.
     */
    Card checkFollowLose(Card[] hand, boolean[] check) {
        Card card = null;

        Card leadCard = main.engine.getLeadCard();
        if (getSuitCount(hand, leadCard.getSuit()) != 0) {
            Card winCard = getTrickWinCard();
            for (int i = 0; i < hand.length; i++) {
                if (hand[i] != null && check[i]) {
                    if (checkOmnibusImportantCard(hand, hand[i]) == false) {
                        if (main.engine.checkTrickCard(hand[i], winCard, leadCard) < 0) {
                            // compareRank(card, hand[i]) < 0 swaps in the higher card, so the
                            // search keeps the highest loser.
                            if (card == null || main.engine.compareRank(card, hand[i]) < 0) {
                                card = hand[i];
                            }
                        }
                    }
                }
            }
        }
        return card;

    }

    /**
     * When the hand holds the lead suit, returns the lowest legal card that beats the winner and
     * passes checkSafeCardAgainstSpade. Failing that, it returns the lowest winning card without
     * the Omnibus and spade tests. Either result goes through checkLastPlayerCard.
     */
    Card checkFollowWin(Card[] hand, boolean[] check) {
        Card card = null;

        Card leadCard = main.engine.getLeadCard();
        if (getSuitCount(hand, leadCard.getSuit()) != 0) {
            Card winCard = getTrickWinCard();
            for (int i = 0; i < hand.length; i++) {
                if (hand[i] != null && check[i]) {
                    if (checkOmnibusImportantCard(hand, hand[i]) == false) {
                        if (checkSafeCardAgainstSpade(hand[i])) {
                            if (main.engine.checkTrickCard(hand[i], winCard, leadCard) > 0) {
                                if (card == null || main.engine.compareRank(card, hand[i]) > 0) {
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

            // Reached only while card is still null, so this loop starts a fresh search.
            for (int i = 0; i < hand.length; i++) {
                if (hand[i] != null && check[i]) {
                    if (main.engine.checkTrickCard(hand[i], winCard, leadCard) > 0) {
                        if (card == null || main.engine.compareRank(card, hand[i]) > 0) {
                            card = hand[i];
                        }
                    }
                }
            }
            return checkLastPlayerCard(hand, check, card, winCard, leadCard);
        }
        return card;
    }

    /**
     * No one plays after the last seat, so if the chosen card wins or ties, it is swapped for the
     * highest legal card other than the rank-12 spade and Omnibus-important cards. If no such card
     * exists, the first choice stays.
     */
    Card checkLastPlayerCard(Card[] hand, boolean[] check, Card card, Card winCard, Card leadCard) {
        if (card == null) {
            return null;
        } else {
            if (checkLastPlayer()) {
                if (main.engine.checkTrickCard(card, winCard, leadCard) >= 0) {
                    Card maxCard = getMaxCardExceptSpade12(hand, check);
                    if (maxCard != null) {
                        card = maxCard;
                    }
                }
            }
            return card;
        }
    }

    /**
     * Counts spades below checkRank 12; getExchangeRank compares this with COUNT_EXCHANGE_SPADE
     * before scoring high spades.
     */
    int getLowSpadeCount(Card[] hand) {
        int count = 0;

        for (int i = 0; i < hand.length; i++) {
            if (hand[i] != null) {
                if (hand[i].getSuit() == Card.SUIT_SPADE && main.engine.checkRank(hand[i]) < 12) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * True for a non-heart card that passes checkSafeCardAgainstSpade, whose suit still has at
     * least COUNT_SAFE_HIGH_RANK_REMAINING unplayed cards, and whose suit every opponent still to
     * play may follow.
     */
    boolean checkSafeHighRankCard(Card[] hand, Card card) {
        int suit = card.getSuit();
        if (suit == Card.SUIT_HEART) {
            return false;
        }
        if (checkSafeCardAgainstSpade(card) && getSuitCountFromRemaining(suit) >= COUNT_SAFE_HIGH_RANK_REMAINING) {
            return checkAllOpponentHaveSuitForTrick(suit);
        }
        return false;
    }

    /**
     * While the rank-12 spade is unplayed and an opponent still to play may hold spades, spades of
     * checkRank 13 or more are unsafe. Once the rank-12 spade is no longer in checkRemaining,
     * which includes the case where it sits in this hand, it is the unsafe card itself. All other
     * cards are safe.
     */
    boolean checkSafeCardAgainstSpade(Card card) {
        if (existCardInRemaining(Card.SUIT_SPADE, 12)) {
            if (checkOpponentHaveSuitForTrick(Card.SUIT_SPADE)) {
                if (card.getSuit() == Card.SUIT_SPADE) {
                    if (main.engine.checkRank(card) >= 13) {
                        return false;
                    }
                }
            }
        } else {
            if (card.getSuit() == Card.SUIT_SPADE && card.getRank() == 12) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts seats other than this one whose flag for the suit is still set. The loop index serves
     * as the seat, and getPlayerList only supplies the count. Suits are numbered from 1, hence
     * suit - 1.
     */
    int checkCountOpponentHaveSuit(int suit) {
        int count = 0;

        int[] player = main.engine.getPlayerList();
        for (int i = 0; i < player.length; i++) {
            if (i != direction) {
                if (checkSuit[i][suit - 1]) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Only seats whose trick slot is still empty are checked, so the result is true once every
     * opponent has played.
     */
    boolean checkAllOpponentHaveSuitForTrick(int suit) {
        CardLayout layout = main.engine.layout;

        Card[] card = layout.getCard();
        for (int i = 0; i < card.length; i++) {
            if (i != direction) {
                if (card[i] == null) {
                    if (checkSuit[i][suit - 1] == false) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns true as soon as one opponent still to play may hold the suit, and false when all
     * have played.
     */
    boolean checkOpponentHaveSuitForTrick(int suit) {
        CardLayout layout = main.engine.layout;

        Card[] card = layout.getCard();
        for (int i = 0; i < card.length; i++) {
            if (i != direction) {
                if (card[i] == null) {
                    if (checkSuit[i][suit - 1]) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * True when every other seat's trick slot is filled, that is, when this seat plays last.
     */
    boolean checkLastPlayer() {
        CardLayout layout = main.engine.layout;

        Card[] card = layout.getCard();
        for (int i = 0; i < card.length; i++) {
            if (i != direction) {
                if (card[i] == null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * False when no card of the suit is left unplayed; otherwise true when no unplayed card of the
     * suit ranks below this one.
     */
    boolean checkMinRank(Card card) {
        int suit = card.getSuit();
        int countRemaining = getSuitCountFromRemaining(suit);
        if (countRemaining == 0) {
            return false;
        }
        return checkMinRankFromRemaining(card);
    }

    /**
     * exceptCard is matched by key so that one card can be left out; a null exceptCard counts
     * every card of the suit. Example: with clubs of checkRank 2 and 3 in hand and both still in
     * checkRemaining, only the 2 counts.
     */
    int getMinRankCount(Card[] hand, int suit, Card exceptCard) {
        int count = 0;

        for (int i = 0; i < hand.length; i++) {
            if (hand[i] != null) {
                if (exceptCard == null || hand[i].getKey() != exceptCard.getKey()) {
                    if (hand[i].getSuit() == suit) {
                        if (checkMinRank(hand[i])) {
                            count++;
                        }
                    }
                }
            }
        }
        return count;
    }

    /**
     * Counts hand cards of the suit that no unplayed card of that suit outranks.
     */
    int getMaxRankCount(Card[] hand, int suit) {
        int count = 0;

        for (int i = 0; i < hand.length; i++) {
            if (hand[i] != null) {
                if (hand[i].getSuit() == suit) {
                    if (checkMaxRankFromRemaining(hand[i])) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    int getSuitCount(Card[] hand, int suit) {
        int count = 0;

        for (int i = 0; i < hand.length; i++) {
            if (hand[i] != null) {
                if (hand[i].getSuit() == suit) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Matches by raw getRank, not checkRank, and returns the first hit or null.
     */
    Card getCardBySuitAndRank(Card[] c, int suit, int rank) {
        for (int i = 0; i < c.length; i++) {
            if (c[i] != null) {
                if (c[i].getSuit() == suit && c[i].getRank() == rank) {
                    return c[i];
                }
            }
        }
        return null;
    }

    boolean existSuitAndRank(Card[] c, int suit, int rank) {
        for (int i = 0; i < c.length; i++) {
            if (c[i] != null) {
                if (c[i].getSuit() == suit && c[i].getRank() == rank) {
                    return true;
                }
            }
        }
        return false;
    }

    boolean existPenaltyCard(Card[] c) {
        for (int i = 0; i < c.length; i++) {
            if (c[i] != null) {
                if (main.engine.checkPenaltyCard(c[i])) {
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
     * Starts from the lead card and walks the trick slots. Only a card in the winner's suit can
     * replace it, and it does so when the engine's comparison of the winner against it is
     * negative. Example: a lead heart of checkRank 5, then hearts of 9 and 7 and a club of 13: the
     * winner ends as the 9.
     */
    Card getTrickWinCard() {
        CardLayout layout = main.engine.layout;

        Card leadCard = main.engine.getLeadCard();

        Card[] card = layout.getCard();
        Card winCard = leadCard;
        for (int i = 0; i < card.length; i++) {
            if (card[i] != null) {
                if (winCard.getSuit() == card[i].getSuit()) {
                    if (main.engine.checkTrickCard(winCard, card[i], leadCard) < 0) {
                        winCard = card[i];
                    }
                }
            }
        }
        return winCard;
    }

    /**
     * Sets check[i] for each non-null slot by the engine's legality test and returns the number of
     * legal cards; null slots are left as they were, which is false in a new array.
     */
    int setEnableTrickCard(Card[] hand, boolean[] checkTricks) {
        int count = 0;
        for (int i = 0; i < hand.length; i++) {
            if (hand[i] != null) {
                if (main.engine.enableCardTrick(i) == GameEngine.ENABLE_OK) {
                    checkTricks[i] = true;
                    count++;
                } else {
                    checkTricks[i] = false;
                }
            }
        }
        return count;
    }

    /**
     * Ties by checkRank keep the earlier slot because the comparison is strict; the three finders
     * below behave the same way.
     */
    Card getMaxCardExceptSpade12(Card[] hand, boolean[] check) {
        Card card = null;

        for (int i = 0; i < hand.length; i++) {
            if (hand[i] != null && check[i]) {
                if (checkOmnibusImportantCard(hand, hand[i]) == false) {
                    if (hand[i].getSuit() != Card.SUIT_SPADE || hand[i].getRank() != 12) {
                        if (card == null || compareCardRank(card, hand[i]) < 0) {
                            card = hand[i];
                        }
                    }
                }
            }
        }
        return card;
    }

    Card getMinCardExceptSpade12(Card[] hand, boolean[] check) {
        Card card = null;

        for (int i = 0; i < hand.length; i++) {
            if (hand[i] != null && check[i]) {
                if (checkOmnibusImportantCard(hand, hand[i]) == false) {
                    if (hand[i].getSuit() != Card.SUIT_SPADE || hand[i].getRank() != 12) {
                        if (card == null || compareCardRank(card, hand[i]) > 0) {
                            card = hand[i];
                        }
                    }
                }
            }
        }
        return card;
    }

    /**
     * Compares by checkRank across suits, so the result may be of any legal suit; null when no
     * slot is legal.
     */
    Card getMaxCard(Card[] hand, boolean[] check) {
        Card card = null;

        for (int i = 0; i < hand.length; i++) {
            if (hand[i] != null && check[i]) {
                if (card == null || compareCardRank(card, hand[i]) < 0) {
                    card = hand[i];
                }
            }
        }
        return card;
    }

    Card getMinCard(Card[] hand, boolean[] check) {
        Card card = null;

        for (int i = 0; i < hand.length; i++) {
            if (hand[i] != null && check[i]) {
                if (card == null || compareCardRank(card, hand[i]) > 0) {
                    card = hand[i];
                }
            }
        }
        return card;
    }

    /**
     * Returns the sign of the checkRank difference as -1, 0 or 1.
     */
    int compareCardRank(Card card1, Card card2) {
        int rank1 = main.engine.checkRank(card1);
        int rank2 = main.engine.checkRank(card2);

        return rank1 > rank2 ? 1 : rank1 < rank2 ? -1 : 0;
    }

    /**
     * Records a finished trick: drops its cards from checkRemaining and clears seat flags for the
     * lead suit. Every trick slot is dereferenced, so all must hold a card, and the loop index
     * serves as seat, trick slot and checkSuit row alike.
     */
    public void memoryTrick() {
        CardLayout layout = main.engine.layout;

        Card[] card = layout.getCard();
        discardCardListFromRemaining(card);

        int leadPlayer = main.engine.getLeadPlayer();
        Card leadCard = main.engine.getLeadCard();

        int[] player = main.engine.getPlayerList();
        for (int i = 0; i < player.length; i++) {
            // A seat other than the leader that played off-suit has none of the lead suit left, so
            // it is marked void in it.
            if (leadPlayer != player[i] && leadCard.getSuit() != card[i].getSuit()) {
                checkSuit[i][leadCard.getSuit() - 1] = false;
            }
        }
    }

    /**
     * Lets the engine fill checkRemaining with its card list.
     */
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
     * Clears only the first entry matching key, suit and rank; a card not present, such as one
     * already removed, leaves the array unchanged.
     */
    void discardCardFromRemaining(Card card) {
        if (card == null) {
            return;
        }
        for (int i = 0; i < checkRemaining.length; i++) {
            if (checkRemaining[i] != null) {
                if (card.getKey() == checkRemaining[i].getKey() && card.getSuit() == checkRemaining[i].getSuit() && card.getRank() == checkRemaining[i].getRank()) {
                    checkRemaining[i] = null;
                    break;
                }
            }
        }
    }

    /**
     * For each suit from SUIT_SPADE to SUIT_CLUB, which the loop treats as a contiguous numeric
     * range, clears every seat's flag, including this seat's, once no card of the suit remains.
     */
    void checkSuitFromRemaining() {
        int count;

        for (int s = Card.SUIT_SPADE; s <= Card.SUIT_CLUB; s++) {
            count = getSuitCountFromRemaining(s);
            if (count == 0) {
                for (int i = 0; i < checkSuit.length; i++) {
                    checkSuit[i][s - 1] = false;
                }
            }
        }
    }

    boolean existCardInRemaining(int suit, int rank) {
        for (int i = 0; i < checkRemaining.length; i++) {
            if (checkRemaining[i] != null) {
                if (checkRemaining[i].getSuit() == suit && checkRemaining[i].getRank() == rank) {
                    return true;
                }
            }
        }
        return false;
    }

    int getSuitCountFromRemaining(int suit) {
        int count = 0;

        for (int i = 0; i < checkRemaining.length; i++) {
            if (checkRemaining[i] != null) {
                if (checkRemaining[i].getSuit() == suit) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * A card still in checkRemaining compares equal to itself, so it does not fail its own test;
     * false when no card of the suit remains at all.
     */
    boolean checkMinRankFromRemaining(Card card) {
        int count = getSuitCountFromRemaining(card.getSuit());
        if (count == 0) {
            return false;
        }
        for (int i = 0; i < checkRemaining.length; i++) {
            if (checkRemaining[i] != null) {
                if (checkRemaining[i].getSuit() == card.getSuit()) {
                    if (compareCardRank(checkRemaining[i], card) < 0) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Mirror test: false if any unplayed card of the suit ranks higher.
     */
    boolean checkMaxRankFromRemaining(Card card) {
        int count = getSuitCountFromRemaining(card.getSuit());
        if (count == 0) {
            return false;
        }

        for (int i = 0; i < checkRemaining.length; i++) {
            if (checkRemaining[i] != null) {
                if (checkRemaining[i].getSuit() == card.getSuit()) {
                    if (compareCardRank(checkRemaining[i], card) > 0) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Unplayed same-suit cards ranked below the card; for example, a diamond of checkRank 10
     * against unplayed diamonds of 4, 8 and 12 gives 2.
     */
    int getWinCountFromRemaining(Card card) {
        int count = 0;

        for (int i = 0; i < checkRemaining.length; i++) {
            if (checkRemaining[i] != null) {
                if (checkRemaining[i].getSuit() == card.getSuit()) {
                    if (compareCardRank(checkRemaining[i], card) < 0) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Mirror count of unplayed same-suit cards ranked above the card.
     */
    int getLoseCountFromRemaining(Card card) {
        int count = 0;

        for (int i = 0; i < checkRemaining.length; i++) {
            if (checkRemaining[i] != null) {
                if (checkRemaining[i].getSuit() == card.getSuit()) {
                    if (compareCardRank(checkRemaining[i], card) > 0) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * With the Omnibus setting on, diamonds of checkRank 12 or more are important while the
     * rank-11 diamond is still in checkRemaining. Once it is not, the rank-11 diamond itself is
     * important. The lead and follow rules skip important cards, and with the setting off no card
     * is important.
     */
    boolean checkOmnibusImportantCard(Card[] hand, Card card) {
        boolean check = false;

        if (main.settings.getBtOmnibus()) {
            if (existCardInRemaining(Card.SUIT_DIAMOND, 11)) {
                if (card.getSuit() == Card.SUIT_DIAMOND) {
                    if (main.engine.checkRank(card) >= 12) {
                        check = true;
                    }
                }
            } else {
                if (card.getSuit() == Card.SUIT_DIAMOND) {
                    if (card.getRank() == 11) {
                        check = true;
                    }
                }
            }
        }
        return check;
    }

    /**
     * True when this seat has a nonzero total that exceeds, for at least one opponent, that
     * opponent's total plus getTrickScoreFromWaste plus the moon-shot score. Example: an own total
     * of 60 against an opponent at 20, with 5 from waste and a moon-shot score of 30, gives 60 >
     * 55, so the result is true.
     */
    boolean checkPlayerShootingMoonDeduct() {
        int playerScore = main.engine.getTotalScore(direction);
        if (playerScore == 0) {
            return false;
        }

        int shootingMoonScore = main.engine.getShootingMoonScore();

        int[] player = main.engine.getPlayerList();

        for (int i = 0; i < player.length; i++) {
            if (direction != player[i]) {
                int score = main.engine.getTotalScore(player[i]) + main.engine.getTrickScoreFromWaste(player[i]) + shootingMoonScore;
                if (playerScore > score) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Deduct is chosen only when the setting allows both options and checkPlayerShootingMoonDeduct
     * holds; every other case adds.
     */
    public int checkShootingMoon() {
        if (main.settings.getBtShootingMoon() == GameSettings.SHOOTING_MOON_ADD_OR_DEDUCT && checkPlayerShootingMoonDeduct()) {
            return BrainManager.SHOOTING_MOON_DEDUCT;
        }
        return BrainManager.SHOOTING_MOON_ADD;
    }

}
