/*
 * Builds the loading screen: two textured sprites and a progress bar made of an outer frame, an
 * inner frame and a fill quad in one vertex buffer. layout places them all from the surface size;
 * GameRenderer moves the fill's right edge each frame and later deletes both textures by the paths
 * used here.
 */
package app.solitaire;

import render.Renderer;

import scene.Sprite;

import graphics.BitmapLoader;

import layout.AspectFit;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public final class LoadingScreen
{
	public final Texture textTexture;
	public final Texture iconTexture;
	public final Sprite textPos;
	public final Sprite iconPos;
	public float textLeft;
	public float textRight;
	public final FloatBuffer vertices;
	public final FloatBuffer colors;
	public final ShortBuffer indices;
	public int width;
	public int height;

	public LoadingScreen(Renderer loader)
	{
		this.iconTexture = loader.loadTexture("tex/ui/loadingicon.png");
		this.textTexture = loader.loadTexture("tex/ui/loadingtext.png");
		this.textPos = new Sprite(0.0F, 0.0F, 1.0F);
		this.iconPos = new Sprite(0.0F, 0.0F, 1.0F);

		// Eight grey vertices for the bar frame, four red ones for the progress fill.
		float[] colorData = new float[]
		{
				0.211F, 0.211F, 0.211F, 1.0F,
				0.211F, 0.211F, 0.211F, 1.0F,
				0.211F, 0.211F, 0.211F, 1.0F,
				0.211F, 0.211F, 0.211F, 1.0F,
				0.211F, 0.211F, 0.211F, 1.0F,
				0.211F, 0.211F, 0.211F, 1.0F,
				0.211F, 0.211F, 0.211F, 1.0F,
				0.211F, 0.211F, 0.211F, 1.0F,

				0.9019608F, 0.078431375F, 0.03137255F, 1.0F,
				0.9019608F, 0.078431375F, 0.03137255F, 1.0F,
				0.9019608F, 0.078431375F, 0.03137255F, 1.0F,
				0.9019608F, 0.078431375F, 0.03137255F, 1.0F,
		};

		// 12 vertices of 3 floats each.
		ByteBuffer buffer = ByteBuffer.allocateDirect(144);
		buffer.order(ByteOrder.nativeOrder());
		this.vertices = buffer.asFloatBuffer();
		this.colors = BitmapLoader.toFloatBuffer(colorData);
		// The first four triangle pairs join outer corners 0 to 3 with inner corners 4 to 7 into a
		// frame ring; the last pair is the fill quad, vertices 8 to 11.
		this.indices = BitmapLoader.toShortBuffer(new short[]
		{
				0, 1, 5, 0, 5, 4,
				5, 1, 2, 5, 2, 6,
				7, 6, 2, 7, 2, 3,
				0, 4, 7, 0, 7, 3,
				8, 9, 10, 8, 10, 11
		});
	}

	public final void layout(int width, int height)
	{
		this.width = width;
		this.height = height;
		float layoutHeight = (float)height;
		float margin = layoutHeight * 0.05F;
		float scale;

		// The text image is fitted into at most 256 by 64, also capped at 90 percent of the width
		// and of a fifth of the height; the factor scales both sides.
		scale = AspectFit.fontSizeFor(256.0F, 64.0F,
				Math.min((float)width * 0.9F, 256.0F),
				Math.min(layoutHeight * 0.2F * 0.9F, 64.0F));

		float textWidth = scale * 256.0F;
		float textHeight = scale * 64.0F;
		float textX = ((float)this.width - textWidth) / 2.0F;
		// With y up, the text's top edge sits at 45 percent of the height.
		float textY = layoutHeight * 0.45F - textHeight;
		this.textPos.setBounds(textX, textY, 256.0F * scale, 64.0F * scale);

		// The icon sits above the middle, from a margin above half the height up to a margin below
		// the top.
		float iconY = layoutHeight / 2.0F + margin;
		float iconSpace = ((float)this.height - margin - iconY);
		scale = AspectFit.fontSizeFor(1024.0F, 256.0F,
				Math.min(1024.0F, 0.95F * (float)this.width),
				Math.min(256.0F, 0.9F * iconSpace));

		float iconWidth = scale * 1024.0F;
		float iconX = ((float)this.width - iconWidth) / 2.0F;
		this.iconPos.setBounds(iconX, iconY, 1024.0F * scale, 256.0F * scale);

		int layoutWidth = this.width;
		float barWidth = (float)layoutWidth * 0.7F;
		float barLeft = ((float)layoutWidth - barWidth) / 2.0F;
		float barRight = barLeft + barWidth;
		// Example: width 1000 gives a 700-wide bar from 150 to 850 with inner edges at 152 and
		// 848; it hangs one margin below the text and is half the text height tall.
		float barTop = textY - margin;
		float barBottom = barTop - textHeight / 2.0F;
		FloatBuffer vertexBuffer = this.vertices;
		textLeft = barLeft + 2.0F;
		textRight = barRight - 2.0F;
		float innerBottom = barBottom + 2.0F;
		float innerTop = barTop - 2.0F;
		// Outer frame, inner frame, then the fill, which starts with zero width.
		float[] vertexData = new float[]
		{
				barLeft, barBottom, 0.0F,
				barRight, barBottom, 0.0F,
				barRight, barTop, 0.0F,
				barLeft, barTop, 0.0F,
				textLeft, innerBottom, 0.0F,
				textRight, innerBottom, 0.0F,
				textRight, innerTop, 0.0F,
				textLeft, innerTop, 0.0F,
				textLeft, innerBottom, 0.0F,
				textLeft, innerBottom, 0.0F,
				textLeft, innerTop, 0.0F,
				textLeft, innerTop, 0.0F,
		};

		// put writes the 36 floats from position 0, filling the buffer; rewinding lets the next
		// put and GL's reads start at the first vertex.
		vertices.put(vertexData);
		((Buffer) vertexBuffer).position(0);
	}
}
