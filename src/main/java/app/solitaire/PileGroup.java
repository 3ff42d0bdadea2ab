package app.solitaire;

import render.CardAtlas;

import geometry.Geometry;

import render.Renderer;

import java.util.ArrayList;

// define a group of piles for base game etc

// font texture cells per character:
//
//      row col  u
//   !  7  0   0
//   "  7  1   .125
//   #  7  2   0.250f
//   $  7  3   .375
//   %  7  4   .5
//   &  7  5   .625
//   '  7  6   .750
//   (  7  7   .875
//   )  6  0   0
//   *  6  1   .125
//   +  6  2   0.250f
//   ,  6  3   .375
//   -  6  4   .5
//   .  6  5   .625
//   /  6  6   .750
//   0  6  7   .875
//
//   1  5  0    0
//   2  5  1   .125
//   3  5  2   0.250f
//   4  5  3   .375
//   5  5  4   .5
//   6  5  5   .625
//   7  5  6   .750
//   8  5  7   .875
//   9  4  0   0
//   :  4  1   .125
//   ;  4  2   0.250f
//   <  4  3   .375
//   =  4  4   .5
//   >  4  5   .625
//   ?  4  6   .750
//   @  4  7   .875
//   A  3  0   0
//   B  3  1   .125
//   C  3  2   0.250f
//   D  3  3   .375
//   E  3  4   .5
//   F  3  5   .625
//   G  3  6   .750
//   H  3  7   .875
//   I  2  0   0
//   J  2  1   .125
//   K  2  2   0.250f
//   L  2  3   .375
//   M  2  4   .5
//   N  2  5   .625
//   O  2  6   .750
//   P  2  7   .875
//   Q  1  0   0
//   R  1  1   .125
//   S  1  2   0.250f
//   T  1  3   .375
//   U  1  4   .5
//   V  1  5   .625
//   W  1  6   .750
//   X  1  7   .875
//   Y  0  0   0
//   Z  0  1   .125
//   [  0  2   0.250f
//   \  0  3   .375
//   ]  0  4   .5
//   ^  0  5   .625
//   _  0  6   .750
//   `  0  7   .875

public final class PileGroup {
    /**
     * Advance widths in font units for '!' (33) through '`' (96), indexed by character minus 33,
     * eight per texture row.
     */
    public static final int[] charWidths = {
            21, 31, 45, 37, 66, 45, 17, 28,
            28, 37, 45, 19, 25, 19, 36, 37,
            37, 37, 37, 37, 37, 37, 37, 37,
            37, 21, 21, 45, 45, 45, 32, 50,
            40, 40, 38, 43, 36, 34, 42, 44,
            28, 29, 40, 33, 49, 44, 44, 38,
            44, 41, 37, 35, 42, 40, 59, 40,
            38, 36, 28, 36, 28, 45, 37, 37,
    };

    public final Object piles;   // font texture, Pile array or move list

    /**
     * Font form: piles holds the font texture. Each method below works on only one of the three
     * forms, and using the wrong form throws ClassCastException.
     */
    public PileGroup(Renderer renderer) {
        piles = renderer.loadTexture("tex/font/v.png");
    }

    // create a group of piles of the given kind
    public PileGroup(int kind, GameBoard board, int maxCards, int count, Achievements style, CardAtlas sounds, int group) {
        // Pile form: kind 0 makes deal piles, 1 foundation piles, 2 tableau piles, and anything
        // else plain piles. Each pile gets its index within the group.
        this.piles = new Pile[count];
        for (int i = 0; i < count; ++i) {
            Pile pile;
            switch (kind) {
                case 0:
                    pile = new DealPile(board, maxCards, style, sounds, group, i);
                    break;
                case 1:
                    pile = new FoundationPile(board, maxCards, style, sounds, group, i);
                    break;
                case 2:
                    pile = new TableauPile(board, maxCards, style, sounds, group, i);
                    break;
                default:
                    pile = new Pile(board, maxCards, style, sounds, group, i);
                    break;
            }
            ((Pile[])piles)[i] = pile;
        }
    }

