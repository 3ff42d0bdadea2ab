package app.solitaire;

import android.util.Log;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import render.CardAtlas;

/**
 * Base pile; subclasses change stacking, chaining, drawing and hit tests.
 */
public class Pile {

	public Pile(GameBoard game, int maxCards, Achievements styles, CardAtlas sounds, int group, int id) {
		this.group = group;
		this.id = id;
		this.game = game;
		layout = 0;
		
		// Called from the constructor, so an override runs before the subclass's own fields are
		// set.
		type = getLayoutType();
		
		style = styles;
		this.sounds = sounds;
		
		// Capacity is fixed at maxCards; adding beyond it throws ArrayIndexOutOfBoundsException.
		cards = new Card[maxCards];
		size = 0;
		
		lastTouched = -1;
	}

	// Adds card to top of pile
	public final void addCard(Card card) {
		// card may be null when a deal or take-back drew from an empty pile.
		cards[size] = card;
		size++;	
		layoutCards();
	}
	
	public final float totalHeight() {
		float totalHeight = 0;
		for (int i = 0; i < size; i++) {
			totalHeight += cards[i].faceUp ? 
					(isChained(i) ? faceUpSpacing : stepSpacing) :
						faceDownSpacing;
		}
		return totalHeight;
	}
	
	public boolean canStack(Card c) {
		return false;
	}
	
	public boolean isChained(int index) {
		return false;
	}

	/**
	 * 104 cards is eight runs of 13.
	 */
	public boolean isComplete() { return size == 104; }
	
	public final void finishMove() {
		// startMove sets landed to true, so the sound plays only if landed was cleared after the
		// move began.
		if (!landed)
			sounds.play(0);
		landed = false;
		state = 0;
		layoutCards();
		// Layout is redone before the target pile reacts, e.g. a TableauPile turning its new top
		// card face up.
		if (sourceGroup != -1 && sourceIndex != -1)
			game.stackAt(sourceGroup, sourceIndex).onDropped();
	}
	
	public void draw(GL10 gl) {
		int fromIndex = 0;
        int toIndex = getVisibleCount();
		
		// The translation is undone below, leaving the GL matrix as it was.
		gl.glTranslatef(x, y, 0.0F);
		
		if (toIndex == 0)
			drawEmptySlot(gl);
		drawCards(gl, fromIndex, toIndex);
		gl.glTranslatef(-x, -y, 0.0F);
	}
	
	// Columns show a tray where no card lies
	public final void drawEmptySlot(GL10 gl) {
		if (type == CARDS_COLUMN) {
	       	Achievements g = style;
        	g.background.bind();
	        g.trayMesh.draw(gl);
		}
	}
	
	public final void drawCards(GL10 gl, int fromIndex, int toIndex) {
		int count = toIndex - fromIndex;
		float currentOffset = 0;
		
		for (int i = 0; i < count; i++) {
			
			// Horizontal piles move each card right
			float xOffset = layout == LAYOUT_HORIZONTAL ? i * fanSpacing : 0.0F;
			
			gl.glTranslatef(xOffset, currentOffset, 0.0F);
			
			Card c = cards[fromIndex + i];
			if (c.faceUp)
				style.drawFace(gl, c.value);
			else
				style.drawBack(gl);
			
			// Reverse translation
			gl.glTranslatef(-xOffset, -currentOffset, 0.0F);
			
			// Vertical piles move each card down
			if (layout == LAYOUT_VERTICAL) {
				// Vertical offsets grow toward negative y, one spacing per card, chosen by
				// face-down, chained or plain face-up.
				currentOffset -= cards[fromIndex + i].faceUp ? 
						(isChained(fromIndex + i) ? faceUpSpacing : stepSpacing) : faceDownSpacing;
			}
		}
	}
	
	
	public final boolean isOverflowing() {
		// Since y and cardHeight cancel, this holds exactly when totalHeight() exceeds maxHeight.
		float pileBottom = y + style.cardHeight - totalHeight();
		float limitPos = y + style.cardHeight - maxHeight;
		boolean flag = pileBottom < limitPos;
		if (flag) {
			Log.w("foo", "Pile " + id + " exceeds height");
			Log.w("foo", "pileBottom=" + pileBottom);
			Log.w("foo", "limitPos=" + limitPos);
		}
		return flag;
	}
	
	
	public float cardX(int index) {
		return layout == LAYOUT_HORIZONTAL ? x + index * fanSpacing : x;
	}
	
