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
    public boolean vibrateOn;
    public boolean animationsOn;
    public boolean hintsOn;
    public boolean autoSave;
    public boolean showTimer;
    public int selectedOption;      // option selected in the options spinner
    public int selectedIndex;

    public final Context context;   // reference to app context

    // create game settings with defaults and load from settings file if present
    public Settings(Context context) {
        DataInputStream din;

        // Defaults apply when no settings file exists. If a read fails partway, fields read so far
        // keep the file values and the rest keep defaults.
        this.hintsOn = this.showTimer = false;
        this.vibrateOn = this.animationsOn = true;

        this.autoSave = true;
        this.selectedOption = 0;
        this.selectedIndex = 1;
        this.context = context;

        try (FileInputStream fin = context.openFileInput("settings")) {
            din = new DataInputStream(fin);

            // This is the format version, skipped unchecked. Fields must be read in the order
            // save() writes them; hintsOn comes second, before animationsOn.
            din.readInt();
            vibrateOn = din.readBoolean();
            hintsOn = din.readBoolean();
            animationsOn = din.readBoolean();
            autoSave = din.readBoolean();
            showTimer = din.readBoolean();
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
            dout.writeBoolean(vibrateOn);
            dout.writeBoolean(hintsOn);
            dout.writeBoolean(animationsOn);
            dout.writeBoolean(autoSave);
            dout.writeBoolean(showTimer);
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
