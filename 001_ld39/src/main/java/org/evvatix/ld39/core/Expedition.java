/*
 * Runs one expedition's world simulation and draws it. Each update rebuilds the dynamic entity
 * tree and updates static entities, then dynamic ones, dropping those that report they are done.
 * It then pushes dynamic entities out of static ones, separates overlapping dynamic pairs, ticks
 * particles and messages, and runs the out-of-bounds countdown. Rendering draws into a buffer half
 * the viewport size, centred on the player: tiled ground, a road strip beside the car, then
 * layer-sorted entities between the particle layers. That buffer is stretched to the viewport
 * under the UI and overlays. beamCollission marches along a segment through both entity trees, and
 * beamHit uses it to deal damage.
 */
package org.evvatix.ld39.core;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import org.evvatix.ld39.audio.Instruction;
import org.evvatix.ld39.gui.WKeyListener;
import org.evvatix.ld39.gui.WMouseListener;
import org.evvatix.ld39.world.region.Entity;
import org.evvatix.ld39.world.region.EntityStructureNode;
import org.evvatix.ld39.world.region.RenderLayerIndexation;
import org.evvatix.ld39.world.region.WorldType;
import org.evvatix.lib.vecmath.beta.Vector64;

public class Expedition implements GameState {

	/**
	 * Length of last-frame movement below which an entity counts as standing still when resolving
	 * dynamic-vs-dynamic overlaps.
	 */
	public static final double MOVEMENT_DEF = 0.01;
	/**
	 * Extra world pixels added on every side of the visible area, so entities only partly on
	 * screen are still fetched and drawn.
	 */
	public static final int VIEWPORT_BORDER = 100;
	/**
	 * Step length beamHit uses when marching a beam; also the side of the square searched at each
	 * step.
	 */
	public static final double STEPSIZE = 5;
	public static final Font MESSAGE_FONT = new Font("Monospaced", Font.BOLD, 40);
	public static final String INTERACT_STRING = "Press [E] to interact";
	
	/**
	 * When true, render draws INTERACT_STRING at screen centre; nothing in this class sets it.
	 */
	public boolean renderInteract = false;
	
	/**
	 * Time left outside the world bounds before game over, counted down by the update factor and
	 * reset to 10 once back inside; render shows the warning overlay only while it is below 10.
	 */
	private double outOfBoundsCountDown = 10;
	/**
	 * Opacity of the out-of-bounds overlay, 0.1 plus 0.9 per 1000 world units of distance past the
	 * edge.
	 */
	private double outOfBoundsAlpha = 0.9;

	private EntityStructureNode staticEntities;
	private EntityStructureNode dynamicEntities;

	private WorldType.WorldDataSet worldData;
	private PlayerDataSet playerData;

	public EntityStructureNode getDynamicEntities() {
		return dynamicEntities;
	}

	public EntityStructureNode getStaticEntities() {
		return staticEntities;
	}

	public Expedition(WorldType.WorldDataSet worldData, PlayerDataSet playerData) {
		this.worldData = worldData;
		this.playerData = playerData;
		// The static tree is built only here, so static entities are indexed by their starting
		// positions for the whole expedition.
		this.staticEntities = new EntityStructureNode(worldData.getMaxBoundries(), worldData.getStaticEntities());
		// Built here too, so a render before the first update has the tree to read.
		this.dynamicEntities = new EntityStructureNode(worldData.getMaxBoundries(), worldData.getDynamicEntities());
		// Publishes the player entity through a static field of the audio Instruction class.
		Instruction.playerEntity = this.worldData.getPlayerEntity();
	}