	public float cardY(int index) {
		if (layout == LAYOUT_HORIZONTAL || layout == LAYOUT_INVERTED) {
			return y;
		}
		// With 0 or 1 cards every index maps to y.
		if (size <= 1)
			return y;
		float yf = y;
		for (int i = 0; i < index; i++) {
			yf -= cards[i].faceUp ? (isChained(i) ? faceUpSpacing : stepSpacing) : faceDownSpacing;
		}
		return yf;
	}
	
	public int getLayoutType() {
		return CARDS_SINGLE;
	}
	
	public float getX() {
		// Gives the position just past the last card, where a new card would go.
		return layout == LAYOUT_VERTICAL || layout == LAYOUT_INVERTED ? this.x : this.x + size * fanSpacing;
	}
	
	public float getY() {
		return layout == LAYOUT_HORIZONTAL || layout == LAYOUT_INVERTED ? this.y : this.y - totalHeight();
	}
	
	// Number of cards drawn on the pile; cards being dragged or moved are left out
	public final int getVisibleCount() {
		switch (state) {
			// While dragging, only the first revealIndex cards are drawn.
			case STATE_DRAGGING:
				return revealIndex;
			case STATE_MOVING:
				// While moving, the top hiddenCount cards are left out; the result never goes
				// below 0.
				return Math.max(0, size - hiddenCount);
			default:
				return size;
		}
	}
	
	/**
	 * Returns a card index, HIT_NONE, or HIT_INVERTED_EMPTY for an empty inverted pile.
	 */
	public int hitTest(float tx, float ty) {
		Achievements g = style;
		
		float width = g.cardWidth;
		float height = g.cardHeight;
		
		if (layout == LAYOUT_HORIZONTAL) {
			if (size <= 0 || tx < x || ty < y || ty > y + height)
				return HIT_NONE;
			if (size == 1 || fanSpacing < 1)
				return tx >= x && tx < x + width ? 0 : HIT_NONE;
			if (tx > x + (size - 1) * fanSpacing + width)
				return HIT_NONE;
			for (int i = 0; i < size; i++) {
				// Scans from the top card down; the first card whose left edge is at or left of tx
				// wins. With x 0, fanSpacing 20 and 3 cards, tx 45 gives index 2.
				if (tx >= x + (size - 1) * fanSpacing - i * fanSpacing)
					return size - i - 1;
			}
			return HIT_NONE;
		} else if (layout == LAYOUT_VERTICAL) {
			if (size <= 0 || tx < x || tx > x + width)
				return HIT_NONE;
			if (size == 1 || faceUpSpacing < 1)
				return ty > y && ty < y + height ? 0 : HIT_NONE;
			float totalHeight = y + height;
			for (int i = 0; i < size; i++) {
				// Every card but the last owns only its spacing strip; the last owns the full card
				// height.
				float cardTop = i != size - 1 ? totalHeight - (cards[i].faceUp ? (isChained(i) ? faceUpSpacing : stepSpacing) : faceDownSpacing) : 
						totalHeight - height;
				if (ty <= totalHeight && ty > cardTop)
					return i;
				totalHeight = cardTop;
			}
		} else if (layout == LAYOUT_INVERTED) {
			if (tx >= x && ty >= y) {
				if (tx > x + width || ty > y + height)
					return HIT_NONE;
				else
					return size <= 0 ? HIT_INVERTED_EMPTY : size - 1;
			}
		}
		return HIT_NONE;
	}

	// Empty
	public void onEmptyTapped() {}
	public void onDropped() { layoutCards(); }
	
	public final void layoutCards() {
		// Spacings are reset on every call, so a pile that shrinks gets its wider spacing back.
		float spacing = defaultSpacing;
       	faceDownSpacing = spacing;
		stepSpacing = fanSpacing;
       	faceUpSpacing = fanSpacing;
       	// Only vertical piles with a positive maxHeight shrink. Steps, each taken only if still
       	// too tall: halve face-down, then step set to default, then halve step, then both at a
       	// quarter. With default 40 this gives 20, 40, 20, then 10 and 10. faceUpSpacing is never
       	// reduced.
       	if (layout == LAYOUT_VERTICAL && maxHeight > 0 && isOverflowing()) {
       		spacing /= 2;
       		faceDownSpacing = spacing;
       		if (isOverflowing()) {
       			spacing = defaultSpacing;
       			stepSpacing = spacing;
       			if (isOverflowing()) {
       				spacing /= 2;
           			stepSpacing = spacing;
           			if (isOverflowing()) {
           				Log.w("foo", "REACHED MAXIMUM HEIGHT ADJUSTMENT!");
           				spacing = defaultSpacing / 4;
           				faceDownSpacing = spacing;
           				stepSpacing = spacing;
           			}
       			}
       		}
	    }
	}
	
