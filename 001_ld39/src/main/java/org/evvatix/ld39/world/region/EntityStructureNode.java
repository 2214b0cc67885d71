package org.evvatix.ld39.world.region;

import java.awt.Rectangle;
import java.util.ArrayList;

@SuppressWarnings("javadoc")
public class EntityStructureNode {
	
	public static final int NODE_MIN_ENTITY_CAP=10;
	
	private final Rectangle bounds;
	public final Rectangle getBounds(){
		return bounds;
	}

	/**
	 * Slot i covers quadrant i of the constructor's order: top-left, top-right, bottom-right,
	 * bottom-left; a null slot means that quadrant held too few entities to split.
	 */
	private final EntityStructureNode[] subNodes=new EntityStructureNode[4];
	public final EntityStructureNode[] getSubNodes(){
		return subNodes;
	}

	private final ArrayList<Entity> entities=new ArrayList<Entity>();
	public final ArrayList<Entity> getEntities(){
		return entities;
	}
	
	/**
	 * constructs a node, splitting the entities into four quadrants
	 * @param bounds
	 * @param entities
	 */
	public EntityStructureNode(Rectangle bounds,ArrayList<Entity> entities){
		this.bounds=bounds;
		
		// Halves round down, so with an odd width or height the last column or row of pixels is in
		// no quadrant and entities touching it stay in this node; e.g. width 101 gives quadrants
		// 50 wide.
		int hw=bounds.width/2,hh=bounds.height/2;
		Rectangle[] nodeBounds=new Rectangle[]{
			new Rectangle(bounds.x,bounds.y,hw,hh),
			new Rectangle(bounds.x+hw,bounds.y,hw,hh),
			new Rectangle(bounds.x+hw,bounds.y+hh,hw,hh),
			new Rectangle(bounds.x,bounds.y+hh,hw,hh)
		};
		ArrayList<ArrayList<Entity>> nodeEntities=new ArrayList<ArrayList<Entity>>();
		nodeEntities.add(new ArrayList<Entity>());
		nodeEntities.add(new ArrayList<Entity>());
		nodeEntities.add(new ArrayList<Entity>());
		nodeEntities.add(new ArrayList<Entity>());
		
		for(int i=0;i<entities.size();++i){
			Entity e=entities.get(i);
			// An entity goes to the first quadrant that fully contains it; one straddling a split
			// line fails all four and is kept here.
			for(int c=0;c<4;++c){
				if(e.getCollision().completelyWithin(nodeBounds[c])){
					nodeEntities.get(c).add(e);
					break;
				}else
					if(c==3)
						this.entities.add(e);
			}
		}
		
		// A quadrant is split only with more than NODE_MIN_ENTITY_CAP entities, so 10 or fewer are
		// merged back into this node's own list.
		for(int i=0;i<4;++i)
			if(nodeEntities.get(i).size()>NODE_MIN_ENTITY_CAP)
				subNodes[i]=new EntityStructureNode(nodeBounds[i],nodeEntities.get(i));
			else
				this.entities.addAll(nodeEntities.get(i));
		
	}
	
	/**
	 * gets entities that're at least partially inside a bounds rectangle
	 * @param bounds
	 * @return
	 */
	public ArrayList<Entity> getInBounds(Rectangle bounds){
		ArrayList<Entity> out=new ArrayList<Entity>();
		for(int i=0;i<4;++i)
			if(subNodes[i]!=null)
				if(subNodes[i].getBounds().intersects(bounds))
					out.addAll(subNodes[i].getInBounds(bounds));
		for(Entity e:entities)
			if(e.getCollision().getBoundRectangle().intersects(bounds))
				out.add(e);
		return out;
	}
	/**
	 * computes a list of entities that are currently possible collissions with an entity (entities of this node and of every sub node whose bounds intersect the entity's bounding box)
	 * @param entity
	 * @return
	 */
	public ArrayList<Entity> calculatePossibleCollissions(Entity entity){
		ArrayList<Entity> out=new ArrayList<Entity>();
		for(int i=0;i<4;++i)
			if(subNodes[i]!=null)
				if(entity.getCollision().getBoundRectangle().intersects(subNodes[i].getBounds()))
					out.addAll(subNodes[i].calculatePossibleCollissions(entity));
		// Entities of this node are added without a bounds test, so the result is a superset of
		// real collisions and may contain the queried entity itself.
		out.addAll(entities);
		return out;
	}
	
}
