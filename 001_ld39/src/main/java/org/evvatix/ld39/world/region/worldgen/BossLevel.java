/*
 * Builds a fixed boss arena: a keyboard-driven player beside a car, a loot box, noise-driven
 * trees, and a boss with runners and tankers, then starts looping music. Static scenery and moving
 * entities are gathered in two local lists and handed to the WorldDataSet only at the end. The car
 * and its road direction are chosen first because every tree must stay off that road.
 */
package org.evvatix.ld39.world.region.worldgen;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.evvatix.ld39.audio.AudioThread;
import org.evvatix.ld39.audio.Instruction;
import org.evvatix.ld39.core.Ld39;
import org.evvatix.ld39.core.StaticFuncs;
import org.evvatix.ld39.world.region.Entity;
import org.evvatix.ld39.world.region.EntityList;
import org.evvatix.ld39.world.region.EntityStructureNode;
import org.evvatix.ld39.world.region.WorldType;
import org.evvatix.ld39.world.region.collissions.CircleCollission;
import org.evvatix.ld39.world.region.entitymovement.KeyboardMovement;
import org.evvatix.lib.vecmath.beta.Vector64;

public class BossLevel extends WorldType {

	public static final Dimension SIZE = new Dimension(2048, 2048);
	/**
	 * 2048 times 1.5 gives a tree range of 3072 on each axis.
	 */
	public static final Dimension SIZE_TREE_RANGE = new Dimension((int) (SIZE.width * 1.5), (int) (SIZE.height * 1.5));
	public static final Dimension GEN_GRID_SIZE = new Dimension(128, 128);
	public static final Dimension GEN_GRID_SIZE_HALF = new Dimension(GEN_GRID_SIZE.width / 2,
	        GEN_GRID_SIZE.height / 2);

	public BossLevel(long seed) {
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
		        difficulty, false, "textures/general/expedition/ground/autumn");
		// The bounds start half a size before the origin, at -1024, with width 3072 + 1024 = 4096,
		// so they end at 3072 and cover every grid cell the tree loop visits.
		data.setMaxBoundries(
		        new Rectangle((int) (-SIZE.getWidth() * 0.5), (int) (-SIZE.getHeight() * 0.5),
		                (int) (SIZE_TREE_RANGE.getWidth() + SIZE.getWidth() * 0.5),
		                (int) (SIZE_TREE_RANGE.getHeight() + SIZE.getHeight() * 0.5)));

		ArrayList<Entity> staticEntities = new ArrayList<>();
		ArrayList<Entity> dynamicEntities = new ArrayList<>();
		dynamicEntities.add(playerEntity);

		// The direction index is 0 to 3 and is shared by the car and every collidesWithRoad test.
		int dirNr = (int) (Math.random() * 4);
		Entity car = EntityList.car_0(dirNr, 1000, 1500);
		staticEntities.add(car);
		data.setPlayerCar(car);
		// The player starts at the zero vector, so this puts it 100 units before the car on each
		// axis.
		playerEntity.applyMovement(
		        new Vector64(new double[] { car.getPosition().get(0) - 100, car.getPosition().get(1) - 100 }));
		staticEntities.add(EntityList.box_0_boss_loot(1000, 500));
		{// Foilage
			EntityStructureNode staticTree = new EntityStructureNode(data.getMaxBoundries(), staticEntities);

			for (int y = (int) (-SIZE.getHeight() * 0.5); y < SIZE_TREE_RANGE.getHeight();
			        y += GEN_GRID_SIZE.getHeight()) {
				for (int x = (int) (-SIZE.getWidth() * 0.5); x < SIZE_TREE_RANGE.getWidth();
				        x += GEN_GRID_SIZE.getWidth()) {

					double nVal = (noise.noise2D(x * 0.0005, y * 0.0005) * 0.5 + 0.5);
					// With nVal 0.5, a tree needs a roll above 0.5. An nVal of 1/3 or less never
					// qualifies, and 2/3 or more always does.
					if (Math.random() * 0.5 + nVal * 1.5 > 1) {
						// This keeps a 500-unit clearing around the loot box. The test uses the
						// cell corner, before the jitter of up to 64 units.
						if (!StaticFuncs.pointCircleIntersect(new Vector64(new double[] { 1000, 500 }), 500,
						        new Vector64(new double[] { x, y }))) {
							Entity tree = EntityList.tree_1(x + Math.random() * GEN_GRID_SIZE_HALF.getWidth(),
							        y + Math.random() * GEN_GRID_SIZE_HALF.getWidth());
							ArrayList<Entity> collidable = staticTree.calculatePossibleCollissions(tree);

							if (!Entity.collidesWithRoad(dirNr, car, tree)) {
								boolean placeable = true;
								for (Entity e : collidable) {
									Vector64 v = e.getCollision().collide(tree.getCollision());
									// A nonzero push-out vector means the shapes overlap, so the
									// tree is dropped.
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
		}
		dynamicEntities.add(EntityList.mutant_boss(1000, 600, difficulty));
		// The minions form five columns 30 apart (x = 940 to 1060), with runners at y 400 and
		// tankers at y 450.
		for (int i = 0; i < 5; i++) {
			dynamicEntities.add(EntityList.mutant_runner(940 + i * 30, 400));
			dynamicEntities.add(EntityList.mutant_tanker(940 + i * 30, 450));
		}
		// A missing music file or stream is ignored, so the level still loads without sound.
		try {
			int id = Ld39.SOUND_ENGINE.playSound("music/BossMutant.ogg", 0.12f);
			Ld39.SOUND_ENGINE.getCurrentInstructions().add(new Instruction.LoopInstruction(id, Ld39.SOUND_ENGINE));
		} catch (FileNotFoundException | AudioThread.MissingInputStreamException e1) {
		}
		data.setStaticEntities(staticEntities);
		data.setDynamicEntities(dynamicEntities);
		return data;
	}

}
