/*
 * Owns the board, the shared score, the toolbar, the backgrounds and the win screen, and runs the
 * game-wide steps: dealing, laying out for a screen size, and saving and loading. newGame assigns
 * card values from the selected option, shuffles and deals. layout positions the piles, tabs,
 * status bar, banner and trophy, and must run again whenever the size changes. save first finishes
 * every animation through settle, then writes a stream that load reads back field for field. The
 * GameScore built here is the same object that the board and the status bar update.
 */
package app.solitaire;

import render.Renderer;
import model.Deck;
import graphics.BitmapLoader;
import layout.AspectFit;
import render.CardAtlas;
import scene.Sprite;
import ui.Gradient;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Random;

public final class SolitaireGame {
   public final CardAtlas sounds;
   public final PileGroup font;
   public final GameScore timer;
   public final Settings options;
   public final MessageDispatchHandler newGameHandler;
   public final MessageDispatchHandler menuHandler;
   public final Deck deck;
   public final GameBoard board;
   public final ScoreBoard statusBar;
   public final Sprite backdrop;
   /**
    * Written and read as the stream's second int, and reset to 0 by newGame.
    */
   public int score;
   /**
    * Rebuilt on every layout call.
    */
   public TextMesh winBanner;
   public final Sprite trophySprite;
   public final Texture trophyTexture;
   /**
    * first is drawn as the grey bar under the toolbar, and second, when set, as the shadow below
    * it.
    */
   public final Pair backgrounds;
   public final ButtonPanel slots;
   public final ToolbarButtons labels;

   public SolitaireGame(Renderer loader, MessageDispatchHandler menuHandler, MessageDispatchHandler newGameHandler, MessageDispatchHandler emptyColumnsHandler, Settings options, Deck deck, CardAtlas sounds) {
      this.deck = deck;
      this.sounds = sounds;
      this.options = options;
      this.newGameHandler = newGameHandler;
      this.menuHandler = menuHandler;
      this.font = new PileGroup(loader);
      // Same starting values newGame sets: 500 points, no moves, clock stopped.
      GameScore newTimer = new GameScore();
      newTimer.moves = 0;
      newTimer.score = 500;
      newTimer.seconds = 0;
      newTimer.elapsedMillis = 0L;
      newTimer.running = false;
      newTimer.changed = true;
      this.timer = newTimer;
      Pair pair = new Pair();
      Gradient top = new Gradient(13);
      pair.first = top;
      ((LinkedList) top.stops).add(new ColorQuad(0.0F, 0.4862745F, 0.4862745F, 0.4862745F, 1.0F));
      ((LinkedList) top.stops).add(new ColorQuad(1.0F, 0.4117647F, 0.4117647F, 0.4117647F, 1.0F));
      Gradient shadow = new Gradient(13);
      pair.second = shadow;
      ((LinkedList) shadow.stops).add(new ColorQuad(0.0F, 0.0F, 0.0F, 0.0F, 0.6F));
      ((LinkedList) shadow.stops).add(new ColorQuad(1.0F, 0.0F, 0.0F, 0.0F, 0.0F));
      this.backgrounds = pair;
      this.statusBar = new ScoreBoard(this.font, this.timer);
      this.board = new GameBoard(loader, sounds, options, this.timer, emptyColumnsHandler);
      this.trophyTexture = loader.loadTexture("tex/ui/trophy.png");
      this.trophySprite = new Sprite(0.0F, 0.0F, 1.0F);
      this.backdrop = new Sprite(loader);
      this.slots = new ButtonPanel();
      this.labels = new ToolbarButtons(this.font);
   }

   public final int countAchievements() {
      // Counts the textures that report loaded: 13 rank, 4 suit, 4 single and 12 stack
      // achievements, plus the trophy, font and backdrop. The total runs from 0 to 36.
      int count = 0;
      Achievements achievements = this.board.achievements;

      for (int i = 0; i < 13; ++i) {
         if (achievements.ranks[i].loaded) {
            ++count;
         }
      }

      for (int i = 0; i < 4; ++i) {
         if (achievements.suits[i].loaded) {
            ++count;
         }
      }

      if (achievements.firstWin.loaded) {
         ++count;
      }

      if (achievements.cleanRun.loaded) {
         ++count;
      }

      if (achievements.noUndo.loaded) {
         ++count;
      }

      if (achievements.speedRun.loaded) {
         ++count;
      }

      for (int i = 0; i < 12; ++i) {
         if (achievements.stacks[i].loaded) {
            ++count;
         }
      }

      return (this.trophyTexture.loaded ? count + 1 : count)
            + (((Texture) this.font.piles).loaded ? 1 : 0)
            + (((Texture) this.backdrop.texture).loaded ? 1 : 0);
   }

