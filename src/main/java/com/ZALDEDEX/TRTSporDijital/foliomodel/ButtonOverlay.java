package com.ZALDEDEX.TRTSporDijital.foliomodel;

import java.util.ArrayList;
import java.util.List;

/**
 * A button with images for its normal and pressed states and the bindings it runs.
 */
public class ButtonOverlay extends Overlay
{
	public RasterAsset portraitNormalAsset;
	public RasterAsset landscapeNormalAsset;
	public RasterAsset portraitDownAsset;
	public RasterAsset landscapeDownAsset;
	public final List<OnEventOverlayBinding> bindings = new ArrayList<OnEventOverlayBinding>();

	public ButtonOverlay(String id)
	{
		super(id);
	}
}
