package net.mirorel.game.actor;

import java.util.LinkedList;
import java.util.List;

import net.mirorel.game.projectile2.Player;

/**
 * Groep van spelers.
 * 
 */
public class ItemGroup {
	
	/**
	 * Index van de huidige speler.
	 */
	private int index;
	
	/**
	 * Identificatie nummer van de groep.
	 */
	private int id;
	
	/**
	 * Soort van de groep.
	 */
	private int kind;
	
	/**
	 * Groep is klaar.
	 */
	private boolean finished;
	
	/**
	 * Lijst van items in de groep.
	 */
	private List<Player> items;
	
	/**
	 * Volgend uit te delen id.
	 */
	public static int nextId = 1;
	
	
	public ItemGroup(int kind) {
		
		this.items = new LinkedList<Player>();
		this.kind = kind;
		// Ids come from a static counter shared by all groups. The counter starts at 1 and is
		// never reset here.
		this.id = nextId++;
		
	}
	
	/**
	 * Verkrijg soort van groep terug.
	 * 
	 * @return groepen type
	 */
	public int getKind() {
		
		return this.kind;
		
	}
	
	/**
	 * Voegt een nieuwe speler toe aan de groep.
	 * 
	 * @param item speler of object
	 */
	public void addItem(Player item) {
		
		this.items.add(item);
		
	}
	
	/**
	 * Is de groep klaar met spelen.
	 * 
	 * @param finished groep is klaar
	 */
	public void setFinished(boolean finished) {
		
		this.finished = finished;
		
	}
	
	/**
	 * Verkrijg de lijst van items in de groep terug.
	 * 
	 * @return lijst met objecten
	 */
	public List<Player> getItems() {
		
		// This is the live list. StageManager.removeItem removes from it, and index is not
		// adjusted when that happens.
		return this.items;
		
	}
	
	/**
	 * Verkrijg de huidige selectie terug.
	 * 
	 * @return huidige speler
	 */
	public Player current() {
		
		// This throws when the list is empty or index is past the end after removals.
		return this.items.get(this.index);
		
	}
	
	/**
	 * Selecteer de volgende speler die actief is.
	 * 
	 * @return volgende speler, of null als de groep leeg is
	 */
	public Player next() {
		
		Player player = null;
		
		// The index wraps to 0 after the last item. With one item that item returns every time,
		// and the result is null only for an empty list.
		this.index++;
		
		if(this.index < this.items.size()) {
			player = this.items.get(this.index);
		} else if(this.items.size() > 0) {
			
			this.index = 0;
			player = this.items.get(this.index);
			
		}
		
		return player;
		
	}
	
	/**
	 * Weergeeft wat de status is van de groep.
	 * 
	 * @return status
	 */
	public boolean isFinished() {
		
		return this.finished;
		
	}
	
	/**
	 * Geheugen vrijmaken van alle spelers en interface elementen.
	 */
	public void releaseAll() {
		
		// Items are disposed but stay in the list.
		for(int i = this.items.size() - 1; i >= 0; i--) {
			Player pl = this.items.get(i);
			pl.getScoreLabel().font.dispose();
			pl.getScoreLabel().dispose();
			pl.dispose();
		}
		
	}

}
