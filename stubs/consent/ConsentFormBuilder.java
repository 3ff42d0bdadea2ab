/*
 * get() takes the web-view path only when formConfig is non-null, and makes a new view or
 * ConsentFormShower on every call unless wrapped with ConsentProvider.of.
 */
package consent;

import android.webkit.WebView;

import callbacks.AdRequestBuilder;
import holders.AdRequest;
import listeners.AdRequestOptions;

/**
 * Stand-in for the consent SDK's two form factories. The first constructor builds the form's web
 * view (showing the configured page); the second builds the form itself (a ConsentFormShower).
 */
public final class ConsentFormBuilder implements ConsentProvider
{
	private ConsentProvider webViewFactory;
	private ConsentForm formConfig;
	private ConsentProvider backgroundExecutor;
	private ConsentProvider optionsProvider;
	private ConsentProvider mainHandler;
	private AdRequest paramsFactory;
	private AdRequestBuilder webViewSupplier;

	public ConsentFormBuilder(AdRequest application, ConsentProvider optionsProvider, ConsentProvider webViewFactory, ConsentForm formConfig, AdRequestOptions formProvider, ConsentProvider mainHandler)
	{
		this.webViewFactory = webViewFactory;
		this.formConfig = formConfig;
	}

	public ConsentFormBuilder(AdRequest application, ConsentProvider backgroundExecutor, ConsentProvider optionsProvider, ConsentProvider mainHandler, AdRequest paramsFactory, AdRequestBuilder webViewSupplier)
	{
		this.backgroundExecutor = backgroundExecutor;
		this.optionsProvider = optionsProvider;
		this.mainHandler = mainHandler;
		this.paramsFactory = paramsFactory;
		this.webViewSupplier = webViewSupplier;
	}

	@Override
	public Object get()
	{
		if (formConfig != null)
		{
			WebView view = (WebView) webViewFactory.get();
			view.loadData(formConfig.page, "text/html", "UTF-8");
			return view;
		}
		return new ConsentFormShower(backgroundExecutor, optionsProvider, mainHandler, paramsFactory, webViewSupplier);
	}
}