	/**
	 * Hides the cards above revealIndex and animates them from the drag position to the slot of
	 * revealIndex.
	 */
	public final void startMove() {
		state = 2;
		sourceGroup = -1;
		sourceIndex = -1;
      	landed = true;
      	elapsedMillis = 0;
      	hiddenCount = size - revealIndex;
		currentX = originX + offsetX;
		currentY = originY + offsetY;
		float destinationX = cardX(revealIndex);
		float destinationY = cardY(revealIndex);
		float dx = destinationX - currentX;
		float dy = destinationY - currentY;
		float moveDistance = (float) Math.sqrt((dy * dy) + (dx * dx));
		
		// Two ms per pixel, clamped to 100 to 400 ms, e.g. 150 px gives 300 ms and 30 px gives 100
		// ms.
		long timeInMillis = (long) moveDistance * 2L;
		if (timeInMillis < 100) timeInMillis = 100;
		if (timeInMillis > 400) timeInMillis = 400;
		durationMillis = timeInMillis;
	}
	
	public final void startDeal(boolean dealing) {
		state = 3;
      	elapsedMillis = 0;
      	dealCount = 0;
      	GameBoard game = this.game;
      	if (!dealing) {
      		((ArrayList) game.moveHistory.piles).add(new RenderState(2));
      	} else {
      		// Take the top card of each column back onto this pile
      		for (int i = 9; i >= 0; i--) {
      			Pile column = game.stackAt(0, i);
      			int count = column.size;
      			Card card;
      			if (count > 0) {
      				count--;
      				column.size = count;
      				card = column.cards[count];
      			} else
      				card = null;
      			addCard(card);
      		}
      	}
      	// Only a DealPile may call this; any other pile throws ClassCastException here.
      	DealPile deal = (DealPile) this;
      	// Starts at the last back drawn, e.g. 50 cards with spacing 10 laid out horizontally give
      	// x - 40.
      	startX = deal.vertical ? deal.x : deal.x - (deal.size / 10 - 1) * deal.faceUpSpacing; 
      	startY = deal.vertical ? deal.y + (deal.size / 10 - 1) * deal.faceUpSpacing : deal.y;
      	this.dealing = dealing;
	}

	
	public final GameBoard game;
	
	public final CardAtlas sounds;
	
	public final Card[] cards;
	
	// The number of cards on the pile
	public int size;
	
	public int group;
	
	public int id;
	    	
	// Position of the pile
	public float y;
	public float x;

	public float touchY;
	
	// Fields that determine card spacing
	// These are reduced if cards overflow the limit set by maxHeight
	public float defaultSpacing;
	public float stepSpacing;
	public float faceUpSpacing;
	public float faceDownSpacing;
	public float fanSpacing;
	public float touchX;
	
	public float maxHeight;	// The height of the pile before spacing is reduced
	
	public int layout;	// Whether cards are offset down, to the right or not at all
	
	public final Achievements style;
	
	public int hiddenCount;	// Number of cards left out while moving
	
	// Fields related to movement
	public int sourceGroup;				// The pile the moving cards came from
	public int sourceIndex;			// Its index within its group
	public float originX, originY;
	public float offsetX, offsetY;
	public float currentX, currentY;	// The current coordinate of leading card
	
	public final int type;
	public int state;
	
	// If false when a move finishes, a sound is played
	public boolean landed;
	
	public int lastTouched;
	
	// Whether the deal and foundation piles stack vertically
	public boolean vertical;
	
	public int revealIndex; 	// Number of cards shown while dragging
    
	public float startX, startY;		// Start position of dealing
	public int dealCount;			// The number of cards dealt so far
	public boolean dealing;		// Whether cards are taken back instead of dealt
	
	public long elapsedMillis;
	public long durationMillis;
	
	// Pile types; a column draws an empty tray
	static final int CARDS_SINGLE = 0;	
	static final int CARDS_COLUMN = 1;	
		
	// Hit test values
	protected static final int HIT_NONE = -1;
	
	/**
	 * Only the inverted layout returns this value.
	 */
	private static final int HIT_INVERTED_EMPTY = -2;
	
	// Move status
	static final int STATE_IDLE = 0;
	static final int STATE_DRAGGING = 1;
	static final int STATE_MOVING = 2;
	static final int STATE_DEALING = 3;
	
	// How cards in the pile are offset
	static final int LAYOUT_VERTICAL = 0;
	static final int LAYOUT_HORIZONTAL = 1;
	static final int LAYOUT_INVERTED = 2;
	
}
