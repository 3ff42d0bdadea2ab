/*
 * Runs UI and codec work on a Handler's thread, choosing the work from the fixed kind set at
 * construction rather than from the message alone. Kinds 0 to 4 hold a GameScreen and act only on
 * message what 0: a toast about empty columns, a new-game confirmation, setting a menu flag, and
 * settings and menu dialogs that are built once, cached on the screen and reused. Any other kind
 * treats target as an OI and dispatches on what 1 to 4. Each NI consumed by a buffer message is
 * then added to the shared deque OI.n.
 */
package app.solitaire;

import ads.AdManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.media.MediaCodec;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.internal.ads.MenuDialogHolder;
import com.google.android.gms.internal.ads.NI;
import com.google.android.gms.internal.ads.OI;
import com.google.android.gms.internal.ads.Pv;
import com.google.android.gms.internal.ads.SettingsDialogHolder;
import com.weldavel.spidersolitairefree.GameScreen;
import com.weldavel.spidersolitairefree.R;

import ui.ActionClickListener;

import java.util.ArrayDeque;

public final class MessageDispatchHandler extends Handler {
    // Selects the branch of handleMessage; 5 handles codec messages
    public final int kind;
    /**
     * Holds either a GameScreen or an OI. Each branch casts it without checking, so it must match
     * kind.
     */
    public final Object target;

    /**
     * Uses the current thread's Looper through super(). The kind must be 0 to 4, because any other
     * value reaches the default branch, which would cast this GameScreen target to OI.
     */
    public MessageDispatchHandler(GameScreen screen, int kind) {
        super();
        this.kind = kind;
        this.target = screen;
    }