    // create an empty move list
    public PileGroup() {
        // Move-list form, used as a stack by popMove.
        piles = new ArrayList<RenderState>();
    }

    // measure width of text based on this font
    public static int measureText(String text) {
        int total;
        int ch;

        // Unscaled width; characters outside 33 to 96 add nothing. Example: "MOVES: 0" is
        // 49+44+40+36+37+21+16+37 = 280.
        total = 0;
        for (int i = 0; i < text.length(); ++i) {
            ch = text.charAt(i);
            if (ch == ' ') {
                total = total + 16;
                continue;
            }
            ch -= 33;
            if (ch < 0 || ch >= 64) {
                continue;
            }

            total += charWidths[ch];
        }
        return total;
    }

    // -1 means no pile was hit, otherwise pile index.
    // the search starts after startIndex.
    // look for a pile intersecting touch point.
    public int hitTest(float x, float y, int startIndex) {
        int index;
        float x0, y0, x1, y1, x2, y2;

        Pile[] piles = (Pile[]) this.piles;
        int size = piles.length;

        index = -1;
        // The search starts after startIndex, so -1 scans from the first pile, and passing the
        // last hit finds the next one.
        startIndex = startIndex+1;
        x0 = x;
        y0 = y;
        for (int i = startIndex; i < size; ++i) {
            Pile pile = piles[i];
            Achievements option = pile.style;
            // The touch point is the corner of a box one style width by one style height.
            x1 = x0 + option.cardWidth;
            y1 = y0 + option.cardHeight;

            // test card base, table with top cards, or table not covered
            boolean intersects = false;
            // Layout 2 covers one card. Layout 0 extends up by totalHeight. Layout 1 extends right
            // by fanSpacing for each card.
            if (pile.layout == 2) { // base
                x2 = pile.x;
                y2 = pile.y;
                if (Geometry.intersects(x0, y0, x1, y1, x2, y2, x2 + option.cardWidth, y2 + option.cardHeight)) {
                    intersects = true;
                }
            } else if (pile.layout == 0) {
                x2 = pile.x;
                y2 = pile.y - pile.totalHeight();
                if (Geometry.intersects(x0, y0, x1, y1, x2, y2, x2 + option.cardWidth, pile.y + option.cardHeight)) {
                    intersects = true;    // top
                }
            } else if (pile.layout == 1) {
                int numCards = pile.size;
                x2 = pile.x;
                x2 = x2 + numCards * pile.fanSpacing;
                y2 = pile.y;
                // partial, partial
                if (Geometry.intersects(x0, y0, x1, y1, pile.x, pile.y, x2, y2 + option.cardHeight)) {
                    intersects = true;
                }
            }

            // found
            if (intersects) {
                index = i;
                break;
            }
        }

        return index;
    }

    // true if any pile is in state 2 or 3
    public boolean hasFinished() {
        int type;
        Pile[] piles = (Pile[]) this.piles;
        for (Pile pile : piles) {
            type = pile.state;
            if (type == 2 || type == 3) {
                return true;
            }
        }
        return false;
    }

    // set pile position
    public void setPilePosition(float x, float y, int index) {
        Pile[] piles = (Pile[]) this.piles;

        Pile pile = piles[index];
        pile.x = x;
        pile.y = y;
    }

    // set the card spacing of all piles and lay out their cards
    public void setAllPositions(float x, float y) {
        Pile[] piles = (Pile[]) this.piles;
        // x becomes defaultSpacing and y becomes fanSpacing, and each pile re-lays its cards at
        // once.
        for (Pile pile : piles) {
            pile.defaultSpacing = x;
            pile.fanSpacing = y;
            pile.layoutCards();
        }
    }

    // used in undo move
    public RenderState popMove() {
        ArrayList<RenderState> moves = (ArrayList<RenderState>) this.piles;

        // Removes and returns the newest move; returns null when the list is empty.
        int movesLeft = moves.size()-1;
        if (movesLeft >= 0) {
            RenderState state = moves.get(movesLeft);
            moves.remove(movesLeft);
            return state;
        } else {
            return null;    // empty
        }
    }
}
