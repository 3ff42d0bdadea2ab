package app.solitaire;

import javax.microedition.khronos.opengles.GL10;

import render.CardAtlas;

public final class DealPile extends Pile {
    
	public DealPile(GameBoard game, int maxCards, Achievements styles, CardAtlas sounds, int group, int id) {
		super(game, maxCards, styles, sounds, group, id);
	}
	
	// Draws one card back for each set of 10 cards
	@Override
	public final void draw(GL10 gl) {
		
		int toIndex = getVisibleCount();
		gl.glTranslatef(x, y, 0.0F);
		
		if (toIndex == 0)
			drawEmptySlot(gl);
		else {
			// One back per 10 cards. While taking back, one fewer is drawn; while dealing with 1
			// to 8 cards dealt, one more.
			int v = toIndex / 10;
			if (state == Pile.STATE_DEALING) {
				if (dealing) {
					v--;
					if (v < 0)
						v = 0;
				} else if (dealCount > 0 && dealCount < 9)
					v++;
			}
			if (!vertical) {
				for (int i = 0; i < v; i++) {
					style.drawBack(gl);
					gl.glTranslatef(-faceUpSpacing, 0.0F, 0.0F);
				}
				// Undoes the per-card steps so the final translate returns exactly to the origin.
				gl.glTranslatef(v * faceUpSpacing, 0.0F, 0.0F);
			} else {
				for (int i = 0; i < v; i++) {
					style.drawBack(gl);
					gl.glTranslatef(0.0F, faceUpSpacing, 0.0F);
				} 
				gl.glTranslatef(0.0F, -(v * faceUpSpacing), 0.0F);
			}
		}
		gl.glTranslatef(-x, -y, 0.0F);
	}
	
	@Override
	public final int hitTest(float x1, float y1) {
		Achievements g = style;
		
		float width = g.cardWidth;
		float height = g.cardHeight;
		
		// An empty deal pile never matches.
		if (size <= 0)
			return -1;
		if (!vertical) {
			if (y1 < y || y1 > y + height)
				return HIT_NONE;
			// The hit area spans from the leftmost back to the right edge of the front card.
			if (x1 > x + width || x1 < (x - (size / 10 - 1) * faceUpSpacing))
				return HIT_NONE;
		} else if (x1 < x || x1 > x + width || y1 < y || y1 > (y + height + (size / 10 - 1) * faceUpSpacing))
			return HIT_NONE;
        
        return 0;
	}
	
	// Deals unless a column is empty and auto deal is off
	@Override
	public final void onEmptyTapped() {
    	// With dealWithEmptyColumns the deal goes ahead even with empty columns. Otherwise any empty column
    	// among 0 to 9 sends a message and stops the deal.
    	if (game.options.dealWithEmptyColumns)
    		startDeal(false);
    	else {
	    	for (int i = 0; i < 10; i++) {
	    		if (game.stackAt(0, i).size == 0) {
	    			game.emptyColumnsHandler.sendEmptyMessage(0);
	    			return;
	    		}
	    	}
	    	startDeal(false);
    	}
    }

}
