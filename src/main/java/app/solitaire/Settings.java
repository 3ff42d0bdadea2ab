package app.solitaire;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

// Game settings are saved and loaded from open file.

public final class Settings {
    public boolean soundOn;
    public boolean stockOnRight;
    public boolean hintsOn;
    public boolean dealWithEmptyColumns;
    public boolean showScore;
    public int selectedOption;      // option selected in the options spinner
    public int selectedIndex;

    public final Context context;   // reference to app context

    // create game settings with defaults and load from settings file if present
    public Settings(Context context) {
        DataInputStream din;

        // Defaults apply when no settings file exists. If a read fails partway, fields read so far
        // keep the file values and the rest keep defaults.
        this.hintsOn = this.showScore = false;
        this.soundOn = this.stockOnRight = true;

        this.dealWithEmptyColumns = true;
        this.selectedOption = 0;
        this.selectedIndex = 1;
        this.context = context;

        try (FileInputStream fin = context.openFileInput("settings")) {
            din = new DataInputStream(fin);

            // This is the format version, skipped unchecked. Fields must be read in the order
            // save() writes them; hintsOn comes second, before stockOnRight.
            din.readInt();
            soundOn = din.readBoolean();
            hintsOn = din.readBoolean();
            stockOnRight = din.readBoolean();
            dealWithEmptyColumns = din.readBoolean();
            showScore = din.readBoolean();
            selectedOption = din.readInt();
            selectedIndex = din.readInt();

        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // save settings to game file
    public final void save() {
        DataOutputStream dout;

        // save game settings
        // Mode 0 replaces any existing settings file rather than appending to it.
        try (FileOutputStream fout = context.openFileOutput("settings", 0)) {
            dout = new DataOutputStream(fout);

            // Version 1 goes first, then the fields in exactly the order the constructor reads
            // them.
            dout.writeInt(1);
            dout.writeBoolean(soundOn);
            dout.writeBoolean(hintsOn);
            dout.writeBoolean(stockOnRight);
            dout.writeBoolean(dealWithEmptyColumns);
            dout.writeBoolean(showScore);
            dout.writeInt(selectedOption);
            dout.writeInt(selectedIndex);

            dout.flush();
            dout.close();
        } catch (FileNotFoundException e) {
            return;
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
