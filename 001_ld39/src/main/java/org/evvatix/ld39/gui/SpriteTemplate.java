/*
 * Holds a named set of images together with the JSON it was built from. grabSprite returns a fresh
 * Sprite on each call, so sprites of one template share this image array but keep their own frame
 * position.
 */
package org.evvatix.ld39.gui;

import java.awt.image.BufferedImage;

import org.evvatix.lib.io.json.JSONObject;

public class SpriteTemplate 
{
	public final String name;
	
	private final BufferedImage[] images;
	
	/**
	 * Read by Sprite's constructor for its animation options.
	 */
	protected final JSONObject source;
	
	public SpriteTemplate( String name, BufferedImage[] images, JSONObject sourceData )
	{
		this.name = name;
		this.images = images;
		this.source = sourceData;
	}
	
	public SpriteTemplate( String name, BufferedImage image, JSONObject sourceData )
	{
		this( name, new BufferedImage[] { image }, sourceData );
	}
	
	public Sprite grabSprite()
	{
		return new Sprite( this );
	}

	public BufferedImage[] getImages()
	{
		return images;
	}
}
