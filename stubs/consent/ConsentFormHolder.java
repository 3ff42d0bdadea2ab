package consent;

/**
 * Stand-in for the consent SDK's per-form holder: it gives a form's parts the SDK's object graph.
 */
public final class ConsentFormHolder
{
	public final AdCallbackSet component;

	public ConsentFormHolder(AdCallbackSet component)
	{
		this.component = component;
	}
}
