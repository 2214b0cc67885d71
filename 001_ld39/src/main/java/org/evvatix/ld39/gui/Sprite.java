/*
 * Plays one animation over a SpriteTemplate's shared images, keeping its own frame index and
 * counter. Options come from the template's JSON: auto_update (default true), random_grab (default
 * false) and delta_frames (default 10). With auto_update, grabImage advances the frame by itself;
 * otherwise next and prev step it by hand.
 */
package org.evvatix.ld39.gui;

import java.awt.image.BufferedImage;

public class Sprite 
{
	private final SpriteTemplate template;
	private final int deltaFrames;
	private final boolean autoUpdate, randomGrab;
	
	private int currentImage = 0;
	private int deltaCounter = 0;
	
	public Sprite( SpriteTemplate template )
	{
		this.template = template;
		
		if( template.source.getValue("auto_update" ) == null )
			autoUpdate = true;
		else
			autoUpdate = template.source.getValue( "auto_update" ).getBooleanValue();
		if( template.source.getValue( "random_grab" ) == null )
			randomGrab = false;
		else
			randomGrab = template.source.getValue( "random_grab" ).getBooleanValue();
		if( template.source.getValue( "delta_frames" ) == null )
			deltaFrames = 10;
		else
			deltaFrames = template.source.getValue( "delta_frames" ).getIntegerValue();
	}
	
	/**
	 * Standard grab operation
	 */
	public BufferedImage grabImage()
	{
		if( autoUpdate )
		{
			deltaCounter++;
			// With delta_frames 10 the frame changes on the 10th, 20th and later calls, so the
			// rate follows grab calls, not time.
			if( deltaCounter >= deltaFrames )
			{
				currentImage++;
				// Random mode overrides the increment with any index, which may be the current
				// frame again.
				if( randomGrab )
					currentImage = (int) ( Math.random() * template.getImages().length );
				if( currentImage >= template.getImages().length )
					currentImage = 0;
				deltaCounter = 0;
			}
		}
			
		return this.template.getImages()[ currentImage ];
	}
	
	/**
	 * Sneaks a peak, does not modify anything
	 */
	public BufferedImage sneakImage()
	{
		return this.template.getImages()[ currentImage ];
	}
	
	/**
	 * Sets the next img from list
	 */
	public void next()
	{
		// When auto-updating, next and prev only wrap an out-of-range index and do not step.
		if( !autoUpdate )
		{
			currentImage++;
			if( randomGrab )
				currentImage = (int) ( Math.random() * template.getImages().length );
		}
		if( currentImage >= template.getImages().length )
			currentImage = 0;
	}
	
	/**
	 * Sets the previous img from list
	 */
	public void prev()
	{
		if( !autoUpdate )
		{
			currentImage--;
			if( randomGrab )
				currentImage = (int) ( Math.random() * template.getImages().length );
		}
		if( currentImage < 0 )
			currentImage = template.getImages().length - 1;
	}
}
