/*
 * Static factories that build each placeable world entity at a given point, setting its collision
 * shape, texture path, render layer and facing, plus an inventory stack for lootable ones. Several
 * pick a random quarter-turn facing and turn their rectangular box to match. General boxes go
 * through the rotation matrices, and origin-symmetric boxes get an x/y swap. The mutant factories
 * pass fixed stats to EntityChaser, and the boss scales score and health with difficulty. Random
 * choices come from Math.random, so repeated calls differ.
 */
package org.evvatix.ld39.world.region;

import static java.lang.Math.PI;
import static java.lang.Math.cos;
import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.Math.sin;

import java.util.Stack;

import org.evvatix.ld39.audio.Instruction;
import org.evvatix.ld39.core.Accumulator;
import org.evvatix.ld39.core.Ld39;
import org.evvatix.ld39.world.region.collissions.CircleCollission;
import org.evvatix.ld39.world.region.collissions.RectangleCollission;
import org.evvatix.lib.vecmath.beta.Matrix64;
import org.evvatix.lib.vecmath.beta.Vector64;

public final class EntityList {
    //Rotation matrices for 90, 180 and 270 degrees
    public static final Matrix64 ROTATION_90 = new Matrix64(new double[][]{
	{cos(0.5d*PI), sin(0.5d*PI)},
	{-sin(0.5d*PI), cos(0.5d*PI)}
    }), ROTATION_180 = new Matrix64(new double[][]{
	{cos(PI), sin(PI)},
	{-sin(PI), cos(PI)}
    }), ROTATION_270 = new Matrix64(new double[][]{
	{cos(1.5d*PI), sin(1.5d*PI)},
	{-sin(1.5d*PI), cos(1.5d*PI)}
    });
    
    /**
     * The facing is fixed at (1, 0), and every box starts with the same single named accumulator.
     */
    public static final Entity box_0_boss_loot(double x, double y){
	Entity out = new Entity(Vector64.vec(x,y), new RectangleCollission(-12, -9, 25, 18), Vector64.vec(0,0), "textures/general/expedition/entities/box_0");
	out.setRenderLayer(2);
	out.setDirection(Vector64.vec(1,0));
	out.setInventory(new Stack<>());
	out.addToInventory(Accumulator.getAccumulatorByName("car battery"));
	return out;
    }
    
    public static final Entity building_1(double x, double y){
	//Collisions
	Vector64 ul = Vector64.vec(-230,-225), lr = Vector64.vec(236,34);
	Vector64 dir;
	// One uniform draw chooses among four equally likely facings, each taking a quarter of [0, 1).
	double r = Math.random();
	if(r < 0.25){
	    dir = Vector64.vec(1,0);
	} else if(r < 0.5){
	    dir = Vector64.vec(0,-1);
	    ul = ROTATION_90.multiply(ul);
	    lr = ROTATION_90.multiply(lr);
	} else if(r < 0.75){
	    dir = Vector64.vec(-1,0);
	    ul = ROTATION_180.multiply(ul);
	    lr = ROTATION_180.multiply(lr);
	} else {
	    dir = Vector64.vec(0,1);
	    ul = ROTATION_270.multiply(ul);
	    lr = ROTATION_270.multiply(lr);
	}
	// A rotation can swap which corner is upper-left, so the box is rebuilt from per-axis min and
	// max, and the far corner then becomes a size. With ROTATION_180, (−230, −225) and (236, 34)
	// become about (230, 225) and (−236, −34). That gives min (−236, −34), max (230, 225) and size
	// (466, 259), whereas the raw corners would give a negative width.
	Vector64 rul = Vector64.vec(0,0), rlr = Vector64.vec(0,0);
	rul.array()[0] = min(ul.get(0),lr.get(0));
	rul.array()[1] = min(ul.get(1),lr.get(1));
	rlr.array()[0] = max(ul.get(0),lr.get(0));
	rlr.array()[1] = max(ul.get(1),lr.get(1));
	rlr = Vector64.subtract(rlr, rul);
	
	Entity out = new Entity(Vector64.vec(x,y), new RectangleCollission(rul.get(0), rul.get(1), rlr.get(0), rlr.get(1)), Vector64.vec(0,0), "textures/general/expedition/entities/building_1");
	out.setRenderLayer(10);
	out.setDirection(dir);
	out.setInventory(new Stack<>());
	// 75% of buildings get one accumulator, with its first argument drawn from [0.6, 1.0).
	if(Math.random() < 0.75){
	    out.addToInventory(Accumulator.getAccumulator(Math.random() * 0.4d + 0.6d, false));
	}
	return out;
    }
    