	@Override
	public void update(double factor, WKeyListener keys, WMouseListener mouse) {

		// update entity positions
		dynamicEntities = new EntityStructureNode(worldData.getMaxBoundries(), worldData.getDynamicEntities());
		// Static entities' update results are ignored, so they are never removed here.
		for (Entity e : worldData.getStaticEntities()) {
			e.update(factor, keys, mouse, worldData.getPlayerEntity(), dynamicEntities, this);
		}
		// An index loop rather than for-each, so entries can be removed mid-iteration; i-- makes
		// the element that shifts into slot i get its update. An IndexOutOfBoundsException from a
		// list that shrank during an update is swallowed, and the loop goes on.
		for (int i = 0; i < worldData.getDynamicEntities().size(); i++) {
			try {
				Entity e = worldData.getDynamicEntities().get(i);
				// A true return marks the entity as finished: die() is called on it, then it is
				// dropped from the list.
				if (e.update(factor, keys, mouse, worldData.getPlayerEntity(), dynamicEntities, this)) {
					worldData.getDynamicEntities().get(i).die();
					worldData.getDynamicEntities().remove(i);
					i--;
				}
			} catch (IndexOutOfBoundsException e) {
			}
		}

		// collision test static entities
		for (Entity e : worldData.getDynamicEntities()) {
			// The whole push-out vector goes to the dynamic entity, so static entities are never
			// moved by collisions.
			ArrayList<Entity> staticEntityCollissions = staticEntities.calculatePossibleCollissions(e);
			for (Entity c : staticEntityCollissions) {
				// test if collision actually happens
				if (e == c) {
					continue;
				}
				Vector64 move = e.getCollision().collide(c.getCollision());
				e.applyMovement(move);
			}
		}

		// collision test dynamic entities
		for (Entity e : worldData.getDynamicEntities()) {
			// Each overlapping pair can be visited twice, as (e, c) and later as (c, e); the
			// second visit resolves whatever overlap the first left.
			ArrayList<Entity> dynamicEntityCollissions = dynamicEntities.calculatePossibleCollissions(e);
			for (Entity c : dynamicEntityCollissions) {
				// test if collision actually happens
				if (e == c) {
					continue;
				}
				Vector64 move = e.getCollision().collide(c.getCollision());
				// A zero vector means the shapes do not overlap.
				if (move.get(0) == 0 && move.get(1) == 0) {
					continue;
				}
				Vector64 cLm = c.getLastFrameMovement();
				Vector64 eLm = e.getLastFrameMovement();
				// Only the mover is pushed when exactly one of the two is moving. Otherwise both
				// share it: for move (4, 0), c gets (-2, 0) and e gets (2, 0).
				if (eLm.length() < MOVEMENT_DEF && cLm.length() >= MOVEMENT_DEF) {
					c.applyMovement(Vector64.multiply(move, -1));
				} else if (cLm.length() < MOVEMENT_DEF && eLm.length() >= MOVEMENT_DEF) {
					e.applyMovement(Vector64.multiply(move, 1));
				} else {
					c.applyMovement(Vector64.multiply(move, -0.5));
					e.applyMovement(Vector64.multiply(move, 0.5));
				}
			}
		}

		// update misc animations
		Ld39.PARTICLE_ENGINE.update();
		Ld39.MESSAGE_ENGINE.update(factor);
		
		// Test out of bounds
		Vector64 pPos = worldData.getPlayerEntity().getPosition();
		// Past the left or top edge, the overlay darkens with the larger distance: at x = -500 and
		// y inside, alpha = 0.1 + 0.9 * 0.5 = 0.55, since the negative y term loses the max.
		if (pPos.array()[0] <= 0 || pPos.array()[1] <= 0)
		{
			outOfBoundsCountDown -= factor;
			outOfBoundsAlpha = 0.1 + 0.9*Math.max(-pPos.get(0)/1000, -pPos.get(1)/1000);
		}
		else if (pPos.array()[0] >= worldData.getSize().width || pPos.array()[1] >= worldData.getSize().height)
		{
			outOfBoundsCountDown -= factor;
			outOfBoundsAlpha = 0.1 + 0.9*Math.max((pPos.get(0)-worldData.getSize().width)/1000, (pPos.get(1)-worldData.getSize().height)/1000);
		}
		else
		{
			outOfBoundsAlpha = 0.9;
			outOfBoundsCountDown = 10;
		}

		// The change goes through Game.setCurrentGameState, which only takes effect at the start
		// of the next Game.update.
		if (outOfBoundsCountDown < 0)
		{
			Ld39.RUN_INSTANCE.getGame().setCurrentGameState(new GameOver());
		}
	}

	/**
	 * Returns p2 when the beam hits nothing; otherwise damages the first entity hit and returns
	 * the point one step before contact.
	 */
	public Vector64 beamHit(Vector64 p1, Vector64 p2, double dmg) {
		EntityHitPair ehp = beamCollission(p1, p2, STEPSIZE, null);
		if (ehp == null) {
			return p2;
		}
		ehp.getHit().doDamage(dmg);
		return ehp.getHitPoint();
	}

