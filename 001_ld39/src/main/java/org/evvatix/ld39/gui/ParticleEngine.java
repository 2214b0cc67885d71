/*
 * Spawns and animates small coloured squares. explosion adds bursts of particles with randomised
 * size, colour, alpha, direction, speed and life. Each update call ages every particle by one
 * step, slows it and moves it, and a particle removes itself from the shared list once its life
 * runs out. Drawing is split into two passes by speed around FLIPPER_LIMIT_SPEED, so slow and fast
 * particles can be painted at different points of a frame.
 */
package org.evvatix.ld39.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

import org.evvatix.lib.vecmath.beta.Vector64;

public class ParticleEngine 
{
	/**
	 * Speed threshold between the two draw passes; a particle at exactly this speed is painted in
	 * both.
	 */
	public static final double FLIPPER_LIMIT_SPEED = 0.2;
	
	private ArrayList<Particle> particles;
	
	public ParticleEngine()
	{
		particles = new ArrayList<>();
	}
	
	public void update()
	{
		for(int i = 0; i < particles.size(); i++)
		{
			if( particles.get( i ) == null )
				particles.remove( i );
			particles.get(i).update();
		}
	}
	
	public void drawUpper( Graphics2D g )
	{
		for(int i = 0; i < particles.size(); i++)
			if( particles.get(i) != null )
				particles.get(i).draw( true, g  );
	}
	
	public void drawLower( Graphics2D g )
	{
		for(int i = 0; i < particles.size(); i++)
			particles.get(i).draw( false, g  );
	}
	
	public void explosion( int n, Vector64 position, double size, double sizeDeviation, double direction, double spread, double speed, double speedDeviation, float[][] colors, float alpha, float alphaDeviation, int life, int lifeDeviation )
	{
		for(int i = 0; i < n; i++)
		{
			// Each randomised value is uniform in base ± deviation / 2, e.g. size 2 with deviation
			// 1 gives 1.5 up to 2.5.
			double acSize = size + Math.random() * sizeDeviation - sizeDeviation / 2;
			Vector64 acSizeVec = new Vector64( new double [] { acSize, acSize} );
			
			int colorChoose = (int) Math.floor( Math.random() * colors.length );
			// Color's float constructor throws IllegalArgumentException outside 0 to 1, so alpha ±
			// alphaDeviation / 2 must stay in that range; each colors row needs at least three
			// entries.
			Color acColor = new Color( colors[colorChoose][0], colors[colorChoose][1], colors[colorChoose][2], (float) ( alpha + ( Math.random() * alphaDeviation - alphaDeviation / 2 ) ) );
			
			// lifeDeviation / 2 is integer division and the cast truncates toward zero, so life
			// 120 with deviation 60 gives 90 to 149.
			int acLife = life + (int) ( Math.random() * lifeDeviation - lifeDeviation / 2);
			
			double acDirection = direction + ( Math.random() * spread - spread / 2 );
			// Direction is in radians; the speed vector is the unit vector of that angle times the
			// randomised magnitude.
			Vector64 acSpeed = new Vector64( new double [] { Math.cos( acDirection ), Math.sin( acDirection ) } ).multiply( speed + Math.random() * speedDeviation - speedDeviation / 2 );
			
			this.particles.add( new Particle( position, acSizeVec, acColor, acSpeed, acLife ) );
		}
	}
	
	public void explosion( int n, Vector64 position, double speed, float [] color, int life, int lifeDeviation )
	{
		// Fixed defaults: sizes 1.5 to 2.5, directions in the half circle 0 ± π/2 around +x, speed
		// ± speed / 4, alpha 0.225 to 0.575 and a single colour.
		explosion( n, position, 2, 1, 0, Math.PI, speed, speed / 2 , new float [][] { color }, 0.4f, 0.35f, life, lifeDeviation );
	}
	
	public void addParticle(Particle p)
	{
		particles.add(p);
	}

	public class Particle
	{
		private Vector64 position, size;
		private Color color;
		private Vector64 speed;
		private int life;
		
		public Particle( Vector64 position, Vector64 size, Color color, Vector64 speed, int life )
		{
			this.position = position;
			this.size = size;
			this.color = color;
			this.speed = speed;
			this.life = life;
		}
		
		protected void update()
		{
			// Life counts update calls, not elapsed time.
			life--;
			if( life < 0 )
				particles.remove( this );
			if( life < 30 )
				size.multiply( 0.95 );
			// Speed shrinks by 5% per step: a particle launched at 5 drops below
			// FLIPPER_LIMIT_SPEED after 63 updates, as 5 · 0.95^63 ≈ 0.197.
			speed = Vector64.multiply( speed, 0.95 );
			position = Vector64.add( position, speed );
		}
		
		protected void draw( boolean upper, Graphics2D g )
		{
			// The upper pass skips slow particles and the lower pass skips fast ones.
			if( (upper && speed.length() < FLIPPER_LIMIT_SPEED ) || (!(upper) && speed.length() > FLIPPER_LIMIT_SPEED) )
				return;
			g.setColor( color );
			g.fillRect( (int)(position.get(0)-size.get(0)/2), (int)(position.get(1)-size.get(1)/2), (int)size.get(0), (int)size.get(1));
		}

		public Vector64 getPosition()
		{
			return position;
		}

		public void setPosition(Vector64 position)
		{
			this.position = position;
		}

		public Vector64 getSize()
		{
			return size;
		}

		public void setSize(Vector64 size)
		{
			this.size = size;
		}

		public Color getColor()
		{
			return color;
		}

		public void setColor(Color color)
		{
			this.color = color;
		}

		public Vector64 getSpeed()
		{
			return speed;
		}

		public void setSpeed(Vector64 speed)
		{
			this.speed = speed;
		}

		public int getLife()
		{
			return life;
		}

		public void setLife(int life)
		{
			this.life = life;
		}
		
		
	}
}
