/*
 * Activity that runs one game on an OpenGL surface. onCreate makes sure at least one save profile
 * exists, builds an Animator2 with four message handlers, and attaches a GameRenderer that shares
 * the application's AssetLoader. Touches become board coordinates and are applied under the game
 * controller's lock: down marks buttons and hit cards, move starts and follows drags, and up fires
 * buttons and drops dragged stacks onto the nearest pile that accepts them. onPause saves and
 * stops the game thread, then writes the board to its save file. onStart starts an ad consent
 * request and loads ads.
 */
package com.weldavel.spidersolitairefree;

import support.AdRequestBuilder;
import assets.AssetLoader;

import request.AdRequest;

import listener.AdListener;

import helper.AdHelper;

import consent.AdCallbackSet;
import consent.AdConsent;
import services.AdLoadTask;
import ads.AdManager;
import model.Deck;
import services.TaskRunner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.Window;

import com.google.android.gms.internal.ads.MenuDialogHolder;
import com.google.android.gms.internal.ads.SettingsDialogHolder;
import com.google.android.gms.internal.ads.f0_2;
import com.weldavel.smartads.SmartAdView;

import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Semaphore;

import options.AdRequestOptions;

import ads.AdResultHandler;

import app.solitaire.Animator2;
import app.solitaire.Button2;
import app.solitaire.Card;
import app.solitaire.DoubleTapListener;
import app.solitaire.GameBoard;
import app.solitaire.GameController;
import app.solitaire.GameRenderer;
import app.solitaire.GameSave;
import app.solitaire.MessageDispatchHandler;
import app.solitaire.Pair;
import app.solitaire.Pile;
import app.solitaire.PileGroup;
import app.solitaire.SolitaireGame;

public class GameScreen extends Activity{
	/**
	 * Each handler wraps this activity with its own code from 0 to 4. Four of them are handed to
	 * Animator2 in onCreate; settingsHandler is not among them.
	 */
	public GameScreen(){
		adsLoaded = false;
		emptyColumnsHandler = new MessageDispatchHandler(this, 0);
		new AdHelper();
		newGameHandler = new MessageDispatchHandler(this, 1);
		loadedHandler = new MessageDispatchHandler(this, 2);
		settingsHandler = new MessageDispatchHandler(this, 3);
		menuHandler = new MessageDispatchHandler(this, 4);
		surfaceLocation = new int[2];
	}
	public boolean adsLoaded;
	public GLSurfaceView surfaceView;
	public Animator2 gameThread;
	/**
	 * Set in onCreate when the application, its context, its Deck or a valid currentSave is
	 * missing; onResume then closes the activity instead of resuming the surface.
	 */
	public boolean finished;
	public GestureDetector gestureDetector;
	public final MessageDispatchHandler emptyColumnsHandler;
	public MenuDialogHolder menuDialog;
	public SettingsDialogHolder settingsDialog;
	/**
	 * Cleared in onCreate and onResume. While it is true, building or preparing the options menu
	 * forwards a message to menuHandler.
	 */
	public boolean menuPending;
	public static final int DEFAULT_INDEX = 0;
	public final MessageDispatchHandler newGameHandler;
	public final MessageDispatchHandler loadedHandler;
	public final MessageDispatchHandler settingsHandler;
	public final MessageDispatchHandler menuHandler;
	/**
	 * Reused buffer for getLocationOnScreen, so a touch event does not allocate a new array.
	 */
	public final int[] surfaceLocation;

