package app.solitaire;

import java.util.concurrent.Semaphore;

import app.solitaire.LoadingScreen;

// State shared with the update thread that runs task
public final class Animator2 {

	/**
	 * Any mode other than 0 selects the update loop.
	 */
	public final BackgroundTask task = new BackgroundTask(1, this);
	
	public Animator2(MessageDispatchHandler menuPile,
    		MessageDispatchHandler stockPile,
    		MessageDispatchHandler wastePile,
    		MessageDispatchHandler foundationPile) {
		this.menuPile = menuPile;
        this.wastePile = wastePile;
        // lock must be assigned before the task runs, since the loop acquires it at once.
        this.lock = null;
        this.stockPile = stockPile;
        this.foundationPile = foundationPile;
    }
	
	public final MessageDispatchHandler menuPile;
    public final MessageDispatchHandler wastePile;
    public final MessageDispatchHandler stockPile;
    public final MessageDispatchHandler foundationPile;
    public render.Renderer handler;
    public Semaphore lock;
    public GameController game;
    public LoadingScreen board;
    public Thread thread;
    public long startTime;
    public int frame; public int tick;
    public volatile int state;	// 0 ready for update, 1 updated, 2 stop
    
    public boolean started;
    /**
     * Set once the board first reports 36, right after menuPile is sent its message.
     */
    public boolean finished = false;

}