   public final void layout(float width, float height) {
      // The toolbar takes a twelfth of the height, so 600 gives 50. Tabs split the width evenly,
      // so 1200 across three tabs gives 400 each.
      float barHeight = height / 12.0F;
      ButtonPanel panel = this.slots;
      Button2[] buttons = panel.buttons;
      int buttonCount = buttons.length;
      panel.width = width / (float) buttonCount;
      panel.height = barHeight;

      // Every tab is reset to enabled, visible, unpressed and unselected on each layout.
      for (int i = 0; i < buttonCount; ++i) {
         Button2 button = buttons[i];
         button.left = (float) i * panel.width;
         button.enabled = true;
         button.visible = true;
         button.pressed = false;
         button.selected = false;
      }

      float tabHeight = panel.height;
      // The pressed buffer holds eight vertices that split the tab into three horizontal bands,
      // the middle one 15% of the height and centred. At height 50 the bands meet at 21.25 and
      // 28.75.
      float stripe = tabHeight * 0.15F;
      float stripeTop = tabHeight / 2.0F - stripe / 2.0F;
      float stripeBottom = stripe + stripeTop;
      float tabWidth = panel.width;
      panel.pressedBuffer = BitmapLoader.toFloatBuffer(new float[]{0.0F, 0.0F, 0.0F, tabWidth, 0.0F, 0.0F, 0.0F, stripeTop, 0.0F, tabWidth, stripeTop, 0.0F, 0.0F, stripeBottom, 0.0F, tabWidth, stripeBottom, 0.0F, 0.0F, tabHeight, 0.0F, tabWidth, tabHeight, 0.0F});
      // The content buffer is a quad inset from top and bottom whose width equals the inset,
      // centred on the tab's right edge. For a 400-wide tab the inset is 8 and x runs from 396 to
      // 404; the inset never drops below 2.
      float inset = Math.max(2.0F, panel.width * 0.02F);
      float insetLeft = panel.width - inset / 2.0F;
      float insetRight = insetLeft + inset;
      float insetBottom = panel.height - inset;
      panel.contentBuffer = BitmapLoader.toFloatBuffer(new float[]{insetLeft, inset, 0.0F, insetRight, inset, 0.0F, insetRight, insetBottom, 0.0F, insetLeft, insetBottom, 0.0F});
      float labelWidth = panel.width * 0.925F;
      float labelHeight = panel.height;
      ToolbarButtons toolbar = this.labels;
      String[] texts = ToolbarButtons.labels;
      float widest = 0.0F;

      // One size fits the widest of the three labels into 92.5% of a tab, so all the labels share
      // it.
      for (int i = 0; i < 3; ++i) {
         float textWidth = PileGroup.measureText(texts[i]);
         if (textWidth > widest) {
            widest = textWidth;
         }
      }

      toolbar.items = new TextMesh[3];
      toolbar.fontSize = AspectFit.fontSizeFor(widest, 64.0F, labelWidth, labelHeight);
      panel.setContent(0, toolbar.getButton(0));
      panel.setContent(1, toolbar.getButton(1));
      panel.setContent(2, toolbar.getButton(2));
      Pair pair = this.backgrounds;
      ((Gradient) pair.first).draw(barHeight, width, 3.0F);
      Gradient shadow = (Gradient) pair.second;
      if (shadow != null) {
         shadow.draw(barHeight + 3.0F, width, 16.0F);
      }

      // top is the toolbar height plus the 3 passed for the grey bar; the status bar, backdrop and
      // play area start from it.
      float top = barHeight + 3.0F;
      float statusTop = top + 2.0F;
      float statusHeight = panel.height;
      ScoreBoard status = this.statusBar;
      status.labelX = width;
      status.textWidth = 0.9F * width;
      status.labelY = statusTop;
      status.labelHeight = statusHeight;
      status.updateLabels();
      Sprite background = this.backdrop;
      float areaHeight = height - top;
      // The last two arguments are the area's size over 128, so a 1280-wide area gives 10.
      background.tile = new Sprite(top, width, areaHeight, 0.0F, 0.0F, width / 128.0F, areaHeight / 128.0F);
      GameBoard gameBoard = this.board;
      // portrait compares the width with the play area's height, not the full height. In landscape
      // the foundation and stock piles get vertical set.
      boolean portrait = width < areaHeight;
      PileGroup tableau = gameBoard.piles[0];
      PileGroup foundation = gameBoard.piles[1];
      PileGroup stock = gameBoard.piles[2];
      boolean horizontal = !portrait;

      Pile[] foundationPiles = (Pile[]) foundation.piles;
      for (int i = 0; i < foundationPiles.length; ++i) {
         foundationPiles[i].vertical = horizontal;
      }

      Pile[] stockPiles = (Pile[]) stock.piles;
      for (int i = 0; i < stockPiles.length; ++i) {
         stockPiles[i].vertical = horizontal;
      }

      Settings settings = gameBoard.options;
      Achievements achievements = gameBoard.achievements;
      if (portrait) {
         float column = width / 10.0F;
         // Cards keep a 47 by 64 shape, fitted into 95% of a column and a fifth of the play area's
         // height.
         Vector3 cardSize = AspectFit.fitBox(47.0F, 64.0F, column * 0.95F, areaHeight / 5.0F);
         float cardWidth = cardSize.x;
         float cardHeight = cardSize.y;
         achievements.setSize(cardWidth, cardHeight);
         float gapX = 0.14F * cardHeight;
         float gapY = 0.375F * cardHeight;
         tableau.setAllPositions(gapX, gapY);
         foundation.setAllPositions(gapX, gapY);
         stock.setAllPositions(0.4F * cardWidth, cardWidth / 4.0F);
         // Portrait puts the foundation and stock on a bottom row one card height plus a margin of
         // 0.3 card heights from the area's end. The tableau row sits a card height and a margin
         // beyond that, so with cardHeight 80 the margin is 24 and the rows are 104 apart.
         float margin = 0.15F * cardHeight * 2.0F;
         float bottomRow = top + areaHeight - (cardHeight + margin);
         float tableauTop = bottomRow - margin - cardHeight;
         // offset centres each card within its column.
         float offset = (column - cardWidth) / 2.0F;

         for (int i = 0; i < 10; ++i) {
            tableau.setPilePosition((float) i * column + offset, tableauTop, i);
         }

         // maxHeight is the span from top to the tableau row plus half a card. Each column takes
         // it before layoutCards places its cards.
         float maxHeight = cardHeight / 2.0F + tableauTop - top;
         for (Pile pile : (Pile[]) tableau.piles) {
            pile.maxHeight = maxHeight;
            pile.layoutCards();
         }

         int stockColumn;
         int foundationColumn;
         // With stockOnRight, the foundation aligns with column 0 and the stock with column 6.
         // Otherwise they align with columns 5 and 1.
         if (settings.stockOnRight) {
            stockColumn = 6;
            foundationColumn = 0;
         } else {
            stockColumn = 1;
            foundationColumn = 5;
         }

         // Foundation and stock are lined up with the x of the chosen tableau columns.
         foundation.setPilePosition(((Pile[]) tableau.piles)[foundationColumn].x, bottomRow, 0);
         stock.setPilePosition(((Pile[]) tableau.piles)[stockColumn].x, bottomRow, 0);
      } else {
         // Landscape uses eleven columns: ten for the tableau and one for the foundation and
         // stock. That column is on the right when stockOnRight is set. Otherwise it is on the
         // left and the tableau shifts one column right. A width of 1100 gives 100 per column.
         float column = width / 11.0F;
         Vector3 cardSize = AspectFit.fitBox(47.0F, 64.0F, column, areaHeight / 5.0F);
         float cardWidth = cardSize.x;
         float cardHeight = cardSize.y;
         achievements.setSize(cardWidth, cardHeight);
         tableau.setAllPositions(0.14F * cardHeight, 0.375F * cardHeight);
         // Foundation and stock piles spread by cardHeight/6 on one axis and not at all on the
         // other.
         float spread = cardHeight / 6.0F;
         float tableauLeft = 0.0F;
         foundation.setAllPositions(0.0F, spread);
         stock.setAllPositions(0.0F, spread);
         float margin = 0.15F * cardHeight;
         float rowTop = top + areaHeight - cardHeight - margin;
         float offset = (column - cardWidth) / 2.0F;
         float tableauWidth = 10.0F * column;
         float sideX;
         if (settings.stockOnRight) {
            sideX = tableauWidth + offset;
         } else {
            tableauLeft = column;
            sideX = offset;
         }

         for (int i = 0; i < 10; ++i) {
            tableau.setPilePosition((float) i * column + tableauLeft + offset, rowTop, i);
         }

         float maxHeight = cardHeight / 2.0F + rowTop - top;
         for (Pile pile : (Pile[]) tableau.piles) {
            pile.maxHeight = maxHeight;
            pile.layoutCards();
         }

         // Both side piles sit at sideX. The foundation is a third of a card from the tableau row,
         // and the stock is a margin plus a third of a card from top.
         float shift = cardHeight / 3.0F;
         foundation.setPilePosition(sideX, rowTop - shift, 0);
         stock.setPilePosition(sideX, top + margin + shift, 0);
      }

      float halfArea = areaHeight / 2.0F;
      PileGroup bannerFont = this.font;
      float bannerWidth = PileGroup.measureText("WINNER");
      // The banner's scale fits the text into 95% of the width and a height of at most 95% of half
      // the play area, capped at 128. The banner height is 64 times that scale, and the banner is
      // centred in the first half of the play area.
      float bannerScale = AspectFit.fontSizeFor(bannerWidth, 64.0F, width * 0.95F, Math.min(halfArea * 0.95F, 128.0F));
      float bannerHeight = 64.0F * bannerScale;
      float centerX = width / 2.0F;
      float bannerTop = halfArea / 2.0F - bannerHeight / 2.0F + top;
      this.winBanner = new TextMesh(bannerFont, "WINNER", centerX - bannerWidth * bannerScale / 2.0F, bannerTop, bannerScale);
      float bannerBottom = bannerTop + bannerHeight;
      float remaining = height - bannerBottom;
      // The trophy is a square fitted into 80% of the width and 95% of the space past the banner,
      // then centred in that space.
      float trophySize = AspectFit.fontSizeFor(256.0F, 256.0F, 0.8F * width, remaining * 0.95F) * 256.0F;
      float halfTrophy = trophySize / 2.0F;
      this.trophySprite.setBounds(centerX - halfTrophy, remaining / 2.0F + bannerBottom - halfTrophy, trophySize, trophySize);
   }

