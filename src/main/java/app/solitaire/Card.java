package app.solitaire;

public final class Card {

	/**
	 * A card built without a value is face down with value 0.
	 */
	public Card() {
	}
	
	/**
	 * Values 1 to 52 map to rank and suit, e.g. 27 gives rank 1 and suit 2. Values above 52 keep
	 * suit 3 while the rank wraps.
	 */
	public Card(int val) {
		faceUp = true;
		setRank(val);
	}
	
	public final void setRank(int value) {
		this.value = value;
		
		// Set rank in range 1 to 13
		int rank = value;
		while (rank > 13)
			rank -= 13;
		this.rank = rank;
		
		// Set suit 0 to 3, one for each block of 13 values
		int suit;
		if (value <= 13)
			suit = 0;
		else if (value <= 26)
			suit = 1;
		else if (value <= 39)
			suit = 2;
		else
			suit = 3;
		this.suit = suit;
		
	}

	public int value; public int rank; public int suit;
	public boolean faceUp;
	
}
