package app.solitaire;

import render.CardAtlas;

public final class TableauPile extends Pile {

	public TableauPile(GameBoard game, int maxCards, Achievements styles, CardAtlas sounds, int group, int id) {
		super(game, maxCards, styles, sounds, group, id);
	}
	
	// A card can be stacked on top if the pile is empty or it is one rank lower
	@Override
	public final boolean canStack(Card target) {
		int pileSize = size;
		Card currentTop = null;
		if (pileSize > 0)
			currentTop = cards[pileSize - 1];
		// An empty pile takes any card; suit is not checked.
		if (currentTop == null)
			return true;
		else if (target.rank != currentTop.rank - 1)
			return false;
		else
			return true;
	}
	
	// True if card at specified index is face-up and followed by a same-suit descending run
	@Override
	public final boolean isChained(int index) {
		// True only if the descending same-suit run reaches the top of the pile, e.g. 9, 8, 7 of
		// one suit on top makes the 9 chained.
		Card card = index < size ? cards[index] : null;
		if (card == null || !card.faceUp)
			return false;
		int rankOffset = 1;
		for (int chainedIndex = index + 1; chainedIndex < size; chainedIndex++) {
			Card chainedCard = chainedIndex < size ? cards[chainedIndex] : null;
			if (chainedCard.suit != card.suit || chainedCard.rank != (card.rank - rankOffset))
				return false;
			rankOffset++;
		}
		return true;
	}
	
	@Override
	public final int getLayoutType() {
		return CARDS_COLUMN;
	}
	
	// Turns the new top card face up
	@Override
	public final void onDropped() {
		int pileSize = size;
		if (pileSize > 0)
			cards[pileSize - 1].faceUp = true;
		// Layout comes after the flip because spacing depends on faceUp.
		layoutCards();
	}

}