   public final boolean load(DataInputStream stream) throws IOException {
      // Reads version 1, the score, a 1 before the board, a 1 before each group and a flag before
      // each pile. The number of piles per group comes from the board, not the stream, so it must
      // match what save wrote. A wrong version or marker returns false, and whatever was read
      // before it stays applied.
      int version = stream.readInt();
      boolean loaded = false;
      if (version != 1) {
         return false;
      }

      this.score = stream.readInt();
      GameBoard gameBoard = this.board;
      if (stream.readInt() != 1) {
         return false;
      }

      for (PileGroup group : gameBoard.piles) {
         if (stream.readInt() != 1) {
            return false;
         }

         for (Pile pile : (Pile[]) group.piles) {
            // A pile flag other than 1 leaves that pile as it was; save always writes 1.
            if (stream.readInt() == 1) {
               pile.group = stream.readInt();
               pile.id = stream.readInt();
               pile.size = stream.readInt();
               pile.state = stream.readInt();

               for (int i = 0; i < pile.size; ++i) {
                  int value = stream.readInt();
                  boolean faceUp = stream.readBoolean();
                  Card card = new Card();
                  card.faceUp = faceUp;
                  // setRank takes the stored int, which is the card's value field as written by
                  // save.
                  card.setRank(value);
                  pile.cards[i] = card;
               }

               pile.elapsedMillis = stream.readLong();
               pile.durationMillis = stream.readLong();
            }
         }
      }

      // History is cleared only here, after the piles. The int before the count is read and
      // ignored; save writes 1 there.
      ArrayList history = (ArrayList) gameBoard.moveHistory.piles;
      history.clear();
      stream.readInt();
      int moveCount = stream.readInt();

      for (int i = 0; i < moveCount; ++i) {
         RenderState move = new RenderState();
         // Only state-0 entries carry fields; markers store just their state.
         if ((move.state = stream.readInt()) == 0) {
            move.sourceGroup = stream.readInt();
            move.sourceIndex = stream.readInt();
            move.targetGroup = stream.readInt();
            move.targetIndex = stream.readInt();
            move.cardCount = stream.readInt();
            move.revealed = stream.readBoolean();
         }

         history.add(move);
      }

      GameScore score = this.timer;
      // true comes back only when the score block is present. seconds is derived here because save
      // does not store it.
      if (stream.readInt() == 1) {
         score.score = stream.readInt();
         score.moves = stream.readInt();
         score.running = stream.readBoolean();
         long elapsedMillis = score.elapsedMillis = stream.readLong();
         score.changed = true;
         // The int cast applies to elapsedMillis before the division, so 65000 gives 65.
         score.seconds = (int) elapsedMillis / 1000;
         loaded = true;
      }

      return loaded;
   }

