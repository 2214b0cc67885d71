/*
 * Generates a large random forest. The car and player are placed first, then an optional radio,
 * then wrecks, shacks, trees and rocks. Each of these is kept only if it avoids the car's road and
 * overlaps no static entity already placed, so each later kind fills the gaps left by the earlier
 * ones. Shacks are also kept in their own list so that, once the terrain is done, runners or
 * tankers can be spawned around each one. A looping track is started and both entity lists go to
 * the WorldDataSet at the end.
 */
package org.evvatix.ld39.world.region.worldgen;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.evvatix.ld39.audio.AudioThread;
import org.evvatix.ld39.audio.Instruction;
import org.evvatix.ld39.core.Ld39;
import org.evvatix.ld39.world.region.Entity;
import org.evvatix.ld39.world.region.EntityList;
import org.evvatix.ld39.world.region.EntityStructureNode;
import org.evvatix.ld39.world.region.WorldType;
import org.evvatix.ld39.world.region.collissions.CircleCollission;
import org.evvatix.ld39.world.region.entitymovement.KeyboardMovement;
import org.evvatix.lib.vecmath.beta.Vector64;

public class ForestShacks extends WorldType {

	public static final Dimension SIZE = new Dimension(16384, 16384);
	/**
	 * 16384 times 1.5 gives a tree range of 24576 on each axis.
	 */
	public static final Dimension SIZE_TREE_RANGE = new Dimension((int) (SIZE.width * 1.5), (int) (SIZE.height * 1.5));
	public static final Dimension GEN_GRID_SIZE = new Dimension(128, 128);
	public static final Dimension GEN_GRID_SIZE_HALF = new Dimension(GEN_GRID_SIZE.width / 2,
	        GEN_GRID_SIZE.height / 2);

	public ForestShacks(long seed) {
		super(seed);
	}

