package cards;

import app.solitaire.Card;

import java.util.ArrayList;
import java.util.Random;

// the 104 cards of a game; newGame sets their values, shuffles and deals them with draw
public final class Deck {
    public final ArrayList<Card> cards;     // all cards, in deal order
    public final Random random;             // used to shuffle
    public int nextIndex;                   // next card to deal

    public Deck(Random random) {
        this.random = random;
        cards = new ArrayList<Card>();
        for (int i = 0; i < 104; i++)
            cards.add(new Card());
        nextIndex = 0;
    }

    // deal the next card
    public final Card draw() {
        return cards.get(nextIndex++);
    }
}