   public final void newGame() {
      this.score = 0;
      GameBoard gameBoard = this.board;
      PileGroup[] groups = gameBoard.piles;

      // Every pile is emptied and its lastTouched set to -1; the deck's cards are reused rather
      // than rebuilt.
      for (PileGroup group : groups) {
         for (Pile pile : (Pile[]) group.piles) {
            pile.size = 0;
            pile.lastTouched = -1;
         }
      }

      ((ArrayList) gameBoard.moveHistory.piles).clear();
      gameBoard.autoMoving = false;
      int option = gameBoard.options.selectedOption;
      cards.Deck cardDeck = gameBoard.deck;
      ArrayList cards = (ArrayList) cardDeck.cards;
      // The option chooses whether the 104 cards use one, two or four suits.
      if (option == 0) {
         int index = 0;

         for (int rank = 1; rank <= 13; ++rank) {
            for (int copy = 0; copy < 8; ++copy) {
               ((Card) cards.get(index)).setRank(rank);
               ++index;
            }
         }
      } else if (option == 1) {
         int index = 0;

         for (int rank = 1; rank <= 13; ++rank) {
            for (int copy = 0; copy < 4; ++copy) {
               ((Card) cards.get(index)).setRank(rank);
               ((Card) cards.get(index + 1)).setRank(rank + 13);
               index += 2;
            }
         }
      } else if (option == 2) {
         int index = 0;

         for (int rank = 1; rank <= 13; ++rank) {
            for (int copy = 0; copy < 2; ++copy) {
               ((Card) cards.get(index)).setRank(rank);
               ((Card) cards.get(index + 1)).setRank(rank + 13);
               ((Card) cards.get(index + 2)).setRank(rank + 26);
               ((Card) cards.get(index + 3)).setRank(rank + 39);
               index += 4;
            }
         }
      }

      // Resetting nextIndex makes draw start again from the first shuffled card.
      Collections.shuffle(cards, (Random) cardDeck.random);
      cardDeck.nextIndex = 0;
      PileGroup tableau = groups[0];

      // Deals four face-down rows across all ten columns, then one more face-down card on columns
      // 0 to 3, then a face-up card on every column. Columns 0 to 3 end with 6 cards and 4 to 9
      // with 5, 54 in all.
      for (int column = 0; column < 10; ++column) {
         for (int row = 0; row < 4; ++row) {
            Card card = cardDeck.draw();
            card.faceUp = false;
            ((Pile[]) tableau.piles)[column].addCard(card);
         }
      }

      for (int column = 0; column < 4; ++column) {
         Card card = cardDeck.draw();
         card.faceUp = false;
         ((Pile[]) tableau.piles)[column].addCard(card);
      }

      for (int column = 0; column < 10; ++column) {
         Card card = cardDeck.draw();
         card.faceUp = true;
         ((Pile[]) tableau.piles)[column].addCard(card);
      }

      PileGroup stock = groups[2];

      // The remaining 50 cards form the stock and are set face up.
      for (int i = 0; i < 50; ++i) {
         Card card = cardDeck.draw();
         card.faceUp = true;
         ((Pile[]) stock.piles)[0].addCard(card);
      }

      GameScore score = this.timer;
      score.moves = 0;
      score.score = 500;
      score.seconds = 0;
      score.elapsedMillis = 0L;
      score.running = false;
      score.changed = true;
   }

