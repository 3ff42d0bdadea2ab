package app.solitaire;

import android.content.Context;

import data.PlyData;

import model.Deck;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * Holds the name of one saved game's ply file and the ply data stored in it. The game state itself
 * goes in a separate file named by saveFileName.
 */
public final class GameSave {
    public final Deck state;        // reference to game state
    public String fileName;         // name of save state
    public PlyData ply;             // most recent ply data

    // create a new save, choosing a unique (random) file name
    public GameSave(Deck state) {
        this.state = state;
        Random rnd;

        // reset ply data
        rnd = new Random();
        ply = new PlyData(0);
        ply.header = "ply";
        ply.major = 0;
        ply.minor = 0;
        ply.revision = 0;

        // Keeps drawing names until none already exists in app storage, so a new save never
        // overwrites another. The name is "ply_", then the millis, then a random number below
        // 9999999, joined with no separator.
        do {
            fileName = "ply_" + System.currentTimeMillis() + rnd.nextInt(9999999);
        } while (((Context) state.context).getFileStreamPath(fileName).exists());
    }

    // create a save from a data stream
    public GameSave(Deck state, DataInputStream input) throws IOException {
        FileInputStream fin;
        DataInputStream din;

        this.state = state;

        // read the save name
        fileName = input.readUTF();
        // A missing ply file is not an error: ply stays null and the constructor returns.
        try {
            fin = ((Context) state.context).openFileInput(fileName);
            din = new DataInputStream(fin);
        } catch (FileNotFoundException e) {
            ply = null;
            return;
        }
        // file version, not checked
        try {
            din.readInt();
        } catch (IOException e) {
            din.close();
            throw e;
        }
        // A read failure here also leaves ply null, so callers must check ply before use.
        try {
            ply = new PlyData(0);
            ply.header = din.readUTF();
            ply.major = din.readInt();
            ply.minor = din.readInt();
            ply.revision = din.readInt();

            din.close();
        } catch (IOException e) {
            ply = null;
            din.close();
            e.printStackTrace();
        }
    }

    // return the name of the save state file
    public final String saveFileName() {
        // Example: fileName "ply_42" gives "save_ply_420".
        return "save_" + fileName + "0";
    }

    // save the current save
    public final void save() {
        DataOutputStream dout;

        // save ply data
        try (FileOutputStream fout = ((Context) state.context).openFileOutput(fileName, 0)) {
            dout = new DataOutputStream(fout);

            // Format version 1 comes first. The reader skips it unchecked, so the field order
            // below must match the reader exactly.
            dout.writeInt(1);
            dout.writeUTF(ply.header);
            dout.writeInt(ply.major);
            dout.writeInt(ply.minor);
            dout.writeInt(ply.revision);

            dout.flush();
            dout.close();
        } catch (FileNotFoundException e) {
            // If the file cannot be opened, the save is dropped silently.
            return;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
