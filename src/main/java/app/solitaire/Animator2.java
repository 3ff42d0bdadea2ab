package app.solitaire;

import java.util.concurrent.Semaphore;

import app.solitaire.LoadingScreen;

// State shared with the update thread that runs task
public final class Animator2 {

	/**
	 * Any mode other than 0 selects the update loop.
	 */
	public final BackgroundTask task = new BackgroundTask(1, this);
	
	public Animator2(MessageDispatchHandler loadedHandler,
    		MessageDispatchHandler menuHandler,
    		MessageDispatchHandler newGameHandler,
    		MessageDispatchHandler emptyColumnsHandler) {
		this.loadedHandler = loadedHandler;
        this.newGameHandler = newGameHandler;
        // lock must be assigned before the task runs, since the loop acquires it at once.
        this.lock = null;
        this.menuHandler = menuHandler;
        this.emptyColumnsHandler = emptyColumnsHandler;
    }
	
	public final MessageDispatchHandler loadedHandler;
    public final MessageDispatchHandler newGameHandler;
    public final MessageDispatchHandler menuHandler;
    public final MessageDispatchHandler emptyColumnsHandler;
    public render.Renderer renderer;
    public Semaphore lock;
    public GameController game;
    public LoadingScreen loadingScreen;
    public Thread thread;
    public long startTime;
    public int height; public int width;
    public volatile int state;	// 0 ready for update, 1 updated, 2 stop
    
    public boolean started;
    /**
     * Set once the board first reports 36, right after loadedHandler is sent its message.
     */
    public boolean finished = false;

}
