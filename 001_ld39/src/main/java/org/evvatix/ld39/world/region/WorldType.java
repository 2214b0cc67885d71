package org.evvatix.ld39.world.region;

import java.awt.Rectangle;
import java.util.ArrayList;

import org.evvatix.ld39.core.Ld39;
import org.evvatix.ld39.gui.Sprite;
import org.evvatix.ld39.world.region.worldgen.BossLevel;
import org.evvatix.ld39.world.region.worldgen.ForestShacks;
import org.evvatix.lib.SimplexNoise;

@SuppressWarnings("javadoc")
public abstract class WorldType {
	
	/**
	 * Created once per seed in the constructor, so a generator gives repeatable noise for its
	 * seed.
	 */
	protected SimplexNoise noise;
	
	public WorldType(long seed){
		noise=new SimplexNoise(seed);
	}
	
	public abstract WorldDataSet generate(int difficulty);
	
	/**
	 * Seeds come from Math.random once at class load, so these shared generators differ between
	 * runs but stay fixed within one run.
	 */
	public static final ForestShacks FOREST_SHACKS_GEN = new ForestShacks((long) (Math.random() * Long.MAX_VALUE));
	public static final BossLevel BOSS_GEN = new BossLevel((long) (Math.random() * Long.MAX_VALUE));
	
	public static class WorldDataSet{
		private Sprite roadSprite;
		private Sprite groundSprite;
		private Entity player;
		private Entity playerCar;
		/**
		 * Both start as the same Rectangle object, so changing its fields through one getter
		 * changes the other until a setter replaces one.
		 */
		private Rectangle size,maxBoundries;
		private ArrayList<Entity> staticEntities;
		private ArrayList<Entity> dynamicEntities;
		private int difficulty;
		private boolean dark;
		
		/**
		 * constructor
		 * @param size the amount of ground in the world
		 * @param player player entity
		 * @param staticEntities entities that don't move
		 * @param dynamicEntities entities that do move
		 * @param difficulty a number that changes how large the amount of entities and such are, in an abstract way
		 */
		public WorldDataSet(Rectangle size,Entity player,ArrayList<Entity> staticEntities,ArrayList<Entity> dynamicEntities,int difficulty,boolean dark,String groundSprite){
			// The lists are kept by reference, not copied; later changes by the caller show up
			// here.
			this.size=size;
			maxBoundries=size;
			this.player=player;
			this.staticEntities=staticEntities;
			this.dynamicEntities=dynamicEntities;
			this.difficulty=difficulty;
			this.dark=dark;
			// Sprites are looked up by key at construction, so the ground key and the road key
			// must already be loaded in Ld39.IMAGES.
			this.groundSprite = Ld39.IMAGES.get(groundSprite).grabSprite();
			this.roadSprite = Ld39.IMAGES.get("textures/general/expedition/entities/road_0").grabSprite();
		}

		/**
		 * returns the sub image of the ground sprite
		 * @return
		 */
		public Sprite getGroundSprite() {
			return groundSprite;
		}
		
		/**
		 * returns the sub image of the road sprite
		 * @return
		 */
		public Sprite getRoadSprite() {
			return roadSprite;
		}
		
		/**
		 * returns player entity
		 * @return
		 */
		public Entity getPlayerEntity() {
			return player;
		}
		
		/**
		 * returns the player's vehicle entity
		 * @return
		 */
		public Entity getPlayerCarEntity() {
			// Null until setPlayerCar is called; the constructor never sets it.
			return playerCar;
		}

		/**
		 * returns the size of the ground
		 * @return
		 */
		public Rectangle getSize(){
			return size;
		}

		/**
		 * returns the maximum bounds
		 * @return
		 */
		public Rectangle getMaxBoundries(){
			return maxBoundries;
		}
		
		/**
		 * changes size of ground rendered
		 * @param size
		 */
		public void setSize(Rectangle size){
			this.size=size;
		}

		/**
		 * changes maximum bounds
		 * @param size
		 */
		public void setMaxBoundries(Rectangle size){
			this.maxBoundries=size;
		}
		
		/**
		 * gets entities that don't move
		 * @return
		 */
		public ArrayList<Entity> getStaticEntities(){
			return staticEntities;
		}

		/**
		 * sets entities that don't move
		 * @param entities
		 */
		public void setStaticEntities(ArrayList<Entity> entities){
			this.staticEntities=entities;
		}
		
		/**
		 * gets entities that do move
		 * @return
		 */
		public ArrayList<Entity> getDynamicEntities(){
			return dynamicEntities;
		}

		/**
		 * sets entities that do move
		 * @param entities
		 */
		public void setDynamicEntities(ArrayList<Entity> entities){
			this.dynamicEntities=entities;
		}
		
		/**
		 * gets how 'difficult' this level is
		 * @return
		 */
		public int getDifficulty(){
			return difficulty;
		}
		
		/**
		 * sets how 'difficult' this level is
		 * @param difficulty
		 */
		public void setDifficulty(int difficulty){
			this.difficulty=difficulty;
		}
		
		/**
		 * sets player's car entity's reference
		 * @param car
		 */
		public void setPlayerCar(Entity car){
			playerCar = car;
		}

		/**
		 * is it to be a dark level? darkness?
		 * @return
		 */
		public boolean isDark() {
			return dark;
		}
		
		/**
		 * changes whether the level is to be dark or not
		 * @param dark
		 */
		public void setDark(boolean dark){
			this.dark = dark;
		}
		
		
	}
	
	

}