	@Override
	public WorldDataSet generate(int difficulty) {
		Entity playerEntity = new Entity(new Vector64(new double[2]), new CircleCollission(14, 0, 0),
		        new Vector64(new double[2]), "textures/general/player/player_standing_with_gun",
		        "textures/general/player/player_walking");
		playerEntity.setMovementHandler(new KeyboardMovement());
		playerEntity.setRenderLayer(5);
		playerEntity.isPlayer = true;
		WorldDataSet data = new WorldDataSet(new Rectangle(0, 0, SIZE.width, SIZE.height), playerEntity, null, null,
		        difficulty, false, "textures/general/expedition/ground/swampy");
		// The bounds run from -8192 with width 24576 + 8192 = 32768. That matches the tree and
		// rock grids: 256 cells of 128 per axis, so 65536 cells each.
		data.setMaxBoundries(
		        new Rectangle((int) (-SIZE.getWidth() * 0.5), (int) (-SIZE.getHeight() * 0.5),
		                (int) (SIZE_TREE_RANGE.getWidth() + SIZE.getWidth() * 0.5),
		                (int) (SIZE_TREE_RANGE.getHeight() + SIZE.getHeight() * 0.5)));

		ArrayList<Entity> staticEntities = new ArrayList<>();
		ArrayList<Entity> dynamicEntities = new ArrayList<>();
		dynamicEntities.add(playerEntity);

		int dirNr = (int) (Math.random() * 4);
		// The car lands between 20% and 80% of each side, roughly 3277 to 13107.
		Entity car = EntityList.car_0(dirNr, SIZE.width * (Math.random() * 0.6 + 0.2),
		        SIZE.height * (Math.random() * 0.6 + 0.2));
		staticEntities.add(car);
		data.setPlayerCar(car);
		playerEntity.applyMovement(
		        new Vector64(new double[] { car.getPosition().get(0) - 100, car.getPosition().get(1) - 100 }));
		// There is an 80% chance of one radio anywhere in the square, with no road or overlap
		// check.
		if (Math.random() < 0.8)
			staticEntities.add(EntityList.radio(Math.random() * SIZE.width, Math.random() * SIZE.height));
		{// Wrecks
			// (int)(random + 1) is always 1, so there is one round of five tries. Each try that
			// passes adds its own wreck, giving up to five.
			int num = (int) (Math.random() * (1) + 1);
			for (int i = 0; i < num; i++) {
				for (int t = 0; t < 5; t++) {
					// Positions span 5% to 100% of each side, from 819.2 up to just under 16384.
					Entity wreck = EntityList.car_wreck(Math.random() * SIZE.width * 0.95 + SIZE.width * 0.05,
					        Math.random() * SIZE.height * 0.95 + SIZE.height * 0.05);
					if (!Entity.collidesWithRoad(dirNr, car, wreck)) {
						boolean placeable = true;
						// Wrecks and shacks are tested against the whole static list directly,
						// without the spatial lookup.
						for (Entity e : staticEntities) {
							Vector64 v = e.getCollision().collide(wreck.getCollision());
							if (v.get(0) != 0 || v.get(1) != 0) {
								placeable = false;
								break;
							}
						}
						if (placeable)
							staticEntities.add(wreck);
					}
				}
			}
		}
		ArrayList<Entity> shacks = new ArrayList<>();
		{// Shacks
			// This runs 20 to 29 rounds of five tries. Each passing try adds a shack, 40% of them
			// intact and the rest broken, so there can be up to 145 shacks.
			int num = (int) (Math.random() * (10) + 20);
			for (int i = 0; i < num; i++) {
				for (int t = 0; t < 5; t++) {
					Entity shack;
					if (Math.random() < 0.4)
						shack = EntityList.shack_0(Math.random() * SIZE.width * 0.95 + SIZE.width * 0.05,
						        Math.random() * SIZE.height * 0.95 + SIZE.height * 0.05);
					else
						shack = EntityList.shack_broken_0(Math.random() * SIZE.width * 0.95 + SIZE.width * 0.05,
						        Math.random() * SIZE.height * 0.95 + SIZE.height * 0.05);
					if (!Entity.collidesWithRoad(dirNr, car, shack)) {
						boolean placeable = true;
						for (Entity e : staticEntities) {
							Vector64 v = e.getCollision().collide(shack.getCollision());
							if (v.get(0) != 0 || v.get(1) != 0) {
								placeable = false;
								break;
							}
						}
						if (placeable) {
							// The shack also goes into its own list, which drives the mutant
							// spawning below.
							shacks.add(shack);
							staticEntities.add(shack);
						}
					}
				}
			}
		}
		{// Trees
			// The lookup is built after the wrecks and shacks so that trees avoid them and the
			// car.
			EntityStructureNode staticTree = new EntityStructureNode(data.getMaxBoundries(), staticEntities);

			for (int y = (int) (-SIZE.getHeight() * 0.5); y < SIZE_TREE_RANGE.getHeight();
			        y += GEN_GRID_SIZE.getHeight()) {
				for (int x = (int) (-SIZE.getWidth() * 0.5); x < SIZE_TREE_RANGE.getWidth();
				        x += GEN_GRID_SIZE.getWidth()) {

					double nVal = (noise.noise2D(x * 0.0005, y * 0.0005) * 0.5 + 0.5);
					// Acceptance is the same as for rocks but easier: with nVal 0.5, a tree needs
					// a roll above 0.5, and an nVal of 1/3 or less never passes.
					if (Math.random() * 0.5 + nVal * 1.5 > 1) {
						Entity tree = EntityList.tree_0(x + Math.random() * GEN_GRID_SIZE_HALF.getWidth(),
						        y + Math.random() * GEN_GRID_SIZE_HALF.getWidth());
						ArrayList<Entity> collidable = staticTree.calculatePossibleCollissions(tree);

						if (!Entity.collidesWithRoad(dirNr, car, tree)) {
							boolean placeable = true;
							for (Entity e : collidable) {
								Vector64 v = e.getCollision().collide(tree.getCollision());
								if (v.get(0) != 0 || v.get(1) != 0) {
									placeable = false;
									break;
								}
							}
							if (placeable)
								staticEntities.add(tree);
						}
					}
				}
			}
		}
		{// Rocks
			// The lookup is rebuilt so that rocks also avoid the trees just placed.
			EntityStructureNode staticTree = new EntityStructureNode(data.getMaxBoundries(), staticEntities);

			for (int y = (int) (-SIZE.getHeight() * 0.5); y < SIZE_TREE_RANGE.getHeight();
			        y += GEN_GRID_SIZE.getHeight()) {
				for (int x = (int) (-SIZE.getWidth() * 0.5); x < SIZE_TREE_RANGE.getWidth();
				        x += GEN_GRID_SIZE.getWidth()) {

					// Rocks use mirrored coordinates at a hundred times the tree frequency, which
					// gives a separate, finer pattern.
					double nVal = (noise.noise2D(-x * 0.05, -y * 0.05) * 0.5 + 0.5);
					// The 1.5 bar is stricter: nVal must exceed 2/3, and at nVal 0.9 a roll above
					// 0.3 passes.
					if (Math.random() * 0.5 + nVal * 1.5 > 1.5) {
						Entity rock = EntityList.rock_0(x + Math.random() * GEN_GRID_SIZE_HALF.getWidth(),
						        y + Math.random() * GEN_GRID_SIZE_HALF.getWidth());
						ArrayList<Entity> collidable = staticTree.calculatePossibleCollissions(rock);

						if (!Entity.collidesWithRoad(dirNr, car, rock)) {
							boolean placeable = true;
							for (Entity e : collidable) {
								Vector64 v = e.getCollision().collide(rock.getCollision());
								if (v.get(0) != 0 || v.get(1) != 0) {
									placeable = false;
									break;
								}
							}
							if (placeable)
								staticEntities.add(rock);
						}
					}
				}
			}
		}
		for (Entity shack : shacks) {// Mutants
			boolean type = Math.random() < 0.75;
			// Mutants spawn within a ring whose radius is half the shack's bounding width.
			double rad = shack.getCollision().getBoundRectangle().width * 0.5;
			// Each shack gets 0 to 4 + difficulty mutants, e.g. 0 to 6 at difficulty 2. None spawn
			// when 5 + difficulty is 1 or less.
			int num = (int) (Math.random() * (5 + difficulty));
			if (type)
				for (int i = 0; i < num; i++) {
					// Both direction components are positive, so mutants fall in the +x, +y
					// quadrant. The tiny offset keeps the vector nonzero before normalize. The
					// distance is 100 to 100 + rad from the shack.
					Vector64 pos = Vector64
					        .add(shack.getPosition(),
					                Vector64.vec(
					                        new double[] { Math.random() + 0.000001, Math.random() + 0.000001 })
					                        .normalize().multiply(rad * Math.random() + 100));
					dynamicEntities.add(EntityList.mutant_runner(pos.get(0), pos.get(1)));
				}
			else
				for (int i = 0; i < num; i++) {
					Vector64 pos = Vector64
					        .add(shack.getPosition(),
					                Vector64.vec(
					                        new double[] { Math.random() + 0.000001, Math.random() + 0.000001 })
					                        .normalize().multiply(rad * Math.random() + 100));
					dynamicEntities.add(EntityList.mutant_tanker(pos.get(0), pos.get(1)));
				}
		}
		// The forest track is looped by id. A missing file or stream is ignored and the level
		// loads without music.
		try {
			int id = Ld39.SOUND_ENGINE.playSound("music/MutantForest.ogg", 0.12f);
			Ld39.SOUND_ENGINE.getCurrentInstructions().add(new Instruction.LoopInstruction(id, Ld39.SOUND_ENGINE));
		} catch (FileNotFoundException | AudioThread.MissingInputStreamException e1) {
		}
		data.setStaticEntities(staticEntities);
		data.setDynamicEntities(dynamicEntities);
		return data;
	}

}