	@Override
	public final void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		Resources resources = getResources();
		resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
	}

	@Override
	public final void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		menuPending = false;
		Pair gameData = ((GameApplication)getApplication()).gameContext;
		int saveCount = ((ArrayList)((Deck)gameData.first).saves).size();
		Deck deck = (Deck)gameData.first;
		// First run: with no saves, one GameSave is appended, its index is recorded as current, it
		// is saved, and the profile list is rewritten.
		if (saveCount == 0){
			GameSave newSave = new GameSave(deck);
			ArrayList saves = (ArrayList)deck.saves;
			deck.currentSave = saves.size();
			saves.add(newSave);
			newSave.save();
			try {
				// The profiles file holds an int version of 1, an int count, then each save's file
				// name as UTF. With a single save it is 1, 1, then that one name. Mode 0 replaces
				// any earlier content.
				FileOutputStream fileStream = ((Context)deck.context).openFileOutput("profiles", 0);
				try (DataOutputStream out = new DataOutputStream(fileStream)) {
					int count = saves.size();
					out.writeInt(1);
					out.writeInt(count);
					for (int index = 0; index < count; index ++){
						String name = ((GameSave)saves.get(index)).fileName;
						out.writeUTF(name);
					}
					out.flush();
					out.close();
				} catch (IOException e){
					e.printStackTrace();
				}
			} catch (FileNotFoundException e){
				// the profile list cannot be opened, so nothing is written
			}
		}
		// Set to 0 whether or not a save was just created, so this screen opens on the first
		// profile.
		deck.currentSave = 0;
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gamescreen);
		GameApplication app = (GameApplication)getApplication();
		// Each missing link only marks the screen finished, and onResume then calls finish. Only
		// the fully valid path builds the game thread, renderer and gesture detector.
		if (app == null){
			finished = true;
		} else {
			Pair context = app.gameContext;
			if (context == null){
				finished = true;
			} else {
				Deck appDeck = (Deck)context.first;
				if (appDeck == null){
					finished = true;
				} else if (appDeck.currentSave < 0){
					finished = true;
				} else {
					finished = false;
					// Handlers are passed in the order loaded, menu, new game, empty columns.
					gameThread = new Animator2(loadedHandler, menuHandler, newGameHandler, emptyColumnsHandler);
					surfaceView = (GLSurfaceView)findViewById(R.id.surfaceview);
					Animator2 animator = gameThread;
					GLSurfaceView view = surfaceView;
					Context appContext = getApplicationContext();
					AssetLoader assets = (AssetLoader)app.gameContext.second;
					GameRenderer renderer = new GameRenderer(animator, appContext, assets);
					view.setRenderer(renderer);
					DoubleTapListener doubleTapListener = new DoubleTapListener(this);
					gestureDetector = new GestureDetector(this, doubleTapListener);
					return;
				}
			}
		}
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu){
		// The menu is always cleared; opening it only signals the menu handler when a menu
		// request is pending.
		menu.clear();
		if (menuPending){
			menuHandler.sendEmptyMessage(DEFAULT_INDEX);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final void onPause(){
		Dialog dialog;
		super.onPause();
		if (gameThread != null){
			// The current save's metadata is written while the lock is held. State 2 is then set
			// and the lock is released before the wait, so the game thread can take the lock and
			// see the change.
			Semaphore semaphore = gameThread.lock;
			if (semaphore != null){
				semaphore.acquireUninterruptibly();
				if (gameThread.game != null){
					GameController game = gameThread.game;
					Deck deck = game.state;
					if (deck.currentSave != -1){
						((GameSave)((ArrayList)deck.saves).get(deck.currentSave)).save();
					}
				}
				gameThread.state = 2;
				gameThread.lock.release();
				// wait for the game thread to stop
				while (gameThread.thread.isAlive()){
					try {
						Thread.sleep(0L);
					} catch (InterruptedException e){
					}
				}
				// The board is written only after the thread has ended, so it cannot change while
				// it is being saved. The file holds an int 1 followed by whatever
				// SolitaireGame.save emits.
				if (gameThread.game != null){
					GameController game = gameThread.game;
					Deck deck = game.state;
					String fileName = ((GameSave)((ArrayList)deck.saves).get(deck.currentSave)).saveFileName();
					try {
						FileOutputStream fileStream = game.context.openFileOutput(fileName, 0);
						try (DataOutputStream out = new DataOutputStream(fileStream)) {
							out.writeInt(1);
							SolitaireGame board = game.board;
							board.save(out);
							out.flush();
							out.close();
						} catch (IOException e){
							e.printStackTrace();
						}
					} catch (FileNotFoundException e){
						// the save file cannot be opened, so the game is not written
					}
				}
			}
		}
		if (surfaceView != null){
			surfaceView.onPause();
		}
		// Any open settings dialog is cancelled.
		if (settingsDialog != null){
			if (settingsDialog.dialog != null){
				dialog = settingsDialog.dialog;
				dialog.cancel();
			}
		}
	}

	@Override
	public final boolean onPrepareOptionsMenu(Menu menu){
		menu.clear();
		if (menuPending){
			menuHandler.sendEmptyMessage(DEFAULT_INDEX);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public final void onResume(){
		super.onResume();
		// finished comes from onCreate; a screen that could not be built is closed here.
		if (finished){
			finish();
		} else {
			surfaceView.onResume();
			menuPending = false;
		}
	}

	@Override
    public final void onStart(){
        super.onStart();
        // The AdManager is created on the first start and then kept in the static field for later
        // starts and later instances.
        if (AdManager.instance == null){
            AdManager.instance = new AdManager(this);
        }
        AdManager adManager = AdManager.instance;
        // A privacyOptionsStatus of 3 is logged as privacy options being required.
        Log.d("SmartAdActivity", new StringBuilder("canRequestAds = ").append(adManager.consent.canRequestAds()).append(", isPrivacyOptionsRequired = ").append(adManager.consent.privacyOptionsStatus() == 3).toString());
        final AdResultHandler resultHandler = new AdResultHandler(this, adManager);
        f0_2 requestConfig = new AdRequestBuilder(this, 29).build();
		AdRequestOptions requestOptions = new AdRequestOptions(0);
		requestOptions.config = requestConfig;
		AdRequest adRequest = new AdRequest(requestOptions);
        AdConsent adConsent = adManager.consent;
		final AdResultHandler formListener = new AdResultHandler(adManager, this, resultHandler);
		final AdListener adContext = new AdListener(resultHandler);
        // The requested flag is set under the consent lock. The request is then stored, and the
        // load task runs on the callback set's executor.
        synchronized (adConsent.lock){
            adConsent.requested = true;
        }
        adConsent.request = adRequest;
        AdCallbackSet adCallbackSet = adConsent.callbacks;
		AdLoadTask adLoadTask = new AdLoadTask(adCallbackSet, this, adRequest, formListener, adContext, 0);
        ((TaskRunner)adCallbackSet.executor).execute(adLoadTask);
        // When consent already allows ads, they load straight away. adsLoaded keeps later onStart
        // calls from loading them again.
        if (adManager.consent.canRequestAds()){
            Log.d("SmartAdActivity", "can immediately load ads");
            if (!adsLoaded){
                adsLoaded = true;
                ((SmartAdView)findViewById(R.id.adLayout)).loadAds();
            }
        }
    }

	@Override
	public final boolean onTouchEvent(MotionEvent motionEvent){
		boolean handled = false;
		// The gesture detector gets the first chance at the event; if it consumes it, the board
		// never sees this touch.
		if (gestureDetector.onTouchEvent(motionEvent)){
			handled = true;
		} else {
			int action = motionEvent.getAction();
			// Only down, up and move reach the board code; any other action returns false.
			if (action != MotionEvent.ACTION_DOWN){
				if (action != MotionEvent.ACTION_UP){
					if (action != MotionEvent.ACTION_MOVE){
						return handled;
					}
				}
			}
			float touchX = motionEvent.getX();
			float rawY = motionEvent.getY();
			surfaceView.getLocationOnScreen(surfaceLocation);
			// Only y is moved into the surface's frame; x is used as reported.
			float localY = surfaceLocation[1];
			localY = rawY - localY;
			if (action == MotionEvent.ACTION_DOWN){
				// Every branch acts only when gameThread.finished is true. All board changes
				// happen under the controller's lock, which the game thread also uses.
				if (gameThread.finished){
					Animator2 animator = gameThread;
					GameController controller = animator.game;
					Semaphore lock = controller.lock;
					lock.acquireUninterruptibly();
					// flip to the board's y axis
					float boardY = controller.touchY;
					// With touchY 800 and a local y of 100, boardY is 700.
					boardY -= localY;
					SolitaireGame game = controller.board;
					Button2[] buttons = game.slots.buttons;
					int length = buttons.length;
					// Every button under the point is pressed and selected, so overlapping buttons
					// can all react.
					for (int b = 0; b < length; b ++){
						Button2 button = buttons[b];
						if (button.contains(touchX, boardY)){
							button.pressed = true;
							button.selected = true;
						}
					}
					// Piles take touches only while score is 0. lastTouched keeps the hit card
					// index, or -1 on a miss, and touchX/touchY keep the touch point.
					if (game.score == 0){
						// settle runs before the piles are hit-tested.
						game.settle();
						PileGroup[] groups = game.board.piles;
						length = groups.length;
						for (int g = 0; g < length; g ++){
							Pile[] piles = (Pile[])groups[g].piles;
							int pileCount = piles.length;
							for (int p = 0; p < pileCount; p ++){
								Pile pile = piles[p];
								int hit = pile.hitTest(touchX, boardY);
								pile.lastTouched = hit;
								if (hit != -1){
									pile.touchX = touchX;
									pile.touchY = boardY;
								}
							}
						}
					}
					lock.release();
				}
			} else if (action == MotionEvent.ACTION_UP){
				if (gameThread.finished){
					Animator2 animator = gameThread;
					GameController controller = animator.game;
					Semaphore lock = controller.lock;
					lock.acquireUninterruptibly();
					float boardY = controller.touchY;
					boardY -= localY;
					SolitaireGame game = controller.board;
					Button2[] buttons = game.slots.buttons;
					int length = buttons.length;
					// Ends as the last button that was pressed on down and is still under the
					// finger on release. The loop clears pressed on every button.
					int pressedIndex = -1;
					for (int b = 0; b < length; b ++){
						Button2 button = buttons[b];
						boolean released = false;
						if (button.pressed){
							released = button.contains(touchX, boardY);
						}
						button.pressed = false;
						if (released){
							pressedIndex = b;
						}
					}
					GameBoard board = game.board;
					// A click sound plays first. Button 0 opens the menu, button 1 runs auto moves
					// only while score is 0, and button 2 asks for a new game.
					if (pressedIndex != -1){
						game.sounds.play(2);
						if (pressedIndex == 0){
							game.menuHandler.sendEmptyMessage(0);
						} else if (pressedIndex == 1){
							if (game.score == 0){
								board.runAutoMoves();
							}
						} else if (pressedIndex == 2){
							game.newGameHandler.sendEmptyMessage(0);
						}
					}
					if (game.score == 0){
						PileGroup[] groups = board.piles;
						int groupCount = groups.length;
						for (int g = 0; g < groupCount; g ++){
							Pile[] piles = (Pile[])groups[g].piles;
							int pileCount = piles.length;
							for (int p = 0; p < pileCount; p ++){
								Pile pile = piles[p];
								int state = pile.state;
								// State 0 is a tap: it counts only when release hits the same card
								// index recorded on down. State 1 is a drag being dropped.
								if (state == 0){
									int touched = pile.lastTouched;
									if (touched != -1){
										touched = pile.hitTest(touchX, boardY);
										if (touched == pile.lastTouched){
											if (touched != -1){
												pile.onEmptyTapped();
											}
										}
									}
								} else if (state == 1){
									// dropping a dragged stack: find the nearest pile that accepts it
									int cardIndex = pile.revealIndex;
									float dropX = pile.originX + pile.offsetX;
									float dropY = pile.originY + pile.offsetY;
									Card card = pile.cards[cardIndex];
									int sourceGroup = pile.group;
									int pileId = pile.id;
									GameBoard target = pile.game;
									// dropGroup and dropIndex hold the best target group and
									// pile, with -1 meaning none found.
									target.dropGroup = -1;
									target.dropIndex = -1;
									float bestDistance = Float.MAX_VALUE;
									// For each of the three groups, hitTest is called with the
									// previous hit index to get the next overlapping pile,
									// starting from -1, until it returns -1.
									for (int groupIndex = 0; groupIndex < 3; groupIndex ++){
										PileGroup[] targetGroups = target.piles;
										PileGroup group = targetGroups[groupIndex];
										int hitIndex = group.hitTest(dropX, dropY, -1);
										if (hitIndex != -1){
											while (true){
												boolean isSource;
												// The dragged pile itself is skipped only within its
												// own group.
												if (groupIndex == sourceGroup){
													isSource = hitIndex == pileId;
												} else {
													isSource = false;
												}
												if (!isSource && ((Pile[])group.piles)[hitIndex].canStack(card)){
													Pile candidate = ((Pile[])targetGroups[groupIndex].piles)[hitIndex];
													float centerX = candidate.x + (target.achievements.cardWidth / 2.0F);
													float centerY = candidate.cardY(candidate.size - 1) + (target.achievements.cardHeight / 2.0F);
													float dx = centerX - dropX;
													float dy = centerY - dropY;
													// Distance is measured from the drop point to the
													// centre of the candidate's top card. A drop at
													// (100, 200) and a centre at (130, 240) give 50.
													float distance = (float)Math.sqrt(dx * dx + dy * dy);
													if (distance < bestDistance){
														target.dropGroup = groupIndex;
														target.dropIndex = hitIndex;
														bestDistance = distance;
													}
												}
												hitIndex = group.hitTest(dropX, dropY, hitIndex);
												if (hitIndex == -1){
													break;
												}
											}
										}
									}
									// With a target found, the drag is cleared and the cards
									// relaid before moveStack moves them from the drop point.
									// Without one, startMove is called on the pile.
									if (target.dropGroup != -1){
										pile.state = 0;
										pile.layoutCards();
										int fromGroup = pile.group;
										int fromId = pile.id;
										int fromIndex = pile.revealIndex;
										float fromX = pile.originX + pile.offsetX;
										float fromY = pile.originY + pile.offsetY;
										int toGroup = target.dropGroup;
										int toIndex = target.dropIndex;
										pile.game.moveStack(fromGroup, fromId, fromIndex, fromX, fromY, toGroup, toIndex, true);
									} else {
										pile.startMove();
									}
								}
							}
						}
					}
					lock.release();
				}
			} else if (action == MotionEvent.ACTION_MOVE){
				if (gameThread.finished){
					Animator2 animator = gameThread;
					GameController controller = animator.game;
					Semaphore lock = controller.lock;
					lock.acquireUninterruptibly();
					float boardY = controller.touchY;
					boardY -= localY;
					SolitaireGame game = controller.board;
					Button2[] buttons = game.slots.buttons;
					for (Button2 button : buttons){
						if (button.pressed){
							button.selected = button.contains(touchX, boardY);
						} else {
							button.selected = false;
						}
					}
					if (game.score == 0){
						PileGroup[] groups = game.board.piles;
						int length = groups.length;
						for (int g = 0; g < length; g ++){
							Pile[] piles = (Pile[])groups[g].piles;
							int pileCount = piles.length;
							for (int p = 0; p < pileCount; p ++){
								Pile pile = piles[p];
								int touched = pile.lastTouched;
								if (touched >= 0){
									if (pile.state == 0){
										// A drag begins only on a chained card, once the finger
										// has moved at least 4 pixels on either axis from the down
										// point. From x 50, a move to 53 does nothing and a move
										// to 54 starts it.
										if (pile.isChained(touched)){
											// start dragging once the touch moved at least 4 pixels
											float distanceX = Math.abs(touchX - pile.touchX);
											float distanceY = Math.abs(boardY - pile.touchY);
											if (distanceX >= 4.0F){
												pile.state = 1;
												pile.revealIndex = pile.lastTouched;
												// The offset keeps the grabbed card's position
												// relative to the finger, so originX plus offsetX
												// gives the card's drawn x.
												pile.offsetX = pile.cardX(pile.revealIndex) - pile.touchX;
												pile.offsetY = pile.cardY(pile.revealIndex) - pile.touchY;
											} else if (distanceY >= 4.0F){
												pile.state = 1;
												pile.revealIndex = pile.lastTouched;
												pile.offsetX = pile.cardX(pile.revealIndex) - pile.touchX;
												pile.offsetY = pile.cardY(pile.revealIndex) - pile.touchY;
											}
										}
									}
									// While dragging, the origin follows the finger; the drop code
									// later reads origin plus offset.
									if (pile.state == 1){
										pile.originX = touchX;
										pile.originY = boardY;
									}
								}
							}
						}
					}
					lock.release();
				}
			}
			// Down, up and move are reported as handled even when the game thread is not finished.
			handled = true;
		}
		return handled;
	}
}
