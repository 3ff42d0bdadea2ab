package render;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import app.solitaire.Settings;

import java.util.HashMap;

/**
 * The game's sounds by key (0 card, 1 win, 2 button). The owner sets context, soundPool, entries
 * and registry before loading sounds. Sounds play only while the sound setting (soundOn) is on.
 */
public final class CardAtlas {
    public final Settings settings;                 // holds the sound setting
    public Context context;                         // used to load the raw sounds
    public SoundPool soundPool;                     // plays the sounds
    public HashMap<Integer, Integer> entries;       // key -> sound id
    public AudioManager registry;                   // gives the music volume

    public CardAtlas(Settings settings) {
        this.settings = settings;
    }

    // load a raw sound resource under key
    public final void loadSound(int key, int resId) {
        entries.put(key, soundPool.load(context, resId, 1));
    }

    // play the sound of key at the music stream's volume
    public final void play(int key) {
        if (!settings.soundOn)
            return;
        float volume = (float) registry.getStreamVolume(AudioManager.STREAM_MUSIC)
                / (float) registry.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        soundPool.play(entries.get(key), volume, volume, 1, 0, 1.0F);
    }
}
