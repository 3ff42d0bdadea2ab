package consent;

/**
 * Stand-in for the consent SDK's provider type: a source of one object inside the SDK's object
 * graph. of() wraps a factory so that it builds its object once and hands out that one after.
 */
public interface ConsentProvider
{
	Object get();

	static ConsentProvider of(ConsentProvider factory)
	{
		Object[] made = new Object[1];
		return () ->
		{
			synchronized (made)
			{
				if (made[0] == null)
					made[0] = factory.get();
				return made[0];
			}
		};
	}
}
