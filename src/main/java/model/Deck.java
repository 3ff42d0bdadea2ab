package model;

import android.content.Context;

import app.solitaire.GameSave;

import data.PlyData;

import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The saved games listed in the "profiles" file (int 1, count, then each save's name), and which
 * one is current.
 */
public final class Deck {
    public final Context context;                   // app context for file access
    public final ArrayList<GameSave> saves;         // saves in file order
    public int currentSave;                         // index into saves, -1 = none

    // load the save list; a missing file gives no saves
    public Deck(Context context) {
        this.context = context;
        saves = new ArrayList<GameSave>();
        currentSave = -1;

        try (DataInputStream din = new DataInputStream(context.openFileInput("profiles"))) {
            // file version, not checked
            din.readInt();
            int count = din.readInt();
            for (int i = 0; i < count; i++)
                saves.add(new GameSave(this, din));
            din.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // a new game: the current save starts fresh ply data and writes it
    public final void reset() {
        GameSave save = saves.get(currentSave);
        PlyData ply = new PlyData(0);
        ply.header = "ply";
        ply.major = 0;
        ply.minor = 0;
        ply.revision = 0;
        save.ply = ply;
        save.save();
    }
}
