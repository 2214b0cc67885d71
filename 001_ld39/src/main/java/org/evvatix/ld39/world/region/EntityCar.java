/*
 * A car entity that the player can drive away in. driveAway adds up the charge of the car's
 * accumulators and the player's batteries. Above 500 it moves the batteries into the car, drains
 * 500, stops all running audio, plays the door sound and starts a thread that, after a second,
 * restores the player's health and switches the game to a new Setup state. Otherwise it only posts
 * a message with the missing amount.
 */
package org.evvatix.ld39.world.region;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.evvatix.ld39.audio.AudioThread;
import org.evvatix.ld39.core.Accumulator;
import org.evvatix.ld39.core.ElectricCar;
import org.evvatix.ld39.core.Expedition;
import org.evvatix.ld39.core.Ld39;
import org.evvatix.ld39.core.PlayerDataSet;
import org.evvatix.ld39.core.Setup;
import org.evvatix.ld39.gui.MessageEngine;
import org.evvatix.ld39.world.region.collissions.AbstractCollission;
import org.evvatix.lib.vecmath.beta.Vector64;

public class EntityCar extends Entity
{
	public EntityCar(Vector64 position, AbstractCollission collision, Vector64 textureCentre, String... sprites)
	{
		super(position, collision, textureCentre, sprites);
	}
	
	public void driveAway( Expedition expedition )
	{
		ElectricCar car = Ld39.RUN_INSTANCE.getGame().getCar();
		PlayerDataSet player = Ld39.RUN_INSTANCE.getGame().getPlayerData();
		
		ArrayList<Accumulator> totBatteries = new ArrayList<>();
		totBatteries.addAll( car.getAccumulator() );
		// Car and player charge are counted together.
		totBatteries.addAll( player.getBatteries() );
		
		double totCharge = 0;
		for( Accumulator a : totBatteries )
			totCharge += a.getCharge();
		
		// Strictly more than 500 is needed: exactly 500 fails with "Lacking 0.0 Joule!", and 420
		// gives "Lacking 80.0 Joule!", shown for a life of 3.
		if( totCharge > 500 )
		{
			// The batteries move into the car before the drain, so the 500 can come from all the
			// charge counted above.
			car.getAccumulator().addAll( player.getBatteries() );
			player.getBatteries().clear();
			car.drainEnergy( 500 ); //The needed energy
			try
			{
				for( AudioThread a : Ld39.SOUND_ENGINE.getCurrentAudio().values() )
					Ld39.SOUND_ENGINE.killAudio( a.getId() );
				Ld39.SOUND_ENGINE.playSound( "sounds/open_close_car_door.ogg", 1 );
			}
			catch ( FileNotFoundException e )
			{
				e.printStackTrace();
			}
			catch( AudioThread.MissingInputStreamException e )
			{
				e.printStackTrace();
			}
			
			// Runs on its own thread, so driveAway returns at once.
			Thread thread = new Thread( new ReturnToSetup() );
			thread.start();
		}
		else
			Ld39.MESSAGE_ENGINE.addMessage( 3, MessageEngine.WHITE, "Not enough energy to leave. Lacking " + String.format( "%.1f", 500 - totCharge ) + " Joule!" );
	}
	
	public static final class ReturnToSetup implements Runnable
	{
		@Override
		public void run()
		{
			try
			{
				// Waits one second; an interrupt is only printed and the state switch still
				// happens.
				Thread.sleep( 1000 );
			}
			catch ( InterruptedException e )
			{
				e.printStackTrace();
			}
			Ld39.RUN_INSTANCE.getGame().getPlayerData().setHealth( 100 );
			// Health is reset to 100 and the new Setup is built from the current game's car and
			// player data.
			Ld39.RUN_INSTANCE.getGame().setCurrentGameState( new Setup( Ld39.RUN_INSTANCE.getGame(), Ld39.RUN_INSTANCE.getGame().getCar(), Ld39.RUN_INSTANCE.getGame().getPlayerData() ) );
		}
	}
}
