/*
 * Runs the consent step before ads load. gatherConsent reads the stored consent information; if
 * ads may already be requested it reports at once, otherwise it builds and loads a consent form
 * with success and failure callbacks. Its immediate report, and the form's callbacks where they
 * report, go through a ConsentCallback of kind 0, which calls onConsentGathered on the handler
 * held as owner. That inner handler, built with the two-argument constructor, holds the AdManager
 * whose consent decides whether the view's ads are loaded, at most once per activity.
 */
package ads;

import callbacks.AdRequestBuilder;
import holders.AdRequest;

import consent.AdCallbackSet;
import consent.AdConsent;
import consent.ConsentForm;
import consent.ConsentFormBuilder;
import consent.ConsentFormError;
import consent.ConsentFormHolder;
import consent.ConsentFormOptions;
import consent.ConsentFormParams;
import consent.ConsentFormRegistry;
import consent.ConsentFormShower;
import consent.ConsentLogger;
import consent.ConsentProvider;

import results.ConsentInfo;

import listeners.AdRequestOptions;

import actions.ConsentAction;

import android.util.Log;

import com.weldavel.smartads.SmartAdView;
import com.weldavel.spidersolitairefree.GameScreen;

public final class AdResultHandler implements ConsentAction
{
	/**
	 * Holds another AdResultHandler when built with the three-argument constructor and the
	 * AdManager when built with the two-argument one; each method casts it to the type it expects.
	 */
	public final Object owner;
    public final GameScreen activity;

	public AdResultHandler(AdManager manager, GameScreen activity, AdResultHandler handler)
	{
		this.activity = activity;
		this.owner = handler;
	}

	@Override
	public void gatherConsent()
	{
		AdResultHandler handler = (AdResultHandler) this.owner;
		ConsentCallback callback = new ConsentCallback(0, handler);
		GameScreen activity = this.activity;

		// Ads can already be requested: report straight away.
		if (((AdConsent) ((ConsentProvider) AdCallbackSet.from(activity).consentInformation).get()).canRequestAds())
		{
			callback.onResult(null);
		} else
		{
			ConsentFormRegistry registry = (ConsentFormRegistry) ((ConsentProvider) AdCallbackSet.from(activity).formManager).get();
			ConsentLogger.checkMainThread();
			AdRequestBuilder onLoaded = new AdRequestBuilder(8, activity, callback);
			AdRequestOptions onFailed = new AdRequestOptions(callback);
			ConsentLogger.checkMainThread();
			ConsentFormParams params = (ConsentFormParams) registry.cachedParams.get();
			// Without cached form parameters no form can be built, so the failure callback gets
			// error code 3 and nothing is loaded.
			if (params == null)
			{
				onFailed.onError(new ConsentFormError("No available form can be built.", 3).build());
			} else
			{
				// Wire up the form's dependencies, then load it.
				ConsentFormHolder holder = (ConsentFormHolder) registry.holderProvider.get();
				AdCallbackSet component = holder.component;
				AdRequest application = (AdRequest) component.application;
				ConsentProvider optionsProvider = ConsentProvider.of(new ConsentFormOptions(application, 1));
				AdRequest paramsFactory = new AdRequest(8, params);
				AdRequestOptions formProvider = new AdRequestOptions(0);
				ConsentProvider mainHandler = (ConsentProvider) component.mainHandler;
				ConsentFormBuilder webViewBuilder = new ConsentFormBuilder(application, optionsProvider, (ConsentProvider) component.webViewFactory, (ConsentForm) component.formConfig, formProvider, mainHandler);
				AdRequestBuilder webViewSupplier = new AdRequestBuilder(9, optionsProvider, webViewBuilder);
				ConsentProvider formImpl = ConsentProvider.of(new ConsentFormBuilder(application, (ConsentProvider) component.backgroundExecutor, optionsProvider, mainHandler, paramsFactory, webViewSupplier));
				// Setting the delegate a second time throws; it is assigned just below, before
				// get() loads the form.
				if ((ConsentProvider) formProvider.delegate != null)
				{
					throw new IllegalStateException();
				}
				formProvider.delegate = formImpl;
				((ConsentFormShower) formProvider.get()).load(onLoaded, onFailed);
			}
		}
	}


	public void onConsentGathered(ConsentInfo consentInfo)
    {
		SmartAdView adView;
		int defaultIndex = GameScreen.DEFAULT_INDEX;
		GameScreen activity = this.activity;
        Log.d("SmartAdActivity", "gatheredConsent: " + consentInfo);
        if (((AdManager) this.owner).consent.canRequestAds())
		{
			Log.d("SmartAdActivity", "consents gathered - can load ads");
			// Setting adsLoaded before loadAds means a later consent result on the same activity
			// does not load the ads a second time.
			if (!activity.adsLoaded)
			{
				activity.adsLoaded = true;
				adView = (SmartAdView) activity.findViewById(2131296645);
				adView.loadAds();
			}
		}
    }

	public AdResultHandler(GameScreen activity, AdManager manager)
	{
		this.activity = activity;
		this.owner = manager;
	}
}
