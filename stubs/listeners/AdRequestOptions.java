package listeners;

import ads.ConsentCallback;

import consent.ConsentProvider;

import results.ConsentInfo;

/**
 * Stand-in for two consent SDK parts. Made with a callback it is the form-load failure listener,
 * handing the error to the callback. Made with a kind it is a provider filled later: get() asks
 * its delegate.
 */
public final class AdRequestOptions implements ConsentProvider
{
	public final ConsentCallback callback;
	public final int kind;
	public Object delegate;

	public AdRequestOptions(ConsentCallback callback)
	{
		this.callback = callback;
		this.kind = 0;
	}

	public AdRequestOptions(int kind)
	{
		this.callback = null;
		this.kind = kind;
	}

	public void onError(ConsentInfo error)
	{
		callback.onResult(error);
	}

	@Override
	public Object get()
	{
		return ((ConsentProvider) delegate).get();
	}
}
