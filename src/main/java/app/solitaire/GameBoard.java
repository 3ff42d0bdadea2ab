/*
 * Moves card runs between the piles of three groups, which stackAt indexes as tableau (0),
 * foundation (1) and stock (2), and keeps a history of those moves for undo. moveStack moves the
 * cards and sets up the target pile's animation, and can record the move. collectSequences finds
 * one finished run on a tableau column, sends it to the foundation and pushes a marker after that
 * move. runAutoMoves pops entries and replays them backwards through moveStack without recording.
 * All three share the history list, the autoMoving flag and the GameScore, so entries must be
 * pushed in the order runAutoMoves pops them.
 */
package app.solitaire;

import render.Renderer;
import cards.Deck;
import render.CardAtlas;

import java.util.ArrayList;
import java.util.Random;

public final class GameBoard {
   public final GameScore timer;
   public final Achievements achievements;
   public final MessageDispatchHandler emptyColumnsHandler;
   /**
    * Group 0 holds the tableau columns, 1 the foundation and 2 the stock; stackAt and every caller
    * use these indexes.
    */
   public final PileGroup[] piles = new PileGroup[3];
   /**
    * Its piles field is used as an ArrayList of RenderState entries. State 0 is a recorded move, 1
    * is the marker collectSequences adds after a run, and 2 is undone by restarting the stock's
    * deal.
    */
   public final PileGroup moveHistory;
   public final Deck deck;
   public final Settings options;
   /**
    * Set while undo rolls back a run that was collected straight after a deal. It keeps
    * runAutoMoves recursing and settle calling it until a state-2 entry clears it.
    */
   public boolean autoMoving;
   public int dropIndex;
   public int dropGroup;

   public GameBoard(Renderer loader, CardAtlas atlas, Settings options, GameScore timer, MessageDispatchHandler emptyColumnsHandler) {
      this.options = options;
      this.timer = timer;
      this.emptyColumnsHandler = emptyColumnsHandler;
      this.moveHistory = new PileGroup();
      this.achievements = new Achievements(loader, options.selectedIndex);
      this.deck = new Deck(new Random());
      this.piles[0] = new PileGroup(2, this, 50, 10, this.achievements, atlas, 0);
      this.piles[1] = new PileGroup(1, this, 104, 1, this.achievements, atlas, 1);
      Pile[] foundationPiles = (Pile[]) this.piles[1].piles;
      int count = foundationPiles.length;

      // Every foundation pile is switched to inverted layout once its group is built.
      for (int i = 0; i < count; ++i) {
         foundationPiles[i].layout = Pile.LAYOUT_INVERTED;
      }

      this.piles[2] = new PileGroup(0, this, 50, 1, this.achievements, atlas, 2);
   }

