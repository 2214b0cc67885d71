/*
 * Reads pixels from a BufferedImage with wrapped coordinates so the image tiles, and returns one
 * pixel as separate colour bytes; the factories build a blank image or draw an ImageIcon's picture
 * into one of the chosen type.
 */
package org.evvatix.lib;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class DataImage extends BufferedImage{

	/** Coordinates outside the image wrap around, so the image tiles. */
	@Override
	public int getRGB(int x, int y){
		// Java's remainder keeps the dividend's sign, so x = -1 on a 64-wide image gives -1, and
		// adding the width maps it to 63.
		x %= getWidth();
		if (x < 0){
			x += getWidth();
		}
		y %= getHeight();
		if (y < 0){
			y += getHeight();
		}
		return super.getRGB(x, y);
	}

	/** Returns the pixel as RGB bytes, or RGBA bytes for 32-bit images. */
	public byte[] getData(int x, int y){
		int pixel = getRGB(x, y);
		if (this.getColorModel().getPixelSize() == 32){
			// Channels are unpacked from the packed ARGB int as R, G, B, with alpha last.
			return new byte[]{(byte)((pixel >> 16) & 0xFF), (byte)((pixel >> 8) & 0xFF), (byte)(pixel & 0xFF), (byte)((pixel >> 24) & 0xFF)};
		}
		return new byte[]{(byte)((pixel >> 16) & 0xFF), (byte)((pixel >> 8) & 0xFF), (byte)(pixel & 0xFF)};
	}

	private DataImage(int width, int height, int imageType){
		super(width, height, imageType);
	}

	public static final DataImage create(int width, int height, int imageType){
		return new DataImage(width, height, imageType);
	}

	public static final DataImage create(String path, int imageType){
		return create(new ImageIcon(path), imageType);
	}

	public static final DataImage create(ImageIcon icon, int imageType){
		DataImage img = new DataImage(icon.getImage().getWidth(null), icon.getImage().getHeight(null), imageType);
		Graphics g = img.getGraphics();
		// Drawing converts the icon's pixels into the requested image type.
		g.drawImage(icon.getImage(), 0, 0, img.getWidth(), img.getHeight(), null);
		g.dispose();
		return img;
	}

}