    /**
     * dirNr picks the facing: 0, 1 and 2 map to (1,0), (0,−1) and (−1,0). Any other value,
     * negatives included, gives (0,1) with the 270° turn.
     */
    public static final Entity car_0(int dirNr, double x, double y){
	Vector64 ul = Vector64.vec(-140,-55), lr = Vector64.vec(144,54);
	Vector64 dir;
	if(dirNr == 0){
	    dir = Vector64.vec(1,0);
	} else if(dirNr == 1){
	    dir = Vector64.vec(0,-1);
	    ul = ROTATION_90.multiply(ul);
	    lr = ROTATION_90.multiply(lr);
	} else if(dirNr == 2){
	    dir = Vector64.vec(-1,0);
	    ul = ROTATION_180.multiply(ul);
	    lr = ROTATION_180.multiply(lr);
	} else {
	    dir = Vector64.vec(0,1);
	    ul = ROTATION_270.multiply(ul);
	    lr = ROTATION_270.multiply(lr);
	}
	Vector64 rul = Vector64.vec(0,0), rlr = Vector64.vec(0,0);
	rul.array()[0] = min(ul.get(0),lr.get(0));
	rul.array()[1] = min(ul.get(1),lr.get(1));
	rlr.array()[0] = max(ul.get(0),lr.get(0));
	rlr.array()[1] = max(ul.get(1),lr.get(1));
	rlr = Vector64.subtract(rlr, rul);
	
	EntityCar out = new EntityCar(Vector64.vec(x,y), new RectangleCollission(rul.get(0), rul.get(1), rlr.get(0), rlr.get(1)), Vector64.vec(0,0), "textures/general/expedition/entities/car_0");
	// The loop instruction is built with id −1. EntitySoundSource.update later gives every
	// instruction the real sound id before queueing it.
	out.setSoundSource(new EntitySoundSource("sounds/electric_car.ogg", new Instruction.LoopInstruction(-1, Ld39.SOUND_ENGINE)).setVolume(0.8f));
	out.setRenderLayer(4);
	out.setDirection(dir);
	out.setInventory(new Stack<>());
	return out;
    }
    
    public static final Entity car_wreck(double x, double y){
	Entity out = new Entity(Vector64.vec(x,y), new CircleCollission(167, 0, 13), Vector64.vec(0,0), "textures/general/expedition/entities/car_wreck");
	out.setRenderLayer(4);
	out.setDirection(Vector64.vec(1,0));
	out.setInventory(new Stack<>());
	// The wreck always holds three accumulators, with first arguments 1, 0.5 and 0.1.
	out.addToInventory(Accumulator.getAccumulator(1, false), Accumulator.getAccumulator(0.5d, false), Accumulator.getAccumulator(0.1d, false));
	return out;
    }
    
    public static final Entity radio(double x, double y){
	Entity out = new Entity(Vector64.vec(x,y), new RectangleCollission(-11, -7, 22, 14), Vector64.vec(0,0), "textures/general/expedition/entities/radio");
	out.setRenderLayer(2);
	out.setDirection(Vector64.vec(1,0));
	out.setSoundSource(new EntitySoundSource("sounds/radio.ogg", new Instruction.LoopInstruction(-1, Ld39.SOUND_ENGINE)).setVolume(0.7f));
	out.setInventory(new Stack<>());
	out.addToInventory(Accumulator.getAccumulator(1, false));
	return out;
    }
    
    public static final Entity rock_0(double x, double y){
	Entity out = new Entity(Vector64.vec(x,y), new CircleCollission(24, 0, 0), Vector64.vec(0,0), "textures/general/expedition/entities/rock_0");
	out.setRenderLayer(2);
	// The facing is a random vector with each component in [−1, 1), not scaled to unit length.
	out.setDirection(Vector64.vec(Math.random() * 2d - 1d,Math.random() * 2d - 1d));
	return out;
    }
    
    public static final Entity rock_1(double x, double y){
	Entity out = new Entity(Vector64.vec(x,y), new CircleCollission(54, 0, 0), Vector64.vec(0,0), "textures/general/expedition/entities/rock_1");
	out.setRenderLayer(2);
	out.setDirection(Vector64.vec(Math.random() * 2d - 1d,Math.random() * 2d - 1d));
	return out;
    }
    
    public static final Entity shack_0(double x, double y){
	//Collisions
	Vector64 ul = Vector64.vec(-104,-112), wh = Vector64.vec(208,224);
	Vector64 dir;
	double r = Math.random();
	if(r < 0.25){
	    dir = Vector64.vec(1,0);
	} else if(r < 0.5){
	    dir = Vector64.vec(0,1);
	    ul = Vector64.vec(ul.get(1),ul.get(0));
	    wh = Vector64.vec(wh.get(1),wh.get(0));
	} else if(r < 0.75){
	    dir = Vector64.vec(-1,0);
	} else {
	    dir = Vector64.vec(0,-1);
	    ul = Vector64.vec(ul.get(1),ul.get(0));
	    wh = Vector64.vec(wh.get(1),wh.get(0));
	}
	
	Entity out = new Entity(Vector64.vec(x,y), new RectangleCollission(ul.get(0), ul.get(1), wh.get(0), wh.get(1)), Vector64.vec(0,0), "textures/general/expedition/entities/shack_0");
	out.setRenderLayer(10);
	out.setDirection(dir);
	out.setInventory(new Stack<>());
	// 60% of shacks get one accumulator, with its first argument in [0.1, 1.0).
	if(Math.random() < 0.6){
	    out.addToInventory(Accumulator.getAccumulator(Math.random() * 0.9d + 0.1d, false));
	}
	return out;
    }
    