	/**
	 * Marches from origin towards limit in steps of stepsize, testing every entity found near each
	 * point and skipping ignore. For origin (0,0), limit (20,0) and stepsize 5, dp is (20,0)
	 * divided by 20/5, giving (5,0).
	 */
	public EntityHitPair beamCollission(Vector64 origin, Vector64 limit, double stepsize, Entity ignore) {

		Vector64 deltaP = Vector64.subtract(limit, origin);
		Vector64 dp = Vector64.divide(deltaP, deltaP.length() / stepsize); // Per
																			// Delta
																			// across
																			// one
																			// "step"
		Vector64 dcp = new Vector64(new double[] {}); // Delta sum at current
														// timestep

		while (dcp.length() <= deltaP.length()) {

			// calculate current comulative point
			dcp = Vector64.add(dcp, dp);
			// The returned hit point is cp - dp, the last sampled point before entering the
			// entity.
			Vector64 cp = Vector64.add(dcp, origin);

			// make relevant entities list
			ArrayList<Entity> entities = staticEntities.getInBounds(new Rectangle((int) (cp.get(0) - stepsize / 2), (int) (cp.get(1) - stepsize / 2), (int) stepsize, (int) stepsize));
			entities.addAll(dynamicEntities.getInBounds(new Rectangle((int) (cp.get(0) - stepsize / 2), (int) (cp.get(1) - stepsize / 2), (int) stepsize, (int) stepsize)));

			// for all relevant entities
			for (int i = 0; i < entities.size(); i++) {

				// if been hit
				if (entities.get(i) != ignore && entities.get(i).getCollision().pointCollide(cp)) {

					// stop & return
					return new EntityHitPair(Vector64.subtract(cp, dp), entities.get(i));
				}
			}
		}
		return null;
	}

	/**
	 * Non-static inner class, so each pair is created through an Expedition instance.
	 */
	public class EntityHitPair {

		private Vector64 hitPoint;
		private Entity hit;

		public EntityHitPair(Vector64 hitPoint, Entity hit) {
			super();
			this.hitPoint = hitPoint;
			this.hit = hit;
		}

		public Vector64 getHitPoint() {
			return hitPoint;
		}

		public void setHitPoint(Vector64 hitPoint) {
			this.hitPoint = hitPoint;
		}

		public Entity getHit() {
			return hit;
		}

		public void setHit(Entity hit) {
			this.hit = hit;
		}
	}

