/*
 * Mutable record of a state code, source and target group and index, a card count and a revealed
 * flag.
 */
package app.solitaire;

public final class RenderState
{
	public int state;
	public int sourceGroup;
	public int cardCount;
	public int sourceIndex;
	public int targetGroup;
	public int targetIndex;

	public boolean revealed;

	public RenderState(int state)
	{
		this.state = state;
    }

    public RenderState()
    {
    }
}