    /**
     * Fixes kind at 5, so every message goes to the default codec branch and is handled on the
     * given looper's thread.
     */
    public MessageDispatchHandler(OI oi, Looper looper) {
        super(looper);
        this.kind = 5;
        this.target = oi;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Kinds 0 to 4 return without acting on any message whose what is not 0.
        switch (kind) {
            case 0:
                if (msg.what == 0) {
                    GameScreen gameScreen = (GameScreen) target;
                    Toast.makeText(gameScreen.getApplicationContext(), "Can't deal a new row when there are empty columns!", Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            case 1:
                if (msg.what == 0) {
                    GameScreen gameScreen = (GameScreen) target;
                    
                    // Yes goes to NewGameClickListener and No cancels the dialog; because it is
                    // cancelable, back also dismisses it. A fresh dialog is built for every
                    // message.
                    AlertDialog.Builder builder = new AlertDialog.Builder(gameScreen);
                    builder.setMessage("Would you like to start a new game?")
                           .setCancelable(true)
                           .setPositiveButton("Yes", new NewGameClickListener(gameScreen))
                           .setNegativeButton("No", new CancelClickListener());
                    AlertDialog alert = builder.create();
                    alert.show();
                    return;
                }
                return;
            case 2:
                // Only sets the screen's menuPending flag; nothing is shown from this branch.
                if (msg.what == 0) {
                    ((GameScreen) target).menuPending = true;
                    return;
                }
                return;
            case 3:
                if (msg.what == 0) {
                    GameScreen gameScreen = (GameScreen) target;
                    // The holder is created once per screen and kept in settingsDialog, so later
                    // messages reuse both it and its dialog.
                    if (gameScreen.settingsDialog == null) {
                        gameScreen.settingsDialog = new SettingsDialogHolder(gameScreen.gameThread, gameScreen);
                    }
                    SettingsDialogHolder holder = gameScreen.settingsDialog;
                    Dialog dialog = holder.dialog;
                    Animator2 animator = holder.animator;
                    // The dialog and its listeners are built only the first time. Every
                    // findViewById looks inside the settings_dialog layout, so setContentView has
                    // to come before the lookups.
                    if (dialog == null) {
                        Settings settings = animator.game.settings;
                        Activity activity = holder.activity;
                        Dialog newDialog = new Dialog(activity);
                        holder.dialog = newDialog;
                        newDialog.setContentView(R.layout.settings_dialog);
                        holder.dialog.setCancelable(true);
                        holder.dialog.setTitle("Settings");
                        
                        Spinner spinner1 = (Spinner) holder.dialog.findViewById(R.id.saved_spinner);
                        ArrayAdapter adapter1 = ArrayAdapter.createFromResource(activity, R.array.saved_array, android.R.layout.simple_spinner_item);
                        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner1.setAdapter(adapter1);
                        spinner1.setOnItemSelectedListener(new SpinnerSelectListener(holder, 0));
                        
                        CheckBox checkBox1 = (CheckBox) holder.dialog.findViewById(R.id.vibrateCheckBox);
                        // Each checkbox starts from the settings field paired with it here:
                        // soundOn, stockOnRight, dealWithEmptyColumns and showScore, in that
                        // order.
                        checkBox1.setChecked(settings.soundOn);
                        checkBox1.setOnCheckedChangeListener(new CheckBoxListener(0, holder));
                        
                        CheckBox checkBox2 = (CheckBox) holder.dialog.findViewById(R.id.hintCheckBox);
                        checkBox2.setChecked(settings.stockOnRight);
                        checkBox2.setOnCheckedChangeListener(new CheckBoxListener(1, holder));
                        
                        CheckBox checkBox3 = (CheckBox) holder.dialog.findViewById(R.id.autoSaveCheckBox);
                        checkBox3.setChecked(settings.dealWithEmptyColumns);
                        // This checkbox gets a ToggleListener that holds both the holder and the
                        // settings, unlike the CheckBoxListener instances used for the others.
                        checkBox3.setOnCheckedChangeListener(new ToggleListener(holder, settings));
                        
                        CheckBox checkBox4 = (CheckBox) holder.dialog.findViewById(R.id.timerCheckBox);
                        checkBox4.setChecked(settings.showScore);
                        checkBox4.setOnCheckedChangeListener(new CheckBoxListener(2, settings));
                        
                        Spinner spinner2 = (Spinner) holder.dialog.findViewById(R.id.color_spinner);
                        ArrayAdapter adapter2 = ArrayAdapter.createFromResource(activity, R.array.score_array, android.R.layout.simple_spinner_item);
                        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner2.setAdapter(adapter2);
                        spinner2.setOnItemSelectedListener(new SpinnerSelectListener(holder, 1));
                        
                        holder.dialog.findViewById(R.id.closeButton).setOnClickListener(holder.closeListener);
                    }
                    
                    // Settings are read again outside the build block because on later messages
                    // that block is skipped. The selections are reapplied on every show, after the
                    // adapters exist, so the spinners reflect any change to selectedOption or
                    // selectedIndex made since the dialog was built.
                    Settings settings = animator.game.settings;
                    ((Spinner) holder.dialog.findViewById(R.id.saved_spinner)).setSelection(settings.selectedOption);
                    ((Spinner) holder.dialog.findViewById(R.id.color_spinner)).setSelection(settings.selectedIndex);
                    holder.dialog.show();
                    return;
                }
                return;
            case 4:
                if (msg.what == 0) {
                    GameScreen gameScreen = (GameScreen) target;
                    // As with settings, the menu holder is created once per screen, here with the
                    // screen's settingsHandler. Its dialog is built on the first message and
                    // reused after that.
                    if (gameScreen.menuDialog == null) {
                        gameScreen.menuDialog = new MenuDialogHolder(gameScreen, gameScreen.settingsHandler);
                    }
                    MenuDialogHolder holder = gameScreen.menuDialog;
                    if (holder.dialog == null) {
                        GameScreen screen = holder.screen;
                        Dialog newDialog = new Dialog(screen);
                        holder.dialog = newDialog;
                        newDialog.setContentView(R.layout.ad_layout);
                        holder.dialog.setCancelable(true);
                        holder.dialog.setTitle(R.string.high_scores);
                        holder.dialog.findViewById(R.id.highScoresCloseButton).setOnClickListener(holder.closeListener);
                        
                        // Shared AdManager is created on first use
                        if (AdManager.instance == null) {
                            AdManager.instance = new AdManager(screen);
                        }
                        // The privacy-options status is checked only when the dialog is first
                        // built. When it equals 3, adAllDoneButton is wired to an
                        // ActionClickListener with code 3 and made visible; otherwise the button
                        // keeps the visibility from the layout.
                        int status = AdManager.instance.consent.privacyOptionsStatus();
                        if (status == 3) {
                            View show = (Button) holder.dialog.findViewById(R.id.adAllDoneButton);
                            show.setOnClickListener(new ActionClickListener(3, holder));
                            show.setVisibility(View.VISIBLE);
                        }
                    }
                    holder.dialog.show();
                    return;
                }
                return;
            default:
                // Codec branch: ni stays null unless what is 1 or 2, and only a non-null ni is
                // added to OI.n at the end.
                OI codec = (OI) target;
                NI ni = null;
                int what = msg.what;
                // what 1 queues an input buffer at offset 0, using the index, size, time and flags
                // carried in the NI. A RuntimeException is not rethrown; it is passed to Pv.q
                // along with codec.k.
                if (what == 1) {
                    NI info = (NI) msg.obj;
                    int index = info.a;
                    int size = info.b;
                    long time = info.d;
                    int flags = info.e;
                    ni = info;
                    try {
                        codec.h.queueInputBuffer(index, 0, size, time, flags);
                    } catch (RuntimeException e) {
                        Pv.q(codec.k, e);
                    }
                } else if (what == 2) {
                    // what 2 passes the NI's CryptoInfo in place of a size. The call holds the
                    // lock of the static OI.o, so secure queueing is serialized across every OI
                    // instance.
                    NI secureInfo = (NI) msg.obj;
                    int index = secureInfo.a;
                    MediaCodec.CryptoInfo crypto = secureInfo.c;
                    long time = secureInfo.d;
                    int secureFlags = secureInfo.e;
                    ni = secureInfo;
                    try {
                        synchronized (OI.o) {
                            codec.h.queueSecureInputBuffer(index, 0, crypto, time, secureFlags);
                        }
                    } catch (RuntimeException e) {
                        Pv.q(codec.k, e);
                    }
                } else if (what == 3) {
                    // what 3 only calls codec.l.b() and leaves ni null, so nothing is added to the
                    // deque.
                    codec.l.b();
                } else if (what != 4) {
                    Pv.q(codec.k, new IllegalStateException(String.valueOf(msg.what)));
                } else {
                    // what 4 expects msg.obj to be a Bundle, which is passed unchanged to
                    // setParameters.
                    Bundle bundle = (Bundle) msg.obj;
                    try {
                        codec.h.setParameters(bundle);
                    } catch (RuntimeException e) {
                        Pv.q(codec.k, e);
                    }
                }
                // The NI is added back even when the queue call failed, because each catch block
                // falls through to this point. The add is synchronized on the deque because the
                // deque is static and shared.
                if (ni != null) {
                    ArrayDeque arrayDeque = OI.n;
                    synchronized (arrayDeque) {
                        arrayDeque.add(ni);
                    }
                    return;
                }
                return;
        }
    }
}