   public final void save(DataOutputStream stream) throws IOException {
      GameBoard gameBoard = this.board;
      PileGroup[] groups = gameBoard.piles;

      // Piles in state 1 are switched with startMove first, and settle then finishes every running
      // animation and pending run collection, so no cards are in flight when the piles are
      // written.
      for (PileGroup group : groups) {
         for (Pile pile : (Pile[]) group.piles) {
            if (pile.state == 1) {
               pile.startMove();
            }
         }
      }

      this.settle();
      // Same order load reads: version, score and a marker, then a marker per group, and for each
      // pile a 1 flag, its fields, each card's value and face, and its two timers.
      stream.writeInt(1);
      stream.writeInt(this.score);
      stream.writeInt(1);

      for (PileGroup group : gameBoard.piles) {
         stream.writeInt(1);

         for (Pile pile : (Pile[]) group.piles) {
            stream.writeInt(1);
            stream.writeInt(pile.group);
            stream.writeInt(pile.id);
            stream.writeInt(pile.size);
            stream.writeInt(pile.state);

            for (int i = 0; i < pile.size; ++i) {
               Card[] cards = pile.cards;
               stream.writeInt(cards[i].value);
               stream.writeBoolean(cards[i].faceUp);
            }

            stream.writeLong(pile.elapsedMillis);
            stream.writeLong(pile.durationMillis);
         }
      }

      ArrayList history = (ArrayList) gameBoard.moveHistory.piles;
      int size = history.size();
      // Markers are written as their state alone.
      stream.writeInt(1);
      stream.writeInt(size);

      for (int i = 0; i < size; ++i) {
         RenderState move = (RenderState) history.get(i);
         int state = move.state;
         stream.writeInt(state);
         if (state == 0) {
            stream.writeInt(move.sourceGroup);
            stream.writeInt(move.sourceIndex);
            stream.writeInt(move.targetGroup);
            stream.writeInt(move.targetIndex);
            stream.writeInt(move.cardCount);
            stream.writeBoolean(move.revealed);
         }
      }

      GameScore score = this.timer;
      // seconds is left out; load derives it from elapsedMillis.
      stream.writeInt(1);
      stream.writeInt(score.score);
      stream.writeInt(score.moves);
      stream.writeBoolean(score.running);
      stream.writeLong(score.elapsedMillis);
   }

