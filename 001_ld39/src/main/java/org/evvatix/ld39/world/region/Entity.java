/*
 * A world object combining a position, a collision shape kept at that position, a facing held both
 * as a unit vector and as an angle, sprites, and optional health, inventory, movement handler and
 * sound source. Each update resets the frame's movement, lets the movement handler choose a step
 * and a facing, applies them, updates the sound source and reports whether health is exactly 0.
 * draw paints the current sprite rotated to the facing, preceded for the player by the gun's beam
 * or aiming line. Builder-style setters return the entity for chaining.
 */
package org.evvatix.ld39.world.region;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.util.Stack;

import org.evvatix.ld39.core.Expedition;
import org.evvatix.ld39.core.Gun;
import org.evvatix.ld39.core.Ld39;
import org.evvatix.ld39.gui.Sprite;
import org.evvatix.ld39.gui.WKeyListener;
import org.evvatix.ld39.gui.WMouseListener;
import org.evvatix.ld39.world.region.collissions.AbstractCollission;
import org.evvatix.ld39.world.region.collissions.RectangleCollission;
import org.evvatix.ld39.world.region.entitymovement.MovementHandler;
import org.evvatix.lib.vecmath.beta.Vector64;

public class Entity implements RenderLayerIndexation
{
	/**
	 * doDamage only lowers values above 0, so an entity left at -100 never reaches 0 and update
	 * never reports it dead.
	 */
	private double health = -100;  //Usually -100, -100 means non-living, 0 means dead
	public static final double BEAM_OFFSET = 40;
	
	/**
	 * Angle in radians, kept in step with direction by setDirection; setDirectionRot changes only
	 * the angle.
	 */
	protected double directionRot;
	
	protected Vector64 position;
	protected Vector64 direction = Vector64.vec( new double[] { 1, 0 } );
	/**
	 * Sum of all applyMovement steps since the last update call.
	 */
	protected Vector64 lastFrameMovement = Vector64.vec( new double[] { 0, 0 } );
	/**
	 * Offset in the entity's rotated frame at which the sprite's centre is drawn.
	 */
	protected Vector64 textureCentre;
	protected AbstractCollission collision;
	
	protected MovementHandler movement;
	
	protected EntitySoundSource soundSource;
	
	public boolean isPlayer = false;
	
	private int renderLayer = 1;
	
	//Stuff below is for rendering
	protected int spriteIndex;
	protected Sprite[] sprites;
	
	/**
	 * Null until setInventory or addToInventory is called.
	 */
	private Stack<Object> inventory;
	
	public Entity( Vector64 position, AbstractCollission collision, Vector64 textureCentre, String... sprites )
	{
		this.position = position;
		this.collision = collision;
		// The shape is moved by the truncated start position, so it is given relative to the
		// entity; later moves use setPos instead.
		this.collision.translate( new Point( (int) (position.get(0)), (int) (position.get(1) )) );
		this.textureCentre = textureCentre;
		this.sprites = new Sprite[ sprites.length ];
		// Each name is looked up in Ld39.IMAGES and gets its own Sprite, so entities sharing a
		// sprite name animate independently.
		for(int i = 0; i < sprites.length; i++ )
			this.sprites[i] = Ld39.IMAGES.get( sprites[i] ).grabSprite();
	}
	
	public AbstractCollission getCollision()
	{
		return collision;
	}
	
	public Vector64 getDirection()
	{
		return direction;
	}
	
	///// Setters / Builders ///////////////
	public Stack<Object> getInventory()
	{
		return inventory;
	}

	public Entity setHealth(double health)
	{
		this.health = health;
		return this;
	}

	public Entity setRenderLayer(int layer)
	{
		this.renderLayer = layer;
		return this;
	}

	public void setSpriteIndex(int index)
	{
		this.spriteIndex = index;
		
	}

	public Entity setInventory(Stack<Object> inv)
	{
		this.inventory = inv;
		return this;
	}
	
	public Entity addToInventory( Object... stuff )
	{
		// Created lazily; items are pushed in argument order, so the last argument ends on top.
		if( inventory == null )
			inventory = new Stack<>();
		for( Object o : stuff )
		{
			inventory.add( o );
		}
		return this;
	}
	
	public Entity setMovementHandler( MovementHandler movement )
	{
		this.movement = movement;
		return this;
	}
	
	public Entity setSoundSource( EntitySoundSource soundSource )
	{
		this.soundSource = soundSource;
		// Links the source back to this entity before any update uses it; a null source throws
		// NullPointerException here.
		this.soundSource.setEntity( this );
		return this;
	}
	///////////////////////////////////////
	
