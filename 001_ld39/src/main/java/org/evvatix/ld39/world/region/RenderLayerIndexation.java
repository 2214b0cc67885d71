/*
 * Gives objects an integer render layer and a shared comparator that sorts them by that layer in
 * ascending order.
 */
package org.evvatix.ld39.world.region;

import java.util.Comparator;

/**
 * something that has a render layer, ordered by depth/layer
 * @see RenderLayerSorter
 */
@SuppressWarnings("javadoc")
public interface RenderLayerIndexation {
	
	public static final RenderLayerSorter RENDER_LAYER_SORTER=new RenderLayerSorter();

	public int getRenderLayer();
	
	@SuppressWarnings("javadoc")
	public static class RenderLayerSorter implements Comparator<RenderLayerIndexation>{

		@Override
		public int compare(RenderLayerIndexation first, RenderLayerIndexation second) {
			// Compares directly instead of subtracting the layers, so values near the int limits
			// can't overflow; equal layers give 0.
			return first.getRenderLayer()==second.getRenderLayer()?0:first.getRenderLayer()<second.getRenderLayer()?-1:1;
		}
		
	}
	
}
