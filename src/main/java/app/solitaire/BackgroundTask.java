/*
 * Runs one of two loops on a worker thread, chosen by mode. Mode 0 treats owner as an AssetLoader
 * and drains its request queue, decoding each path and caching the result. Any other mode treats
 * owner as Animator2 and advances the game by the time since the last frame. The loader's
 * semaphore is held only around queue and cache access, so decoding runs unlocked. The animation
 * loop works only when state is 0, sets it to 1 afterwards, exits on 2, and holds the game
 * controller's lock while it changes piles, timer and status bar.
 */
package app.solitaire;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

import assets.AssetLoader;
import graphics.BitmapLoader;

public final class BackgroundTask implements Runnable {

        /**
         * 0 selects the loading loop and any other value the animation loop; run casts owner to
         * match without checking its type.
         */
        public final int mode;
        public final Object owner;

        public BackgroundTask(int mode, Object owner) {
            this.mode = mode;
            this.owner = owner;
        }
        
        @Override
        public final void run() {
        	
        	switch (mode) {
        	case 0:
        	
            // Process load requests until queue is empty
            while (true) {
            	// The empty check and the read of the head happen under one acquire, so they agree
            	// with each other.
            	AssetLoader loader = (AssetLoader)owner;
                ((Semaphore) loader.lock).acquireUninterruptibly();
                ArrayList<ImageRequest> queue = (ArrayList<ImageRequest>) loader.queue;
                HashMap<String, CachedBitmap> cache = (HashMap<String, CachedBitmap>) loader.cache;
                
                // If no requests remaining, stop this thread
                if (queue.size() == 0) {
                	((Semaphore) loader.lock).release();
                    return;
                }
                
                // Take next request from queue
                ImageRequest req = queue.get(0);
                ((Semaphore) loader.lock).release();
                
                // Load image outside the lock
                Bitmap bitmap = null;
				try {
					// Decoding runs with the lock released, so other threads can add requests
					// meanwhile; on IOException the bitmap stays null.
					bitmap = BitmapLoader.decode((Context) loader.context, req.path);
				} catch (IOException e) {
					e.printStackTrace();
				}
                 
				// Put loaded image into cache and remove it from queue
                ((Semaphore) loader.lock).acquireUninterruptibly();
                // A null bitmap is cached too, so a failed path still gets an entry; a repeated
                // path replaces the earlier one.
                cache.put(req.path, new CachedBitmap(bitmap));
                // The request taken above stayed at the head while it was decoding and is removed
                // only once its result is in the cache.
                queue.remove(0);
               
                // If no requests remaining, stop this thread
                boolean hasMore = queue.size() != 0;
                ((Semaphore) loader.lock).release();
                // hasMore was read before release, so the exit decision matches the queue as it
                // was left.
                if (!hasMore)
                	return;
            }
            
        	default:
        		
        	// Loop until the thread is asked to stop
        	while (true) {
            
	        	((Animator2)owner).lock.acquireUninterruptibly();
	        	
	        	// Check if thread is requested to stop
	        	if (((Animator2)owner).state == 2) {
	        		((Animator2)owner).lock.release();
	        		return;
	        	}
	        	
	        	// Wait until game is ready for update
	        	boolean idle = ((Animator2)owner).state == 0;
	        	// State 1 means the last update has not been consumed yet; the loop releases,
	        	// yields with sleep(0) and retries until another thread sets state back to 0.
	        	if (!idle) {
	        		((Animator2)owner).lock.release();
	        		try{Thread.sleep(0);}catch(InterruptedException e){}
	        		continue;
	        	}
	        	
	        	Animator2 me = ((Animator2)owner);
	        	// Breaking out of this block skips the frame but still reaches the state change
	        	// and release below.
	        	update: {
	        		
	        		// Advance nothing until the board reports 36, then notify once
	        		if (!me.finished) {
	        			// Until the count reaches 36 no time passes; the loaded message is then
	        			// sent exactly once because finished stays true.
	        			if (me.game.board.countAchievements() != 36)
	        				break update;
	        			me.loadedHandler.sendEmptyMessage(0);
	        			me.finished = true;
	        		}
	        		
	                long time2 = System.currentTimeMillis();
	                
	                // The first running frame only records a start time, so the first step after
	                // loading is measured from here.
	                if (!me.started) {
	                	me.started = true;
	                	me.startTime = time2;
	                } else {
	                	
	                    // Avoid excessive jump when resuming
	        			long timeDiff = time2 - me.startTime;
	        			// After a 5000 ms pause, timeDiff is clamped to 1000, so piles and the
	        			// timer jump by at most one second.
	        			if (timeDiff > 1000)
	        				timeDiff = 1000;
	                    
	                    // Advance simulation
	        			GameController g = me.game;
	        			g.lock.acquireUninterruptibly();
	                	SolitaireGame b = g.board;
	                	GameBoard b1 = b.board;
	                	PileGroup[] groups = b1.piles; 
	                	
	                	// Update cards moving between piles and dealt cards
	                	boolean anim1 = false;
	                	for (PileGroup group : groups) {
	                		for (Pile pile : (Pile[]) group.piles) {
	                			// Moving piles (state 2) finish once elapsed time reaches the
	                			// duration set by startMove; anim1 then flags the timer as
	                			// changed.
	                			if (pile.state == 2) {
	                				pile.elapsedMillis += timeDiff;
	                				if (pile.elapsedMillis >= pile.durationMillis) {
	                					pile.finishMove();
	                					anim1 = true;
	                				}
	                			} else if (pile.state == 3) {
	                				pile.elapsedMillis += timeDiff;
	                				// Taking cards back completes in one step after 100 ms.
	                				if (pile.dealing) {
	                					if (pile.elapsedMillis >= 100) {
        	        						pile.state = 0;
        	        						pile.layoutCards();
        	        					}
	                				}
	                				else if (pile.elapsedMillis >= 100) {
	        	        				// Move top card of the deal pile to the next column
	        	        				Pile column = pile.game.stackAt(0, pile.dealCount);
	        	        				// Otherwise, one card per 100 ms goes to column dealCount;
	        	        				// elapsed time resets to 0, so any overshoot is dropped
	        	        				// and at most one card moves per frame.
	        	        				int count = pile.size;
	        	        				Card card;
	        	        				if (count > 0) {
	        	        					count--;
	        	        					pile.size = count;
	        	        					card = pile.cards[count];
	        	        				} else
	        	        					card = null;
	        	        				column.addCard(card);
	        	        				pile.sounds.play(0);
	        	        				pile.dealCount++;
	        	        				pile.elapsedMillis = 0;
	        	        				// Ten cards fill columns 0 to 9, and then the pile goes
	        	        				// idle.
	        	        				if (pile.dealCount == 10) {
	        	        					pile.state = 0;
	        	        					pile.layoutCards();
	        	        				}
	        	        			}
	                			}
	                		}        		
	                	}
	                	
	                	// Update autowin if animating
	                	if (b1.autoMoving) {
	                		// The next auto move starts only once no pile is animating, so the
	                		// moves play one after another.
	                		if (!b1.isAnimating()) { 
	                			b1.runAutoMoves();
	                		}
	                	} else
	                		b1.collectSequences();
	                	
	                	// Update timer
	                	int score = b.score;
	                	GameScore timer = b.timer;
	                	if (score == 0 && timer.running) {
	                		timer.elapsedMillis += timeDiff;
	                		// elapsedMillis sums elapsed milliseconds; seconds keeps whole seconds,
	                		// e.g. 61500 gives 61.
	                		int time = (int) timer.elapsedMillis / 1000;
	        	        	// seconds only rises; changed is set once per new whole second.
	        	        	if (time > timer.seconds) {
	        	    			timer.seconds = time;
	        	    			timer.changed = true;
	        	    		}
	                	}
	                	if (anim1)
	                		timer.changed = true;
	                	
	                	// Update status bar
	                	ScoreBoard b2 = b.statusBar;
	                	// Labels are rebuilt only when the status bar's game state is flagged.
	                	if (b2.gameState.changed)
	                		b2.updateLabels();

	                	// Check for win
	                	timer.changed = false;
	        			// Setting score to 1 makes the win register once and stops the timer
	        			// advancing.
	        			if (b.score == 0 && ((Pile[]) b1.piles[1].piles)[0].isComplete()) {
	        	    		b.sounds.play(1);
	        	    		b.score = 1;
	        	    	}
	        	    	
	        	    	g.lock.release();
	        	    	
		                // Save when this frame was rendered
		                me.startTime = time2;
	                }	
	        	}
	        	// Set while the Animator2 lock is still held, marking the frame as done for
	        	// whichever thread resets it to 0.
	        	me.state = 1;
	        	me.lock.release();
        	}
        	
        	}
        }
        
    }