   // Completes all running animations at once.
   public final void settle() {
      // Each pass finishes every pile, then either continues a rollback or tries to collect one
      // run. The loop ends only when isAnimating reports false at its top.
      while (true) {
         GameBoard gameBoard = this.board;
         if (!gameBoard.isAnimating()) {
            return;
         }

         for (PileGroup group : gameBoard.piles) {
            for (Pile pile : (Pile[]) group.piles) {
               int state = pile.state;
               // State 2 is a move in flight and is finished directly; state 3 is a deal.
               if (state != 2) {
                  if (state == 3) {
                     if (!pile.dealing) {
                        // A deal not yet marked dealing hands one card from the pile's top to each
                        // column from dealCount to 9. With dealCount 4, columns 4 to 9 each get
                        // one. An empty pile hands out null.
                        for (int i = pile.dealCount; i < 10; ++i) {
                           int column = pile.dealCount;
                           Pile target = pile.game.stackAt(0, column);
                           int remaining = pile.size;
                           Card card;
                           if (remaining > 0) {
                              remaining--;
                              pile.size = remaining;
                              card = pile.cards[remaining];
                           } else {
                              card = null;
                           }

                           target.addCard(card);
                           ++pile.dealCount;
                        }
                     }

                     // Either way the pile returns to state 0 and lays out its cards again.
                     pile.state = 0;
                     pile.layoutCards();
                  }
               } else {
                  pile.finishMove();
               }
            }
         }

         // A rollback goes on only once nothing is animating; until then the loop goes round again
         // to finish more.
         if (gameBoard.autoMoving) {
            if (!gameBoard.isAnimating()) {
               gameBoard.runAutoMoves();
            }
            continue;
         }

         // This may start a new move to the foundation, which the next pass finishes.
         gameBoard.collectSequences();
      }
   }
}