   // Moves the cards of the source pile from the given position onto the target pile and starts the animation.
   public final void moveStack(int sourceGroup, int sourceIndex, int position, float startX, float startY, int targetGroup, int targetIndex, boolean record) {
      // startX and startY are where the animation begins. record is false when undo replays a
      // move, so the replay leaves no new entry and no score change here.
      int moved = 0;
      if (record) {
         Pile source = this.stackAt(sourceGroup, sourceIndex);
         int count = source.size - position;
         boolean revealed = false;
         // revealed notes that the card left on top of the source is face down, so undo can turn
         // it back over. At position 0 no card is left below and it stays false.
         if (position > 0) {
            revealed = !source.cards[position - 1].faceUp;
         }

         // A state-0 entry keeps both piles and the number of cards moved. For a pile of 7 and
         // position 3, cardCount is 4.
         RenderState move = new RenderState();
         move.state = 0;
         move.sourceGroup = sourceGroup;
         move.sourceIndex = sourceIndex;
         move.targetGroup = targetGroup;
         move.targetIndex = targetIndex;
         move.cardCount = count;
         move.revealed = revealed;
         ((ArrayList) this.moveHistory.piles).add(move);
         // Moves onto the foundation are neither counted nor scored here; collectSequences scores
         // them itself.
         if (targetGroup != 1) {
            GameScore score = this.timer;
            score.adjustScore(0);
            score.moves++;
            score.running = true;
            score.changed = true;
         }
      }

      // The target enters animation state 2, and hiddenCount is the number of incoming cards,
      // counted before the source is cut back.
      Pile target = this.stackAt(targetGroup, targetIndex);
      Pile source = target.game.stackAt(sourceGroup, sourceIndex);
      target.sourceGroup = sourceGroup;
      target.sourceIndex = sourceIndex;
      target.state = 2;
      target.landed = false;
      target.elapsedMillis = 0L;
      target.hiddenCount = source.size - position;
      float endX = target.getX();
      float endY = target.getY();

      // Cards are appended from position upward, so the run keeps its order on the target. The
      // source is shortened only afterwards, by resetting its size.
      while (moved < target.hiddenCount) {
         target.addCard(source.cards[position + moved]);
         ++moved;
      }

      source.size = position;
      target.currentX = startX;
      target.currentY = startY;
      float dx = endX - startX;
      float dy = endY - startY;
      // Duration is twice the straight-line distance, truncated. A 150-unit trip gives 300 ms, a
      // 30-unit trip gives 60, raised to 100, and a 300-unit trip gives 600, cut to 400.
      long duration = 2L * (long) ((float) Math.sqrt((double) (dy * dy + dx * dx)));
      // Animation time is kept between 100 and 400 ms.
      if (duration >= 100L) {
         if (duration > 400L) {
            duration = 400L;
         }
      } else {
         duration = 100L;
      }

      target.durationMillis = duration;
   }

   // Reverts the most recently recorded move.
   public final void runAutoMoves() {
      // Nothing happens on an empty history. Outside an automatic rollback, each undo counts as a
      // move and is scored with adjustScore(0).
      RenderState last = this.moveHistory.popMove();
      if (last == null) {
         return;
      }

      if (!this.autoMoving) {
         this.timer.moves++;
         this.timer.running = true;
         this.timer.changed = true;
         this.timer.adjustScore(0);
      }

      if (last.state == 1) {
         if (!this.autoMoving) {
            // Walks back from the newest remaining entry, skipping foundation moves and markers.
            // Reaching a deal marker first means a deal completed the run; reaching a move to the
            // tableau or stock stops the search.
            ArrayList history = (ArrayList) this.moveHistory.piles;
            int index = history.size() - 1;
            if (index >= 0) {
               RenderState earlier = index < 0 ? null : (RenderState) history.get(index);

               while (earlier != null) {
                  if (earlier.state == 2) {
                     this.autoMoving = true;
                     break;
                  }

                  if (earlier.state == 0 && earlier.targetGroup != 1) {
                     break;
                  }

                  --index;
                  earlier = index < 0 ? null : (RenderState) history.get(index);
               }
            }
         }

         // During a rollback the marker is only scored and undo goes on with the next entry, so
         // the foundation move and then the deal are undone by the state-0 and state-2 branches.
         if (this.autoMoving) {
            this.timer.adjustScore(2);
            this.runAutoMoves();
            return;
         }

         // Otherwise the two entries under the marker are taken as the foundation move and, below
         // it, the move that completed the run.
         RenderState collected = this.moveHistory.popMove();
         RenderState previous = this.moveHistory.popMove();
         if (collected.revealed) {
            Pile pile = this.stackAt(0, collected.sourceIndex);
            if (pile.size > 0) {
               pile.cards[pile.size - 1].faceUp = false;
            }
         }

         if (previous.revealed) {
            Pile pile = this.stackAt(0, previous.sourceIndex);
            if (pile.size > 0) {
               pile.cards[pile.size - 1].faceUp = false;
            }
         }

         Pile foundation = this.stackAt(1, 0);
         int size = foundation.size;
         float x = foundation.cardX(size - 13);
         float y = foundation.cardY(size - 13);
         // The top previous.cardCount cards return to previous.sourceIndex, then the rest of the 13
         // go to collected.sourceIndex. With 26 cards on the foundation and cardCount 3, cards 23 to
         // 25 go back first, then cards 13 to 22.
         int start = size - previous.cardCount;
         this.moveStack(1, 0, start, x, y, 0, previous.sourceIndex, false);
         this.moveStack(1, 0, foundation.size - 13 + (size - start), x, y, 0, collected.sourceIndex, false);
         this.timer.adjustScore(2);
      }

      // A deal marker ends the rollback and asks the stock pile to take its deal back.
      if (last.state == 2) {
         this.autoMoving = false;
         ((Pile[]) this.piles[2].piles)[0].startDeal(true);
      } else if (last.state == 0) {
         Pile target = this.stackAt(last.targetGroup, last.targetIndex);
         // The moved cards are the top cardCount cards of the target, and the animation starts at
         // the first of them. A target of 9 cards with cardCount 3 gives position 6.
         int position = target.size - last.cardCount;
         float x = target.cardX(position);
         float y = target.cardY(position);
         // The source's top card is hidden again before the cards land back on it.
         if (last.revealed) {
            Pile source = this.stackAt(last.sourceGroup, last.sourceIndex);
            if (source.size > 0) {
               Card card = source.cards[source.size - 1];
               card.faceUp = false;
            }
         }

         this.moveStack(last.targetGroup, last.targetIndex, position, x, y, last.sourceGroup, last.sourceIndex, false);
      }

   }

