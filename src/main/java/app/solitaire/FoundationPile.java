/*
 * Foundation pile that shows each completed set of 13 cards as that set's thirteenth card. The
 * slots are spaced by faceUpSpacing, upward when vertical and to the right otherwise. The card and
 * pile position overrides use the same per-set offset, so a set arriving here lands on the next
 * free slot.
 */
package app.solitaire;

import javax.microedition.khronos.opengles.GL10;

import render.CardAtlas;

public final class FoundationPile extends Pile {

	public FoundationPile(GameBoard game, int maxCards, Achievements styles, CardAtlas sounds, int group, int id) {
		super(game, maxCards, styles, sounds, group, id);
	}

	// Draws the last card of each completed set of 13
	@Override
	public final void draw(GL10 gl) {

		int toIndex = getVisibleCount();
		if (toIndex == 0) {
			gl.glTranslatef(x, y, 0.0F);
			drawEmptySlot(gl);
			gl.glTranslatef(-x, -y, 0.0F);
		} else {
			// With 26 visible cards, count is 2 and the pile draws cards[12] and cards[25].
			int count = toIndex / 13;
			if (vertical) {
				for (int i = 0; i < count; i++) {
					float yOffset = y - i * faceUpSpacing;
					gl.glTranslatef(x, yOffset, 0.0F);
					Card c = cards[i * 13 + 12];
					style.drawCard(gl, c);
					gl.glTranslatef(-x, -yOffset, 0.0F);
				}
			} else {
				for (int i = 0; i < count; i++) {
					float xOffset = x + i * faceUpSpacing;
					gl.glTranslatef(xOffset, y, 0.0F);
					Card c = cards[i * 13 + 12];
					style.drawCard(gl, c);
					gl.glTranslatef(-xOffset, -y, 0.0F);
				}
			}
		}
	}
	
	
	@Override
	public final float cardX(int index) {
		// Indices 13 to 25 map to slot 1, one spacing away from x.
		return vertical ? x : x + (index / 13) * faceUpSpacing;
	}
	
	
	@Override
	public final float cardY(int index) {
		return vertical ? y - (index / 13) * faceUpSpacing : y;
	}

	
	@Override
	public final float getX() {
		// Uses size, so with 13 cards it points at slot 1, the next free slot.
		return vertical ? x : x + (size / 13) * faceUpSpacing;
	}
	
	
	@Override
	public final float getY() {
		return vertical ? y - (size / 13) * faceUpSpacing : y;
	}
	
	@Override
	public final boolean isComplete() {
		// Complete only when the pile is idle and holds all 104 cards.
		return (state == STATE_IDLE && size == 104);
	}
	
}