    public static final Entity shack_broken_0(double x, double y){
	//Collisions
	Vector64 ul = Vector64.vec(-112,-104), wh = Vector64.vec(224,208);
	Vector64 dir;
	double r = Math.random();
	if(r < 0.25){
	    dir = Vector64.vec(1,0);
	} else if(r < 0.5){
	    dir = Vector64.vec(0,1);
	    ul = Vector64.vec(ul.get(1),ul.get(0));
	    wh = Vector64.vec(wh.get(1),wh.get(0));
	} else if(r < 0.75){
	    dir = Vector64.vec(-1,0);
	} else {
	    dir = Vector64.vec(0,-1);
	    ul = Vector64.vec(ul.get(1),ul.get(0));
	    wh = Vector64.vec(wh.get(1),wh.get(0));
	}
	
	Entity out = new Entity(Vector64.vec(x,y), new RectangleCollission(ul.get(0), ul.get(1), wh.get(0), wh.get(1)), Vector64.vec(0,0), "textures/general/expedition/entities/shack_broken_0");
	out.setRenderLayer(10);
	out.setDirection(dir);
	out.setInventory(new Stack<>());
	// Only 30% of broken shacks hold loot, with the first argument in [0.01, 0.21).
	if(Math.random() < 0.3){
	    out.addToInventory(Accumulator.getAccumulator(Math.random() * 0.2d + 0.01d, false));
	}
	return out;
    }
    
    public static final EntitySeeThrough tree_0(double x, double y){
	// 400 is the player distance inside which EntitySeeThrough switches to sprite 1, the shared
	// trunk, and overlays a faded sprite 0, the tree.
	EntitySeeThrough out = new EntitySeeThrough(400, Vector64.vec(x,y), new CircleCollission(20, 0, 0), Vector64.vec(0,0), "textures/general/expedition/entities/tree_0","textures/general/expedition/entities/tree_0_trunk");
	out.setRenderLayer(15);
	out.setDirection(Vector64.vec(Math.random() * 2d - 1d,Math.random() * 2d - 1d));
	return out;
    }
    
    public static final EntitySeeThrough tree_1(double x, double y){
	EntitySeeThrough out = new EntitySeeThrough(400, Vector64.vec(x,y), new CircleCollission(20, 0, 0), Vector64.vec(0,0), "textures/general/expedition/entities/tree_1","textures/general/expedition/entities/tree_0_trunk");
	out.setRenderLayer(15);
	out.setDirection(Vector64.vec(Math.random() * 2d - 1d,Math.random() * 2d - 1d));
	return out;
    }
    
    public static final EntityChaser mutant_runner(double x, double y){
	// The arguments follow EntityChaser's order: score 100, speed 400, health 50, detection range
	// 350, hit range 25, damage 5, cooldown time 0.125.
	EntityChaser ch = new EntityChaser(100, 400, 50, 350, 25, 5, 0.125d, "runner", Vector64.vec(x,y), new CircleCollission(18, 0, 0), Vector64.vec(0,0), "textures/general/mutants/mutant_0_standing","textures/general/mutants/mutant_0_walking");
	ch.setRenderLayer(6);
	return ch;
    }
    
    public static final EntityChaser mutant_tanker(double x, double y){
	// Compared with the runner, this is slower and tougher: speed 200, health 200, damage 15,
	// cooldown 1, score 200, with a shorter detection range of 250.
	EntityChaser ch = new EntityChaser(200, 200, 200, 250, 25, 15, 1d, "tanker", Vector64.vec(x,y), new CircleCollission(18, 0, 0), Vector64.vec(0,0), "textures/general/mutants/mutant_1_standing","textures/general/mutants/mutant_1_walking");
	ch.setRenderLayer(6);
	return ch;
    }
    
    public static final EntityChaser mutant_boss(double x, double y, int difficulty){
	// Each difficulty level adds 100 score and 200 health, so difficulty 3 gives score 1300,
	// health 1600 and the name "lv. 3 boss".
	EntityChaser ch = new EntityChaser(1000+difficulty*100, 350, 1000+200*difficulty, 700, 50, 20, 1.5d,"lv. "+difficulty+" boss", Vector64.vec(x,y), new CircleCollission(30, 0, 0), Vector64.vec(0,0), "textures/general/mutants/boss_0_standing","textures/general/mutants/boss_0_walking");
	ch.setRenderLayer(6);
	return ch;
    }
    
}
