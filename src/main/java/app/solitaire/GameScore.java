package app.solitaire;

public final class GameScore {
    public int score;                  // score for the current game
    public int seconds;                // whole seconds played this game
    public boolean changed;            // the score or moves have changed
    public int moves;                  // number of moves this game
    public long elapsedMillis;
    public boolean running;            // the clock runs, from the first move on

    // adjust current score by move type
    public final void adjustScore(int type) {
        int amount = 0;
        switch (type) {
            // Type 0 costs 1 point, type 1 gains 100 and type 2 costs 100. Any other type adds
            // nothing but still marks the score changed.
            case 0:
                amount = -1;
                break;
            case 1:
                amount = 100;
                break;
            case 2:
                amount = -100;
                break;
        }
        score += amount;

        // The score never drops below zero: 50 minus 100 gives 0.
        if (score < 0) {
            score = 0;
        }
        changed = true;
    }
}
