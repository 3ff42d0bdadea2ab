/*
 * Draws each frame of the solitaire game on the GL thread. onSurfaceCreated sets the fixed GL
 * state, builds the texture renderer, loading screen and game controller, and starts the game
 * logic thread; onSurfaceChanged sizes the board and sets a pixel-unit projection. onDrawFrame
 * waits under the animator's lock for state 1, uploads at most one queued texture, then draws
 * either the loading bar or, once loading has finished, the board under the controller's lock. It
 * ends by setting state to 0 and releasing the animator's lock. These semaphores guard the state
 * held by the animator and controller.
 */
package app.solitaire;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import assets.AssetLoader;

import render.Renderer;

import geometry.Geometry;

import graphics.BitmapLoader;

import scene.Sprite;

import ui.Gradient;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class GameRenderer implements GLSurfaceView.Renderer
{
	public final AssetLoader assetLoader;
	public final Context context;
	/**
	 * Created in onSurfaceCreated with that surface's GL object; null before then.
	 */
	public Renderer renderer;
	public final Animator2 game;

	public GameRenderer(Animator2 animator, Context ctx, AssetLoader loader)
	{
		this.assetLoader = loader;
		this.context = ctx;
		this.renderer = null;
		this.game = animator;
	}

	@Override
	public final void onDrawFrame(GL10 gl)
	{
		// Wait for a frame to be ready (state 1); state 2 skips drawing. The lock stays held while drawing.
		boolean final_semaphore_acquired = false;
		do
		{
			Animator2 animator = this.game;
			animator.lock.acquireUninterruptibly();
			int state = animator.state;
			if (state == 1)
			{
				final_semaphore_acquired = true;
				break;
			}
			if (animator.state == 2)
			{
				animator.lock.release();
				return;
			}

			animator.lock.release();

			try
			{
				// sleep(0) gives up the time slice before polling again; an interrupt is ignored
				// and the poll simply repeats.
				Thread.sleep(0L);
				continue;

			} catch (InterruptedException e)
			{
				continue;
			}

		} while(!final_semaphore_acquired);

		// Upload at most one queued texture per frame.
		Renderer loader = this.renderer;
		Semaphore queueLock = (Semaphore) loader.queueLock;
		queueLock.acquireUninterruptibly();

		ArrayList pending = (ArrayList) loader.pendingLoads;
		// pendingLoads is read and changed only while queueLock is held. The head entry is removed
		// even when its load throws, so a failing texture is dropped with a stack trace instead of
		// being retried every frame.
		if (pending.size() >= 1)
		{
			TextureEntry entry = (TextureEntry) pending.get(0);

			try
			{
				entry.texture.load(entry.name, entry.loaded);
			} catch (IOException e)
			{
				e.printStackTrace();
			}

			pending.remove(0);
		}
		queueLock.release();

		// Resets the modelview matrix, so translations left over from the last frame do not carry
		// into this one.
		gl.glLoadIdentity();

		if (game.finished)
		{
			// Loading is over: free the loading screen's textures once.
			if (game.loadingScreen != null)
			{
				Renderer anim = game.renderer;

				HashMap textures = (HashMap) anim.textures;
				Texture texture = (Texture) textures.get("tex/ui/loadingicon.png");
				if (texture != null) {
					int[] ids = (int[]) anim.ids;
					ids[0] = texture.textureId;
					((GL10) anim.gl).glDeleteTextures(1, ids, 0);
					textures.remove("tex/ui/loadingicon.png");
				}

				textures = (HashMap) anim.textures;
				texture = (Texture) textures.get("tex/ui/loadingtext.png");
				if (texture != null) {
					int[] ids = (int[]) anim.ids;
					ids[0] = texture.textureId;
					((GL10) anim.gl).glDeleteTextures(1, ids, 0);
					textures.remove("tex/ui/loadingtext.png");
				}

				// Nulling loadingScreen keeps this block to a single run; the paths above must match
				// LoadingScreen's.
				game.loadingScreen = null;
			}

			gl.glDisable(GL10.GL_BLEND);
			gl.glDisable(GL10.GL_TEXTURE_2D);
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			GameController controller = game.game;
			Semaphore boardLock = controller.lock;
			// The board stays locked through all board drawing; the continue statements below only
			// skip to the next pile, and the lock is released after all the loops.
			boardLock.acquireUninterruptibly();
			SolitaireGame board = controller.board;
			gl.glEnable(GL10.GL_BLEND);
			BitmapLoader.beginTexture(gl);

			Sprite background = board.backdrop;
			((Texture) background.texture).bind();
			float[] tint = (float[]) background.color;
			// Alpha is forced to 1 for the backdrop; the colour goes back to white right after, so
			// later textured draws are untinted.
			gl.glColor4f(tint[0], tint[1], tint[2], 1.0F);
			((Sprite) background.tile).draw(gl);
			gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);

			GameBoard piles = board.board;
			PileGroup[] groups = piles.piles;
			for (PileGroup group : groups)
			{
				Pile[] groupPiles = (Pile[]) group.piles;
				for (Pile pile : groupPiles)
				{
					pile.draw(gl);
				}
			}

			// Button backgrounds, one button width apart.
			ButtonPanel bar = board.slots;
			BitmapLoader.beginColor(gl);
			gl.glDisable(GL10.GL_BLEND);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, bar.pressedBuffer);
			// Every button reuses bar.pressedBuffer shifted one bar.width right, leaving the matrix
			// length widths to the right.
			Button2[] buttons = bar.buttons;
			int length = buttons.length;
			for (int i = 0; i < length; i++)
			{
				Button2 button = buttons[i];
				boolean enabled = button.enabled;
				ButtonPanel owner = button.panel;
				if (enabled)
				{
					// A pressed and selected button uses borderBuffer colours, other enabled
					// buttons backgroundBuffer and disabled ones shadowBuffer; 18 indices make six
					// triangles per button.
					gl.glColorPointer(4, GL10.GL_FLOAT, 0, button.pressed && button.selected ? owner.borderBuffer : owner.backgroundBuffer);
				} else
				{
					gl.glColorPointer(4, GL10.GL_FLOAT, 0, owner.shadowBuffer);
				}
				gl.glDrawElements(GL10.GL_TRIANGLES, 18, GL10.GL_UNSIGNED_SHORT, owner.quadIndices);
				gl.glTranslatef(bar.width, 0.0F, 0.0F);
			}

			// Dividers between the buttons, drawn walking back.
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, bar.contentBuffer);
			gl.glColorPointer(4, GL10.GL_FLOAT, 0, bar.highlightBuffer);
			// Example with five buttons: after the first loop the offset is 5 widths; this step
			// makes it 4, and the four dividers are drawn at 3, 2, 1 and 0 widths, leaving the
			// matrix back at the origin for the labels.
			gl.glTranslatef(-bar.width, 0.0F, 0.0F);
			int dividers = length - 1;
			for (int i = 0; i < dividers; i++)
			{
				gl.glTranslatef(-bar.width, 0.0F, 0.0F);
				gl.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_SHORT, bar.highlightIndices);
			}
			// Restores the blend function set in onSurfaceCreated after the dividers' source-alpha
			// blending.
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			BitmapLoader.beginTexture(gl);

			// Button labels; disabled ones are greyed out.
			for (int i = 0; i < length; i++)
			{
				Button2 button = buttons[i];
				if (button.content != null)
				{
					if (!button.enabled)
					{
						gl.glColor4f(0.2F, 0.2F, 0.2F, 1.0F);
					}
					gl.glTranslatef(button.centerX, button.centerY, 0.0F);
					button.content.draw(gl);
					// Undoing the label offset keeps each per-button step exactly one bar.width.
					gl.glTranslatef(-button.centerX, -button.centerY, 0.0F);
					if (!button.enabled)
					{
						gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
					}
				}
				gl.glTranslatef(bar.width, 0.0F, 0.0F);
			}
			// The labels loop moved length widths right; this returns the matrix to the origin
			// before the panels.
			gl.glTranslatef(-(bar.width * length), 0.0F, 0.0F);

			Pair panels = board.backgrounds;
			BitmapLoader.beginColor(gl);
			Gradient base = (Gradient) panels.first;
			gl.glColorPointer(4, GL10.GL_FLOAT, 0, (FloatBuffer) base.colors);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, (FloatBuffer) base.vertices);
			// The index count is the whole capacity of the index buffer, so each gradient draws
			// all its indices.
			gl.glDrawElements(GL10.GL_TRIANGLES, ((ShortBuffer) base.indices).capacity(), GL10.GL_UNSIGNED_SHORT, (ShortBuffer) base.indices);
			Gradient highlight = (Gradient) panels.second;
			// The second gradient is optional and, when present, is blended over the first.
			if (highlight != null)
			{
				gl.glEnable(GL10.GL_BLEND);
				gl.glColorPointer(4, GL10.GL_FLOAT, 0, (FloatBuffer) highlight.colors);
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, (FloatBuffer) highlight.vertices);
				gl.glDrawElements(GL10.GL_TRIANGLES, ((ShortBuffer) highlight.indices).capacity(), GL10.GL_UNSIGNED_SHORT, (ShortBuffer) highlight.indices);
			}
			BitmapLoader.beginTexture(gl);

			if (board.options.showScore)
			{
				ScoreBoard hints = board.statusBar;
				gl.glColor4f(0.96F, 0.733F, 0.19F, 1.0F);
				hints.movesLabel.draw(gl);
				hints.scoreLabel.draw(gl);
				gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
			}
			if (board.score == 1)
			{
				gl.glColor4f(0.92941177F, 0.69411767F, 0.015686275F, 1.0F);
				board.winBanner.draw(gl);
				gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
				board.trophyTexture.bind();
				board.trophySprite.draw(gl);
			}

			// Cards in motion are drawn last, on top: 1 = dragged, 2 = moving to another pile, 3 = dealing or gathering.
			PileGroup[] movingGroups = piles.piles;
			int groupCount = movingGroups.length;
			for (int groupIndex = 0; groupIndex < groupCount; groupIndex++)
			{
				for (Pile pile : (Pile[]) movingGroups[groupIndex].piles)
				{
					if (pile.state != 0)
					{
						// Cards from start up to size are the ones in motion.
						int start = pile.getVisibleCount();
						int type = pile.state;
						if (type == 1)
						{
							// A dragged run follows the pile origin plus the drag offset, with no
							// interpolation.
							float x = pile.originX + pile.offsetX;
							float y = pile.originY + pile.offsetY;
							gl.glTranslatef(x, y, 0.0F);
							pile.drawCards(gl, start, pile.size);
							gl.glTranslatef(-x, -y, 0.0F);
						} else
						{
							GameBoard table = pile.game;
							Achievements style = pile.style;
							if (type == 2)
							{
								// 100 ms of 400 gives t = 0.25; the float cast avoids integer
								// division.
								float t = (float) pile.elapsedMillis / pile.durationMillis;
								float endX = pile.cardX(start);
								float endY = pile.cardY(start);
								// The whole run is placed between currentX, currentY and the
								// position of card start in this pile, by the fraction t.
								float x = Geometry.lerp(t, pile.currentX, endX);
								float y = Geometry.lerp(t, pile.currentY, endY);
								int count = pile.size;
								int moving = count - start;
								// Per-card paths apply only before the run has landed and only
								// when the source pile is found; otherwise the run is drawn as one
								// block below.
								if (!pile.landed)
								{
									Pile source = table.stackAt(pile.sourceGroup, pile.sourceIndex);
									if (source != null)
									{
										int sourceFan = source.layout;
										Card[] cards = pile.cards;
										// The fanning changes between the piles, so each card moves on its own.
										if (sourceFan == Pile.LAYOUT_VERTICAL && pile.layout == Pile.LAYOUT_INVERTED)
										{
											// Fanned to stacked: cards start faceUpSpacing apart
											// below currentY and all land on endY.
											for (int i = 0; i < moving; i++)
											{
												// With faceUpSpacing 20, the third card (i = 2)
												// starts 40 below currentY.
												float fromY = pile.currentY - i * pile.faceUpSpacing;
												float stepX = Geometry.lerp(t, pile.currentX, endX);
												float stepY = Geometry.lerp(t, fromY, endY);
												gl.glTranslatef(stepX, stepY, 0.0F);
												style.drawCard(gl, cards[start + i]);
												gl.glTranslatef(-stepX, -stepY, 0.0F);
											}
											// This skips the block draw for this pile, since every
											// moving card was just drawn.
											continue;
										}
										if (sourceFan == Pile.LAYOUT_INVERTED && pile.layout == Pile.LAYOUT_VERTICAL)
										{
											for (int i = 0; i < moving; i++)
											{
												// Reverse case: the cards start together at currentY
												// and spread out faceUpSpacing apart below endY.
												float toY = endY - i * pile.faceUpSpacing;
												float stepX = Geometry.lerp(t, pile.currentX, endX);
												float stepY = Geometry.lerp(t, pile.currentY, toY);
												gl.glTranslatef(stepX, stepY, 0.0F);
												style.drawCard(gl, cards[start + i]);
												gl.glTranslatef(-stepX, -stepY, 0.0F);
											}
											continue;
										}
									}
								}
								gl.glTranslatef(x, y, 0.0F);
								pile.drawCards(gl, start, count);
								gl.glTranslatef(-x, -y, 0.0F);
							} else if (type == 3)
							{
								// Deal and gather steps last 100 ms: 50 ms gives t =
								// 0.5.
								float t = pile.elapsedMillis / 100.0F;
								if (!pile.dealing)
								{
									// Dealing moves one card back from the stock to pile
									// dealCount of group 0.
									Pile target = table.stackAt(0, pile.dealCount);
									float x = Geometry.lerp(t, pile.startX, target.getX());
									float y = Geometry.lerp(t, pile.startY, target.getY());
									gl.glTranslatef(x, y, 0.0F);
									style.drawBack(gl);
									gl.glTranslatef(-x, -y, 0.0F);
								} else
								{
									// Ten card backs fly in, one from each of group 0's first ten
									// piles toward startX, startY; stackAt(0, i) must return a
									// pile for every i from 0 to 9.
									for (int i = 0; i < 10; i++)
									{
										Pile source = table.stackAt(0, i);
										float fromX = source.getX();
										float fromY = source.getY();
										float x = Geometry.lerp(t, fromX, pile.startX);
										float y = Geometry.lerp(t, fromY, pile.startY);
										gl.glTranslatef(x, y, 0.0F);
										style.drawBack(gl);
										gl.glTranslatef(-x, -y, 0.0F);
									}
								}
							}
						}
					}
				}
			}
			boardLock.release();
		} else
		{
			LoadingScreen board;
			int loaded = game.game.board.countAchievements();
			float progress;
			// Progress is the count over 36: a count of 9 gives 0.25, so the fill covers a quarter
			// of the span between textLeft and textRight.
			if (loaded == 0)
			{
				progress = 0.0F;
			} else
			{
				progress = (float) loaded / 36.0F;
			}

			board = game.loadingScreen;
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			BitmapLoader.beginTexture(gl);
			board.textTexture.bind();
			board.textPos.draw(gl);
			board.iconTexture.bind();
			board.iconPos.draw(gl);
			BitmapLoader.beginColor(gl);
			gl.glColorPointer(4, GL10.GL_FLOAT, 0, board.colors);
			// Move the right edge of the progress fill.
			float fillRight = Geometry.lerp(progress, board.textLeft, board.textRight);
			// Positions 27 and 30 are the x values of vertices 9 and 10 (three floats per vertex),
			// the fill's right edge; resetting the position to 0 lets GL read from the first
			// vertex.
			FloatBuffer vertices = board.vertices;
			((Buffer) vertices).position(27);
			vertices.put(fillRight);
			((Buffer) vertices).position(30);
			vertices.put(fillRight);
			((Buffer) vertices).position(0);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
			Buffer indices = board.indices;
			gl.glDrawElements(GL10.GL_TRIANGLES, indices.capacity(), GL10.GL_UNSIGNED_SHORT, indices);
		}

		// Putting state back to 0 makes the next frame wait until it is 1 again, so each ready
		// frame is drawn once.
		game.state = 0;
		game.lock.release();
	}

	@Override
	public final void onSurfaceChanged(GL10 gl, int width, int height)
	{
        Animator2 animator = game;
        animator.width = width;
        animator.height = height;
        GameController controller = animator.game;
        Semaphore lock = controller.lock;
        // The controller's size and board layout are updated under its lock, the same one held
        // while the board is drawn.
        lock.acquireUninterruptibly();
        controller.touchX = width;
        controller.touchY = height;
        controller.board.layout((float)width, (float)height);
        lock.release();
        LoadingScreen loading = animator.loadingScreen;
        if (loading != null)
        {
            loading.layout(animator.width, animator.height);
        }

        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Orthographic projection with the origin at the bottom left and one unit per pixel, so
        // layout works in pixel coordinates with y growing upward.
        GLU.gluOrtho2D(gl, 0.0F, (float)width, 0.0F, (float)height);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
	}

	@Override
	public final void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		gl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_DITHER);
		gl.glDisable(GL10.GL_LIGHTING);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		// The renderer must exist before the loading screen and controller below, which both
		// receive it.
		this.renderer = new Renderer(this.context, this.assetLoader, gl);

		Animator2 animator = this.game;
		Context ctx = this.context;

		// A new lock and state 0 are set on every surface creation, before the game logic thread
		// starts; onDrawFrame waits on this lock.
		animator.lock = new Semaphore(1);
		animator.state = 0;
		animator.renderer = renderer;
		animator.finished = false;

		animator.loadingScreen = new LoadingScreen(animator.renderer);
		animator.loadingScreen.layout(animator.width, animator.height);
		animator.game = new GameController(ctx, animator.renderer, animator.menuHandler, animator.newGameHandler, animator.emptyColumnsHandler);
		animator.started = false;
		// Each surface creation starts a new game logic thread running animator.task.
		animator.thread = new Thread(animator.task, "GameLogic");
		animator.thread.start();
	}
}
