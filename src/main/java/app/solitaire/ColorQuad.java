/*
 * Holds one alpha value and four corner floats, stored into the fixed four-element array in
 * argument order.
 */
package app.solitaire;

public final class ColorQuad
{
	public final float[] corners = new float[4];
	public final float alpha;

	public ColorQuad(float alpha, float first, float second, float third, float fourth)
	{
		float[] corners = this.corners;
		corners[0] = first;
		corners[1] = second;
		corners[2] = third;
		corners[3] = fourth;
		this.alpha = alpha;
	}
}