	@Override
	public void render(Graphics2D g, Dimension viewPort) {

		// get camera world rel corner
		Vector64 pPos = worldData.getPlayerEntity().getPosition();
		// Top-left world corner of the camera. Subtracting a quarter of the panel centres the
		// player in the half-size buffer: panel 800x600 and player at (1000, 1000) give corner
		// (800, 850), and the player then sits at (200, 150) of a 400x300 buffer.
		Point corPos = new Point(
			(int) (((int)pPos.get(0)) - (Ld39.getPanelSize().width * 0.25)),
			(int) (((int)pPos.get(1)) - (Ld39.getPanelSize().height * 0.25)));

		// List of potentially on screen objects
		Rectangle viewPortWorldRel = new Rectangle(
			corPos.x - VIEWPORT_BORDER,
			corPos.y - VIEWPORT_BORDER,
			(int) (Ld39.getPanelSize().width * 0.5) + VIEWPORT_BORDER + VIEWPORT_BORDER,
			(int) (Ld39.getPanelSize().height * 0.5) + VIEWPORT_BORDER + VIEWPORT_BORDER);
		ArrayList<Entity> visibleEntities = new ArrayList<>();
		visibleEntities.addAll(staticEntities.getInBounds(viewPortWorldRel));
		visibleEntities.addAll(dynamicEntities.getInBounds(viewPortWorldRel));
		// A failed sort is printed, and the entities are drawn in whatever order the list has.
		try {
			visibleEntities.sort(RenderLayerIndexation.RENDER_LAYER_SORTER);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// image to draw entities on
		Dimension bufferSize = new Dimension((int) (viewPort.width * 0.5), (int) (viewPort.height * 0.5));
		// Drawn at half resolution, then stretched to the full viewport at the end of render.
		BufferedImage worldBuffer = new BufferedImage(bufferSize.width, bufferSize.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D gb = (Graphics2D) worldBuffer.getGraphics();

		// draw ground
		BufferedImage ground = worldData.getGroundSprite().grabImage();
		// Tiles scroll by the camera corner modulo the tile size, and the loops start one tile
		// before 0 so no gap shows. Tile 64 with corPos.x 100 gives offset 36 and tiles at x =
		// -100, -36, 28, and so on.
		Point groundOff = new Point(
			corPos.x%ground.getWidth(),
			corPos.y%ground.getHeight()
		);
		Dimension groundRS = new Dimension(
			bufferSize.width + groundOff.x,
			bufferSize.height + groundOff.y
		);
		for (int x = -ground.getWidth(); x < groundRS.width; x += ground.getWidth())
		{
			for (int y = -ground.getHeight(); y < groundRS.height; y += ground.getHeight())
			{
				gb.drawImage(ground, x - groundOff.x, y - groundOff.y, null);	
			}
		}

		// draw road by car -- horizontal
		Entity car = worldData.getPlayerCarEntity();
		// A direction that is a multiple of pi means a horizontal road. It is drawn only when the
		// car's y lies within 300 pixels above or below the buffer.
		if (car.getDirectionRot()%Math.PI == 0)
		{
			double diff = car.getPosition().get(1) - corPos.y;
			if (!(diff < -300 || diff >= (bufferSize.height + 300)))
			{
				BufferedImage roadBuffer = new BufferedImage(bufferSize.width, bufferSize.height, BufferedImage.TYPE_INT_ARGB);
				Graphics2D gr = (Graphics2D) roadBuffer.getGraphics();
				
				int height = 0;
				// Direction pi puts the strip 150 above the car's y, any other horizontal
				// direction 350 above.
				if (car.getDirectionRot() == Math.PI)
				{
					height = -150;
				}
				else
				{
					height = -350;
				}
				
				BufferedImage road = worldData.getRoadSprite().grabImage();
				// Scrolls the road tiles horizontally with the camera, like the ground.
				double offset = -(corPos.x%road.getWidth());
				int transX = (int) (diff + height);
				gr.translate((int) offset, transX);
				
				for (int x = -road.getWidth(); x < bufferSize.width + road.getWidth(); x += road.getWidth())
				{
					gr.drawImage(road, x, 0, road.getWidth(), road.getHeight(), null);	
				}
				
				// Undoes the translation, then composites the road layer onto the world buffer.
				gr.translate((int)-offset, -transX);
				gb.drawImage(roadBuffer, 0, 0, null);
			}
		}
		else
		{
			// vertical
			double diff = car.getPosition().get(0) - corPos.x;
			if (!(diff < -300 || diff >= (bufferSize.width + 300)))
			{
				BufferedImage roadBuffer = new BufferedImage(bufferSize.width, bufferSize.height, BufferedImage.TYPE_INT_ARGB);
				Graphics2D gr = (Graphics2D) roadBuffer.getGraphics();
				
				int width = 0;
				if (car.getDirectionRot() == Math.PI/2)
				{
					width = 350;
				}
				else
				{
					width = -350;
				}
				
				BufferedImage road = worldData.getRoadSprite().grabImage();
				double offset = bufferSize.height - corPos.y % road.getWidth();
				int transX = (int) (diff + width);
				gr.translate(transX, (int) offset);
				gr.rotate(car.getDirectionRot());
				
				for (int x = -road.getWidth(); x < bufferSize.height + road.getWidth(); x += road.getWidth())
				{
					gr.drawImage(road, x, 0, road.getWidth(), road.getHeight(), null);	
				}
				
				gr.rotate(-car.getDirectionRot());
				gr.translate(-transX, (int) -offset);
				gb.drawImage(roadBuffer, 0, 0, null);
			}
		}
		
		
		// draw all entities in buffer
		gb.translate(-corPos.x, -corPos.y);
		Ld39.PARTICLE_ENGINE.drawLower(gb);
		for (Entity e : visibleEntities) {
			e.draw(gb);
		}
		Ld39.PARTICLE_ENGINE.drawUpper(gb);

		// draw final
		g.drawImage(worldBuffer, 0, 0, viewPort.width, viewPort.height, null);
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);

		playerData.drawUI(g);

		// Out of bounds rendering
		if (outOfBoundsCountDown < 10)
		{
			// Color rejects an alpha outside 0–255 with an exception; it is swallowed here, and
			// the previous colour stays.
			try {
				g.setColor(new Color(60, 60, 60, (int)(255*outOfBoundsAlpha)));
			} catch (Exception e) {}
			g.fillRect(0, 0, viewPort.width, viewPort.height);
	
			g.setColor(Color.red);
			// Rounds to one decimal: 7.46 becomes 74.6, rounds to 75, and shows as 7.5.
			String s = "Return to the expedition area: " + (Math.round(outOfBoundsCountDown*10)/10.0) + "s";
			g.setFont(MESSAGE_FONT);
			int len = g.getFontMetrics().stringWidth(s)/2;
			// bufferSize is half the viewport, so the text is centred on the screen.
			g.drawString(s, bufferSize.width - len, bufferSize.height);
		}
		
		if (renderInteract)
		{
			g.setColor(Color.BLACK);
			g.setFont(MESSAGE_FONT);
			int len = g.getFontMetrics().stringWidth(INTERACT_STRING);
			g.drawString(INTERACT_STRING, (viewPort.width - len)/2, bufferSize.height);
		}
	}

}
