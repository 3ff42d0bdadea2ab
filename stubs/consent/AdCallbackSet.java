package consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import holders.AdRequest;
import services.TaskRunner;

/**
 * Stand-in for the consent SDK's object graph: one per process, built from the application context
 * on first use. Its fields are the providers and holders that the callers cast.
 */
public final class AdCallbackSet
{
	public static AdCallbackSet shared;

	public final Object application;
	public final Object executor;
	public final Object backgroundExecutor;
	public final Object mainHandler;
	public final Object consentInformation;
	public final Object formManager;
	public final Object webViewFactory;
	public final Object formConfig;

	private AdCallbackSet(Context app)
	{
		application = new AdRequest(0, app);
		TaskRunner runner = new TaskRunner();
		executor = runner;
		backgroundExecutor = (ConsentProvider) () -> runner;
		mainHandler = ConsentProvider.of(() -> new Handler(Looper.getMainLooper()));
		consentInformation = ConsentProvider.of(() -> new AdConsent(this));
		formManager = ConsentProvider.of(() -> new ConsentFormRegistry(this));
		webViewFactory = (ConsentProvider) () -> new WebView(app);
		formConfig = new ConsentForm("<html><body>Ads consent</body></html>");
	}

	public static synchronized AdCallbackSet from(Context context)
	{
		if (shared == null)
			shared = new AdCallbackSet(context.getApplicationContext());
		return shared;
	}
}
