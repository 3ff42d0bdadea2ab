package results;

/**
 * Stand-in for the consent SDK's form error: an error code (2 no network, 3 no form available)
 * and its message.
 */
public final class ConsentInfo
{
	public final int code;
	public final String message;

	public ConsentInfo(int code, String message)
	{
		this.code = code;
		this.message = message;
	}

	@Override
	public String toString()
	{
		return "error " + code + ": " + message;
	}
}
