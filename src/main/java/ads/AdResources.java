package ads;

/**
 * Styleable index 0 refers to the single id in this array.
 */
public abstract class AdResources
{
	// Styleable attribute ids: adUnitId is pinned at 0x7f010026 (Debian's aapt puts attrs at type 0x01).
	public static final int[] resourceIds = new int[]
	{
		2130772006
	};
}
