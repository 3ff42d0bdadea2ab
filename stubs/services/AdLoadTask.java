package services;

import actions.ConsentAction;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import consent.AdCallbackSet;
import consent.AdConsent;
import consent.ConsentFormError;
import consent.ConsentFormParams;
import consent.ConsentFormRegistry;
import consent.ConsentProvider;

import listener.AdListener;

import request.AdRequest;

import results.ConsentInfo;

/**
 * Stand-in for the consent SDK's consent information update (kind 0), run on its background
 * executor. Without a network it fails with code 2. Otherwise consent stays required until a form
 * records it (the update then leaves form parameters), privacy options become required (3), and
 * success is posted. Both results reach the main thread.
 */
public final class AdLoadTask implements Runnable
{
	public final AdCallbackSet callbacks;
	public final Activity activity;
	public final AdRequest request;
	public final ConsentAction onSuccess;
	public final AdListener onFailure;
	public final int kind;

	public AdLoadTask(AdCallbackSet callbacks, Activity activity, AdRequest request, ConsentAction onSuccess, AdListener onFailure, int kind)
	{
		this.callbacks = callbacks;
		this.activity = activity;
		this.request = request;
		this.onSuccess = onSuccess;
		this.onFailure = onFailure;
		this.kind = kind;
	}

	@Override
	public void run()
	{
		Handler mainHandler = (Handler) ((ConsentProvider) callbacks.mainHandler).get();
		NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (network == null || !network.isConnected())
		{
			ConsentInfo error = new ConsentFormError("No internet connection.", 2).build();
			mainHandler.post(() -> onFailure.onConsentInfoUpdateFailure(error));
			return;
		}
		AdConsent consent = (AdConsent) ((ConsentProvider) callbacks.consentInformation).get();
		ConsentFormRegistry registry = (ConsentFormRegistry) ((ConsentProvider) callbacks.formManager).get();
		synchronized (consent.lock)
		{
			if (consent.consentStatus != 3)
			{
				consent.consentStatus = 2;
				registry.cachedParams.set(new ConsentFormParams(request));
			}
			consent.privacyStatus = 3;
		}
		mainHandler.post(onSuccess::gatherConsent);
	}
}