   public final Pile stackAt(int group, int index) {
      return ((Pile[]) this.piles[group].piles)[index];
   }

   public final boolean isAnimating() {
      PileGroup[] groups = this.piles;
      int count = groups.length;

      // Returns true as soon as any group's hasFinished returns true; collectSequences and settle
      // both wait on this.
      for (int i = 0; i < count; ++i) {
         if (groups[i].hasFinished()) {
            return true;
         }
      }

      return false;
   }

   // Moves a complete ace-to-king run from a tableau column to the foundation.
   public final void collectSequences() {
      PileGroup group = this.piles[2];
      // Nothing is collected while any group's hasFinished returns true, checked for the stock,
      // then the foundation, then the tableau.
      if (!group.hasFinished()) {
         group = this.piles[1];
         if (!group.hasFinished()) {
            group = this.piles[0];
            if (!group.hasFinished()) {
               Pile[] columns = (Pile[]) group.piles;
               int count = columns.length;

               // At most one run is collected per call; settle calls again until nothing more
               // moves.
               for (int column = 0; column < count; ++column) {
                  TableauPile pile = (TableauPile) columns[column];
                  int top = pile.size;
                  // Only the top card is checked for rank 1, then each card below it must be one
                  // rank higher and of its suit, for 13 cards. With 20 cards, depth 13 checks
                  // cards[7] for rank 13 and the run starts at index 7.
                  if (top >= 13) {
                     top -= 1;
                     Card[] cards = pile.cards;
                     int rank = cards[top].rank;
                     if (rank == 1) {
                        int depth = 2;

                        while (true) {
                           if (depth > 13) {
                              int start = pile.size - 13;
                              // The move is recorded as a state-0 entry with target group 1 and is
                              // then followed by a state-1 marker, which is the order runAutoMoves
                              // pops them in.
                              this.moveStack(0, column, start, pile.x, pile.cardY(start), 1, 0, true);
                              this.timer.adjustScore(1);
                              ((ArrayList) this.moveHistory.piles).add(new RenderState(1));
                              return;
                           }

                           int next = cards[pile.size - depth].rank;
                           if (next != rank + 1 || cards[pile.size - depth].suit != cards[top].suit) {
                              break;
                           }

                           ++depth;
                           rank = next;
                        }
                     }
                  }
               }
            }
         }
      }

   }
}
