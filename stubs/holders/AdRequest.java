package holders;

import consent.ConsentProvider;

/**
 * Stand-in for the consent SDK's instance holder: hands out the one object it was made with
 * (kind 0 the application, kind 8 the form parameters).
 */
public final class AdRequest implements ConsentProvider
{
	public final int kind;
	public final Object value;

	public AdRequest(int kind, Object value)
	{
		this.kind = kind;
		this.value = value;
	}

	@Override
	public Object get()
	{
		return value;
	}
}
