package app.solitaire;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import render.CardAtlas;

import com.weldavel.spidersolitairefree.GameApplication;

import model.Deck;

import render.Renderer;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

/**
 * Builds settings, sounds and the game board, then restores the current save or starts a new game.
 */
public final class GameController {
    public final Context context;          // reference to app context
    public final Settings settings;        // settings loaded from file, or default
    public final Deck state;               // used for save path
    public int touchX, touchY;             // values passed to the board layout

    public final SolitaireGame board;

    public final Semaphore lock;

    public final MessageDispatchHandler newGameHandler;

    // construct a new game controller with pre loaded settings
    public GameController(Context context,
                          Renderer renderer,
                          MessageDispatchHandler menuHandler,
                          MessageDispatchHandler newGameHandler,
                          MessageDispatchHandler emptyColumnsHandler) {
        DataInputStream din;
        String saveName;    // name of the save file

        this.newGameHandler = newGameHandler;

        // guards board layout updates
        lock = new Semaphore(1);

        // move on to game initialization
        this.context = context;
        state = (Deck) ((GameApplication) context.getApplicationContext()).gameContext.first;

        settings = new Settings(context);

        // create asset loader with its sounds, then the game board
        CardAtlas assetLoader = new CardAtlas(settings);
        assetLoader.context = context;
        // At most four sounds can play at once.
        assetLoader.soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        assetLoader.entries = new HashMap<>();
        assetLoader.registry = (AudioManager) ((Context) assetLoader.context).getSystemService(Context.AUDIO_SERVICE);
        assetLoader.loadSound(0, 2131755010);
        assetLoader.loadSound(1, 2131755009);
        assetLoader.loadSound(2, 2131755008);

        board = new SolitaireGame(renderer, menuHandler, newGameHandler, emptyColumnsHandler, settings, state, assetLoader);

        // state.currentSave must be a valid index into state.saves, or this throws before any
        // save is read.
        saveName = ((GameSave) ((ArrayList) state.saves).get(state.currentSave)).saveFileName();

        // load the current game state from save, or start a new game
        try (FileInputStream fin = context.openFileInput(saveName)) {
            din = new DataInputStream(fin);

            // Only version 1 files are loaded. Any other version, a failed board.load, a missing
            // file or a read error falls through to a new game.
            if (din.readInt() != 1) {
                fin.close();
            } else {
                if (board.load(din)) {
                    // loaded
                    fin.close();
                    // Returning here means the new-game fallback runs only when nothing was
                    // restored.
                    return;
                } else {
                    fin.close();
                }
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }

        // fall back to new game
        state.reset();
        board.newGame();
        newGameHandler.sendEmptyMessage(1);
    }
}
