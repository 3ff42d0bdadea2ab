package consent;

import results.ConsentInfo;

/**
 * Stand-in for the consent SDK's form error builder: build() gives the error (code and message).
 */
public final class ConsentFormError
{
	public final String message;
	public final int code;

	public ConsentFormError(String message, int code)
	{
		this.message = message;
		this.code = code;
	}

	public ConsentInfo build()
	{
		return new ConsentInfo(code, message);
	}
}
