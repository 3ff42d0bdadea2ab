package consent;

/**
 * Stand-in for the consent SDK's form configuration: the page that the form's web view shows.
 */
public final class ConsentForm
{
	public final String page;

	public ConsentForm(String page)
	{
		this.page = page;
	}
}
