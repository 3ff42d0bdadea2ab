package ads;

/**
 * Styleable index 0 refers to the single id in this array.
 */
public abstract class AdResources
{
	// Styleable attribute ids.
	public static final int[] resourceIds = new int[]
	{
		2130968614
	};
}
