/*
 * Opens the game's Swing frame with a GamePanel filling its centre. The same key listener and
 * mouse listener objects are registered on both the frame and the panel, so input arriving at
 * either component lands in one shared state. The size after pack becomes the window's own
 * minimum, which componentResized enforces and which also sets the audio pan falloff. The Game
 * reference is only stored here and can be swapped through setGame.
 */
package org.evvatix.ld39.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

import org.evvatix.ld39.audio.Instruction;
import org.evvatix.ld39.core.Game;

public class GameWindow extends JFrame implements ComponentListener
{
	public static final Dimension SCREEN_SIZE_MIN = new Dimension(1280, 720);
	private final Dimension personalMinSize;
	
	/**
	 * Created at field initialisation, before the constructor body runs, so both listeners exist
	 * when the constructor registers them.
	 */
	private WKeyListener keyListener = new WKeyListener();
	private WMouseListener mouseListener = new WMouseListener();
	
	private GamePanel gamePanel;
	
	protected Game game;
	
	public void setGame(Game game)
	{
		this.game = game;
	}
	public GameWindow(Game game)
	{
		this.game = game;
		this.addMouseListener(mouseListener);
		this.addMouseMotionListener(mouseListener);
		this.addMouseWheelListener(mouseListener);
		this.addKeyListener(keyListener);
		this.setIconImage( new ImageIcon("icon_img.png").getImage() );
		
		this.setTitle("Range anxiety");
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		gamePanel = new GamePanel(this);
		gamePanel.addMouseListener(mouseListener);
		gamePanel.addMouseMotionListener(mouseListener);
		gamePanel.addMouseWheelListener(mouseListener);
		gamePanel.addKeyListener(keyListener);
		
		this.setLayout(new BorderLayout());
		this.add(gamePanel, BorderLayout.CENTER); 
		this.pack();
		// Must follow pack, since only then does the frame have the size its contents need; any
		// resize below this size is undone in componentResized.
		personalMinSize = this.getSize();
		
		this.addComponentListener(this);
		this.setLocationRelativeTo(null);
		this.setVisible(true);
	}

	@Override
	public void componentHidden(ComponentEvent e)
	{	
	}

	@Override
	public void componentMoved(ComponentEvent e)
	{	
	}

	@Override
	public void componentResized(ComponentEvent e)
	{	
		// Each axis is restored separately, so shrinking only the width keeps the user's chosen
		// height.
		if( this.getSize().height < personalMinSize.height )
			this.setSize( this.getSize().width, personalMinSize.height );
		if( this.getSize().width < personalMinSize.width )
			this.setSize( personalMinSize.width, this.getSize().height );
		
		// Pan falloff for located sounds follows the window width: a 1280-pixel wide window gives
		// 2 / 1280 = 0.0015625.
		Instruction.LocatedSound.panFalloff = 2F / this.getSize().width;
	}

	@Override
	public void componentShown(ComponentEvent e)
	{
		
	}
	
	public Dimension getPanelSize()
	{
		return gamePanel.getSize();
	}
	
	public WKeyListener getKeyListener()
	{
		return keyListener;
	}
	
	public void setKeyListener(WKeyListener keyListener)
	{
		// Only replaces the reference returned by the getter; the frame and panel keep the
		// listener registered in the constructor.
		this.keyListener = keyListener;
	}
	
	public WMouseListener getMouseListener()
	{
		return mouseListener;
	}
	
	public void setMouseListener(WMouseListener mouseListener)
	{
		this.mouseListener = mouseListener;
	}
}
