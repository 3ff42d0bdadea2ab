package app.solitaire;

public final class RenderState
{
	public int state;
	public int count;
	public int mode;
	public int index;
	public int low;
	public int high;

	public boolean active;

	public RenderState(int state)
	{
		this.state = state;
    }

    /**
     * Leaves every field at its default, 0 or false.
     */
    public RenderState()
    {
    }
}
