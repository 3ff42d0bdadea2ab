package actions;

/**
 * Stand-in for the consent SDK's consent-update success listener.
 */
public interface ConsentAction
{
	void gatherConsent();
}
