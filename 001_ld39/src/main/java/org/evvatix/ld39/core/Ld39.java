/*
 * Starts the game. main first loads every PNG under the textures folder into IMAGES as named
 * sprite templates, then runs a fixed-rate loop on the single RUN_INSTANCE. Each pass updates
 * SOUND_ENGINE and the Game, repaints the GameWindow, and then either sleeps out the rest of a
 * 1/60-second frame or records how long the overlong frame took. The engines and the image map are
 * static, so other classes reach them through Ld39.
 */
package org.evvatix.ld39.core;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.evvatix.ld39.audio.SoundEngine;
import org.evvatix.ld39.gui.GameWindow;
import org.evvatix.ld39.gui.MessageEngine;
import org.evvatix.ld39.gui.ParticleEngine;
import org.evvatix.ld39.gui.SpriteTemplate;
import org.evvatix.lib.io.json.JSONObject;
import org.evvatix.lib.io.json.JSONReader;

public class Ld39 {
	
	/**
	 * Frame budget in nanoseconds, one sixtieth of a second.
	 */
	public static final long FRAME_TIME = 16666666;
	public static final Ld39 RUN_INSTANCE = new Ld39();
	public static final HashMap<String, SpriteTemplate> IMAGES = new HashMap<String, SpriteTemplate>();
	public static final SoundEngine SOUND_ENGINE = new SoundEngine();
	public static final ParticleEngine PARTICLE_ENGINE = new ParticleEngine();
	public static final MessageEngine MESSAGE_ENGINE = new MessageEngine();
	
	public static void main(String[] args) {
		loadImages();
		try {
			RUN_INSTANCE.run();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private static void loadImages() {
		try {
			loadImagesInFolder("", new File("textures"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Recurses into subfolders. Each folder becomes its own sprite, keyed by the slash-joined path
	 * from the root folder's name, so textures/player yields the key textures/player. A folder's
	 * PNGs become frames in listFiles order, which the platform does not define. With several JSON
	 * files the last one read wins, and with none the sprite gets an empty JSONObject. A folder
	 * holding no PNG makes no entry.
	 */
	private static void loadImagesInFolder(String nameAppend, File folder) throws IOException {
		File[] files = folder.listFiles();
		ArrayList<BufferedImage> images = new ArrayList<BufferedImage>();
		JSONObject source = new JSONObject();
		for(File f : files) {
			if(f.isFile() && f.getName().endsWith(".png")) {
				images.add(ImageIO.read(f));
			} else if(f.isDirectory())
				loadImagesInFolder(nameAppend + folder.getName() + "/", f);
			else if (f.isFile() && f.getName().endsWith(".json")) {
				source = JSONReader.readFile(0, f);
			}
		}
		if(images.size() > 0) {
			System.out.println("Read " + images.size() + " images in folder " + folder.getAbsolutePath());
			System.out.println("     Created Sprite " + ( (source.getValueMap().size() == 0) ? "without" : "with" ) + " specific JSON.");
		}
		
		if(images.size() > 0) {
			IMAGES.put(nameAppend + folder.getName(), new SpriteTemplate(nameAppend + folder.getName(), images.toArray(new BufferedImage[images.size()]), source));
		}
	}
	
	/**
	 * Only usable once run has created the game window; before that gameWindow is null.
	 */
	public static Dimension getPanelSize() {
		return RUN_INSTANCE.gameWindow.getPanelSize();
	}
	
	///////////////////////////////////////////////////////////////////////////////
	
	private boolean cont = true;
	
	private Game game;
	private GameWindow gameWindow;
	
	private double lastFrameTimeFactor = 1.0;
	
	private Ld39() { }
	
	/**
	 * Runs until cont is cleared; an exception from an update is printed and the loop continues
	 * with the next frame.
	 */
	public void run() throws InterruptedException {
		game = new Game();
		gameWindow = new GameWindow(game);
		while(cont) {
			long t0 = System.nanoTime();			
			try {
				////// UPDATE! //////
				
				SOUND_ENGINE.update(lastFrameTimeFactor);
				game.update(lastFrameTimeFactor);
				gameWindow.repaint();
								
			} catch (Exception e) {
				e.printStackTrace(System.err);
			}
			long t1 = System.nanoTime();
			// The factor passed to updates is the frame length in seconds. An overlong frame of
			// 25,000,000 ns gives 0.025, while a short frame gets the fixed 1/60 value and sleeps
			// the remainder as whole milliseconds plus leftover nanoseconds: 6,000,000 ns spent
			// leaves 10 ms plus 666,666 ns.
			if(t1 - t0 > FRAME_TIME) {
				lastFrameTimeFactor = (t1 - t0) / 1000000000.0;
			} else {
				lastFrameTimeFactor = 0.01666666666;
				Thread.sleep((FRAME_TIME - t1 + t0) / 1000000, (int)((FRAME_TIME - t1 + t0) % 1000000));
			}
		}
	}
	
	public boolean isCont() {
		return cont;
	}

	public void setCont(boolean cont) {
		this.cont = cont;
	}

	public Game getGame() {
		return game;
	}
	
	public void setGame(Game game) {
		this.game = game;
	}
	
	public GameWindow getGameWindow() {
		return gameWindow;
	}
	
	public void setGameWindow(GameWindow gameWindow) {
		this.gameWindow = gameWindow;
	}
	
	public double getLastFrameTimeFactor() {
		return lastFrameTimeFactor;
	}
	
	public void setLastFrameTimeFactor(double lastFrameTimeFactor) {
		this.lastFrameTimeFactor = lastFrameTimeFactor;
	}
	
}
