/*
 * Builds the shared game data once when the application starts. An AssetLoader is filled with
 * texture paths and the Deck is created from the application context. Both are stored in one Pair
 * that GameScreen later reads, with the Deck as first and the loader as second. The loader's
 * background task is started only after every path has been queued, and the Deck is built on the
 * calling thread while that task runs.
 */
package com.weldavel.spidersolitairefree;

import assets.AssetLoader;

import model.Deck;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;

import app.solitaire.BackgroundTask;
import app.solitaire.ImageRequest;
import app.solitaire.Pair;

public class GameApplication extends Application{
	public Pair gameContext;
	
	@Override
    public final void onCreate(){
		super.onCreate();
		
		Pair gameData = new Pair();
		Context appContext = getApplicationContext();
		AssetLoader loader = new AssetLoader(appContext);
		// The loader goes into the second slot because GameScreen casts that slot to AssetLoader
		// when it builds the renderer.
		gameData.second = loader;
		loader.addTexture("tex/ui/loadingicon.png");
		loader.addTexture("tex/ui/loadingtext.png");
		AssetLoader assets = loader;
		// The table background and font are queued as ImageRequest entries with an explicit hash
		// rather than through addTexture.
		ArrayList requests = (ArrayList)assets.queue;
		ImageRequest background = new ImageRequest();
		background.path = "tex/table/bg.png";
		background.hash = -1427536055;
		requests.add(background);
		ImageRequest font = new ImageRequest();
		font.path = "tex/font/v.png";
		font.hash = -197145127;
		requests.add(font);
		assets.addTexture("tex/newcards/blank.png");
		assets.addTexture("tex/newcards/plainBg.png");
		assets.addTexture("tex/newcards/grad.png");
		assets.addTexture("tex/newcards/cardblank.png");
		assets.addTexture("tex/newcards/acehome.png");
		assets.addTexture("tex/newcards/suith.png");
		assets.addTexture("tex/newcards/suits.png");
		assets.addTexture("tex/newcards/suitc.png");
		assets.addTexture("tex/newcards/suitd.png");
		// card faces 1.png to 13.png
		for (int ic = 0; ic < 13; ic ++){
			assets.addTexture("tex/newcards/" + (ic + 1) + ".png");
		}
		assets.addTexture("tex/ui/trophy.png");
		
		// Starting the task after the last addTexture call means the queue is complete before the
		// loader thread begins reading it.
		new Thread((BackgroundTask)loader.loaderTask).start();
		
		Deck deck = new Deck(appContext);
		gameData.first = deck;
		// gameContext is published last, so it is non-null only once both the Deck and the loader
		// are in place.
		gameContext = gameData;
	}
}
