package consent;

import ads.ConsentCallback;

import android.app.Activity;
import android.os.Handler;

import callbacks.AdRequestBuilder;
import holders.AdRequest;
import listeners.AdRequestOptions;

import java.util.concurrent.Executor;

/**
 * Stand-in for the consent SDK's consent form. load reads the form parameters in the background,
 * builds the page on the main thread and reports the form loaded; show records the consent (the
 * stand-in user agrees) and reports the form closed.
 */
public final class ConsentFormShower
{
	private final ConsentProvider backgroundExecutor;
	private final ConsentProvider optionsProvider;
	private final ConsentProvider mainHandler;
	private final AdRequest paramsFactory;
	private final AdRequestBuilder webViewSupplier;
	public volatile ConsentFormParams params;
	public Object view;

	public ConsentFormShower(ConsentProvider backgroundExecutor, ConsentProvider optionsProvider, ConsentProvider mainHandler, AdRequest paramsFactory, AdRequestBuilder webViewSupplier)
	{
		this.backgroundExecutor = backgroundExecutor;
		this.optionsProvider = optionsProvider;
		this.mainHandler = mainHandler;
		this.paramsFactory = paramsFactory;
		this.webViewSupplier = webViewSupplier;
	}

	// The stand-in page always loads, so onFailed is not called here.
	public void load(AdRequestBuilder onLoaded, AdRequestOptions onFailed)
	{
		((Executor) backgroundExecutor.get()).execute(() ->
		{
			params = (ConsentFormParams) paramsFactory.get();
			((Handler) mainHandler.get()).post(() ->
			{
				view = webViewSupplier.get();
				onLoaded.onConsentFormLoaded(this);
			});
		});
	}

	public void show(Activity activity, ConsentCallback onClosed)
	{
		ConsentLogger.checkMainThread();
		((AdConsent) optionsProvider.get()).recordConsent();
		onClosed.onResult(null);
	}
}
