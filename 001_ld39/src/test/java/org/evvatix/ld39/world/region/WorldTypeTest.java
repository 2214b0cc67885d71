/*
 * Checks the world generators. A ForestShacks world has its car and player, more than ten chasers,
 * at least twenty entities on layer 10, and trees clumped in patches that follow the constructor's
 * argument. A BossLevel world has a chaser scoring 1200, eleven chasers in all, loot on layer 2,
 * and trees kept out of a clearing. Patchiness is measured by counting trees per block and
 * comparing counts across worlds by correlation.
 */
package org.evvatix.ld39.world.region;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.evvatix.ld39.GameFixture;
import org.evvatix.ld39.core.StaticFuncs;
import org.evvatix.ld39.world.region.worldgen.BossLevel;
import org.evvatix.ld39.world.region.worldgen.ForestShacks;
import org.evvatix.lib.vecmath.beta.Vector64;
import org.junit.jupiter.api.Test;

class WorldTypeTest {

	/** Trees per 1024 x 1024 block of the tree range, 32 x 32 blocks from -8192. */
	private static double[] treesPerBlock(WorldType.WorldDataSet world) {
		// 32 x 32 blocks cover x and y from -8192 up to 24576, indexed as by * 32 + bx; trees
		// outside that range are not counted.
		double[] blocks = new double[1024];
		for (Entity e : world.getStaticEntities())
			if (e instanceof EntitySeeThrough) {
				// floor keeps negative offsets negative, so they are dropped: x -8200 gives -8 /
				// 1024, which floors to -1. A plain cast would give 0 and count the tree in block
				// 0.
				int bx = (int) Math.floor((e.getPosition().get(0) + 8192) / 1024), by = (int) Math.floor((e.getPosition().get(1) + 8192) / 1024);
				if (bx >= 0 && bx < 32 && by >= 0 && by < 32)
					blocks[by * 32 + bx]++;
			}
		return blocks;
	}

	/**
	 * Pearson correlation of two arrays of equal length; if either array is constant, aa or bb is
	 * 0 and the result is NaN.
	 */
	private static double correlation(double[] a, double[] b) {
		double ma = 0, mb = 0, ab = 0, aa = 0, bb = 0;
		for (int i = 0; i < a.length; i++) {
			ma += a[i] / a.length;
			mb += b[i] / b.length;
		}
		for (int i = 0; i < a.length; i++) {
			ab += (a[i] - ma) * (b[i] - mb);
			aa += (a[i] - ma) * (a[i] - ma);
			bb += (b[i] - mb) * (b[i] - mb);
		}
		return ab / Math.sqrt(aa * bb);
	}

	@Test
	void aForestWorldHasACarShacksMutantsAndForestPatchesOfItsSeed() throws Exception {
		GameFixture.window();
		WorldType.WorldDataSet world = new ForestShacks(1).generate(1);
		assertTrue(world.getPlayerCarEntity() instanceof EntityCar);
		assertTrue(world.getDynamicEntities().contains(world.getPlayerEntity()));
		assertTrue(world.getDynamicEntities().stream().filter(e -> e instanceof EntityChaser).count() > 10);
		// Shacks and broken shacks are the entities on render layer 10.
		assertTrue(world.getStaticEntities().stream().filter(e -> e.getRenderLayer() == 10).count() >= 20);

		double[] trees = treesPerBlock(world);
		double mean = 0, variance = 0;
		for (double t : trees)
			mean += t / trees.length;
		for (double t : trees)
			variance += (t - mean) * (t - mean) / trees.length;
		// More than 10 trees per block on average gives the dispersion check enough counts to mean
		// something.
		assertTrue(mean > 10, "mean " + mean);
		// Uniformly scattered trees would give 1 at most.
		assertTrue(variance / mean > 4, "dispersion " + variance / mean);

		// The same argument, 1, gives strongly matching patches and 2 gives unrelated ones;
		// generate gets 1 both times.
		assertTrue(correlation(trees, treesPerBlock(new ForestShacks(1).generate(1))) > 0.85);
		assertTrue(correlation(trees, treesPerBlock(new ForestShacks(2).generate(1))) < 0.5);
	}

	@Test
	void aBossWorldHasTheBossItsGuardsLootAndTreesOutsideTheClearing() throws Exception {
		GameFixture.window();
		WorldType.WorldDataSet world = new BossLevel(3).generate(2);
		// The boss is the chaser scoring 1200, and 11 chasers are expected in all.
		assertTrue(world.getDynamicEntities().stream().anyMatch(e -> e instanceof EntityChaser && ((EntityChaser) e).getScore() == 1200));
		assertTrue(world.getDynamicEntities().stream().filter(e -> e instanceof EntityChaser).count() == 11);
		// Loot is a static entity on render layer 2 with a non-empty inventory.
		assertTrue(world.getStaticEntities().stream().anyMatch(e -> e.getInventory() != null && !e.getInventory().isEmpty() && e.getRenderLayer() == 2));
		long trees = world.getStaticEntities().stream().filter(e -> e instanceof EntitySeeThrough).count();
		// More than 50 trees, so the clearing check below covers many of them.
		assertTrue(trees > 50, trees + " trees");
		for (Entity e : world.getStaticEntities())
			if (e instanceof EntitySeeThrough)
				// The clearing is kept around the grid points; a tree sits up to 64 further on each axis.
				assertTrue(!StaticFuncs.pointCircleIntersect(Vector64.vec(1000, 500), 400, e.getPosition()));
	}
}