	public void setDirection(Vector64 direction)
	{
		this.direction = direction.normalize();
		// The angle is taken with atan2, so a direction of (0, 1) gives π/2.
		directionRot = Math.atan2( direction.get(1), direction.get(0) );
	}
	
	public void applyMovement( Vector64 ds )
	{
		this.position = Vector64.add( this.position, ds );
		// The collision position is the truncated position, so (10.9, 4.2) maps to (10, 4).
		this.collision.setPos( new Point( (int) (this.position.array()[0]), (int) (this.position.array()[1]) ) );
		// Accumulates, so several calls in one frame add up: (1, 0) then (2, 0) gives (3, 0).
		this.lastFrameMovement = Vector64.add( this.lastFrameMovement, ds );
	}
	
	public boolean update( double factor, WKeyListener keys, WMouseListener mouse, Entity playerEntity, EntityStructureNode dynamicEntities, Expedition expedition )
	{	
		// Reset first so lastFrameMovement holds only this frame's moves.
		lastFrameMovement = new Vector64( new double[2] );
		if( movement != null )
		{
			// The handler returns both the step and the new facing; the step is applied before the
			// facing changes.
			MovementHandler.Movement move = movement.doMovement( factor, keys, mouse, this, playerEntity, dynamicEntities, expedition );
			applyMovement( move.deltaMove );
			setDirection( move.direction );
		}
		if( soundSource != null )
			soundSource.update();
		// True tells the caller that this entity has reached exactly 0 health.
		if( health == 0 )
			return true;
		return false;
	}
	
	public void draw(Graphics2D g)
	{
		// grabImage advances the sprite's animation, so every draw call counts towards the frame
		// delay.
		BufferedImage img = sprites[ spriteIndex ].grabImage();
		
		if( isPlayer )
		{
			Gun gun = Ld39.RUN_INSTANCE.getGame().getPlayerData().getGun();
			// The beam starts BEAM_OFFSET ahead along the facing: facing 0 at (100, 50) starts at
			// (140, 50).
			if( gun.isFiring() )
				gun.drawBeam( new Point( (int) ( position.get( 0 ) + Math.cos( directionRot ) * BEAM_OFFSET ), (int) ( position.get( 1 ) + Math.sin( directionRot ) * BEAM_OFFSET ) ), directionRot, g );
			else
			{
				// When not firing, a faint dashed red line as long as the gun's range marks the
				// aim.
				g.setColor( new Color( 1f, 0f, 0f, 0.2f ) );
				g.setStroke( new BasicStroke( 1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 1, new float[] { 10, 10 }, 0 ) );
				g.drawLine( (int)( position.get(0) ), (int)( position.get(1) ), (int)( position.get(0) + Ld39.RUN_INSTANCE.getGame().getPlayerData().getGun().range * Math.cos( directionRot ) ), (int)( position.get(1) + Ld39.RUN_INSTANCE.getGame().getPlayerData().getGun().range * Math.sin( directionRot ) ) );
			}
		}
		
		// Translate then rotate puts drawing into the entity's local frame; the undo calls run in
		// reverse order with the same truncated values, restoring the Graphics2D transform for
		// later drawing.
		g.translate( (int) (position.get(0)), (int) (position.get(1)) );
		g.rotate(directionRot);
		// The image is centred on textureCentre, so an offset of (0, 0) centres it on the entity's
		// position.
		g.drawImage( img, (int)(textureCentre.array()[0]-img.getWidth()/2), (int)(textureCentre.array()[1]-img.getHeight()/2), img.getWidth(), img.getHeight(), null );
		g.rotate(-directionRot);
		g.translate( (int)-(position.get(0)), (int)-(position.get(1)) );
	}
	
