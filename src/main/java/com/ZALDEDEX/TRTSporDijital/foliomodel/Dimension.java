package com.ZALDEDEX.TRTSporDijital.foliomodel;

/**
 * A width and height in pixels.
 */
public class Dimension
{
	public final int width;
	public final int height;

	public Dimension(int width, int height)
	{
		this.width = width;
		this.height = height;
	}
}