	public BufferedImage rotateImage( BufferedImage img )
	{
		AffineTransform rot = new AffineTransform();
		// Negative for wide images: 64 × 32 gives -32, which the matching angle cases add to the y
		// shift.
		int dif = img.getHeight() - img.getWidth();
		if( img.getWidth() > img.getHeight() )
		{
			rot.setToTranslation( 0.5 * img.getWidth(), 0.5 * img.getHeight() );
			rot.rotate( directionRot );
			
			// Angles are truncated to whole degrees, so only an exact 90 or 180 (or 180 or -90
			// below, atan2 giving -180 to 180) gets the extra dif shift.
			switch( (int) Math.toDegrees( directionRot ) )
			{
				case 90:
				case 180:
					rot.translate( -0.5 * img.getWidth(), -0.5 * img.getHeight() + dif );
					break;
				default: rot.translate( -0.5 * img.getWidth(), -0.5 * img.getHeight() ); break;
			}
		}
		else if( img.getHeight() > img.getWidth() )
		{
			// Tall images rotate about a centre built from the swapped dimensions.
			rot.setToTranslation( 0.5 * img.getHeight(), 0.5 * img.getWidth() );
			rot.rotate( directionRot );
			switch( (int) Math.toDegrees( directionRot ) )
			{
				case 180:
				case -90:
					rot.translate( -0.5 * img.getHeight(), -0.5 * img.getWidth() + dif );
					break;
				default: rot.translate( -0.5 * img.getHeight(), -0.5 * img.getWidth() ); break;
			}
		}
		else
		{
			rot.setToTranslation( 0.5 * img.getWidth(), 0.5 * img.getHeight() );
			rot.rotate( directionRot );
			rot.translate( -0.5 * img.getHeight(), -0.5 * img.getWidth() );
		}
		AffineTransformOp op = new AffineTransformOp( rot, AffineTransformOp.TYPE_NEAREST_NEIGHBOR );
		// A null destination makes filter create a new image, leaving the source unchanged.
		return op.filter( img, null );
	}
	
	public void doDamage( double damage )
	{
		if( isPlayer )
		{
			// Hits on the player add 100 red particles and go to the player data; the entity's own
			// health field is not touched.
			Ld39.PARTICLE_ENGINE.explosion( 100, position, 5, new float [] { 1, 0, 0 }, 120, 60 );
			Ld39.RUN_INSTANCE.getGame().getPlayerData().takeHit( damage );
			return;
		}
		if( health > 0 )
		{
			health -= damage;
			// Clamped at 0 so update's exact check fires: 10 health taking 25 becomes 0, not -15.
			health = health < 0 ? 0 : health;
		}
	}
	
	public void die()
	{
		
	}
	
	public Vector64 getPosition()
	{
		return position;
	}
	
	public Vector64 getLastFrameMovement()
	{
		return lastFrameMovement;
	}

	public void setLastFrameMovement(Vector64 lastFrameMovement)
	{
		this.lastFrameMovement = lastFrameMovement;
	}

	public MovementHandler getMovement()
	{
		return movement;
	}

	public void setMovement(MovementHandler movement)
	{
		this.movement = movement;
	}

	public double getDirectionRot()
	{
		return directionRot;
	}
	
	public void setDirectionRot( double directionRot )
	{
		this.directionRot = directionRot;
	}

	@Override
	public int getRenderLayer()
	{
		return renderLayer;
	}
	
	/**
	 * Builds a 384-long probe rectangle from the car's position along one axis and copies check's
	 * bounds on the other axis, then reports whether it overlaps check's collision shape.
	 */
	public static boolean collidesWithRoad(int dirNr, Entity car, Entity check)
	{
		if( dirNr == 0)
		{
			// For dirNr 0 the band keeps check's x and width and spans y from the car's y - 283
			// over 384 units; a car at y 1000 gives 717 to 1101.
			RectangleCollission rect = new RectangleCollission(check.getCollision().getBoundRectangle().x, car.getPosition().get(1)-283, check.getCollision().getBoundRectangle().width, 384);
			Vector64 v = rect.collide(check.getCollision());
			// A zero push-out vector from collide counts as no overlap.
			if(v.get(0)==0 && v.get(1)==0)return false;
			return true;
		}else if(dirNr == 1)
		{
			RectangleCollission rect = new RectangleCollission(car.getPosition().get(0)-283, check.getCollision().getBoundRectangle().y, 384, check.getCollision().getBoundRectangle().height);
			Vector64 v = rect.collide(check.getCollision());
			if(v.get(0)==0 && v.get(1)==0)return false;
			return true;
		}else if(dirNr == 2)
		{
			RectangleCollission rect = new RectangleCollission(check.getCollision().getBoundRectangle().x, car.getPosition().get(1)-60, check.getCollision().getBoundRectangle().width, 384);
			Vector64 v = rect.collide(check.getCollision());
			if(v.get(0)==0 && v.get(1)==0)return false;
			return true;
		}else
		{
			// Every dirNr other than 0, 1 and 2 takes this branch.
			RectangleCollission rect = new RectangleCollission(car.getPosition().get(0)-60, check.getCollision().getBoundRectangle().y, 384, check.getCollision().getBoundRectangle().height);
			Vector64 v = rect.collide(check.getCollision());
			if(v.get(0)==0 && v.get(1)==0)return false;
			return true;
		}
	}
}
