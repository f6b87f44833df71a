package net.mirorel.game.actor;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import net.mirorel.game.arena.GameScreen;
import net.mirorel.game.projectile2.ArmyUnit;
import net.mirorel.game.projectile2.BigUnit;
import net.mirorel.game.projectile2.Player;

/**
 * Beheert de groepen van spelers en houdt bij
 * welke groep aan de beurt is.
 * 
 */
public class StageManager {
	
	/**
	 * Groepen van spelers.
	 */
	private List<ItemGroup> groups;
	
	/**
	 * Nummer van actieve groep.
	 */
	private int current;
	
	/**
	 * Rand generator.
	 */
	private Random random;
	
	/**
	 * Plaatjes per groepsoort.
	 */
	private List<Texture> headers;
	
	/**
	 * Verwijzing naar het speelveld.
	 */
	private GameScreen world;
	
	/**
	 * Al gebruikte groepsoorten.
	 */
	private HashSet<Integer> usedKinds;
	
	
	/**
	 * Constructor
	 * 
	 * @param world verwijzing naar speelveld
	 */
	public StageManager(GameScreen world) {
		
		this.world = world;
		this.groups = new LinkedList<ItemGroup>();
		this.random = new Random();
		// A kind is the index into this list: 0 is header.png, 1 is header3.png and 2 is
		// header2.png. Reordering it changes which texture each kind gets.
		this.headers = new LinkedList<Texture>() {{
			add(new Texture("header.png"));
			add(new Texture("header3.png"));
			add(new Texture("header2.png"));
		}};
		this.usedKinds = new HashSet<Integer>();
		this.current = 0;

	}
	
	/**
	 * Maakt een nieuwe groep met een nog niet gebruikte soort.
	 * 
	 * @param size grootte van groep
	 * @param positions locatie van spelers
	 * @return groep voor een spel
	 */
	public ItemGroup spawnGroup(int size, List<Vector2> positions) {
		
		int type;
		
		// The loop only ends on an unused kind. usedKinds is never cleared, so at most three
		// spawnGroup calls succeed per instance.
		do {
			type = random.nextInt(this.headers.size());
		} while(this.usedKinds.contains(type));

		ItemGroup group = new ItemGroup(type);
		this.groups.add(group);
		this.usedKinds.add(type);
		
		for(int i = 0; i < size; i++) {
			
			// Each item takes a random entry of the caller's list, and that entry is then removed.
			// positions needs at least size entries, and nextInt throws on an empty list.
			int positionIndex = random.nextInt(positions.size());

			// Kind 0 gives ArmyUnit at 4.4, kind 1 gives Player at 4 and kind 2 gives BigUnit at
			// 5.2. type is below 3 here, so default is not reached.
			switch(type) {
			
				case 0:
					group.addItem(
						new ArmyUnit(
							this.world, 
							this.headers.get(group.getKind()), 
							positions.get(positionIndex), 
							4.4f, 
							4.4f
						)
					);
					break;
					
				case 1:
					group.addItem(
						new Player(
							this.world, 
							this.headers.get(group.getKind()), 
							positions.get(positionIndex), 
							4, 
							4
						)
					);
					break;
					
				case 2:
					group.addItem(
						new BigUnit(
							this.world, 
							this.headers.get(group.getKind()), 
							positions.get(positionIndex), 
							5.2f, 
							5.2f
						)
					);
					break;
					
				default:
					group.addItem(
						new Player(
							this.world, 
							this.headers.get(group.getKind()), 
							positions.get(positionIndex), 
							4, 
							4
						)
					);
					
			}
			
			// elke positie wordt maar één keer gebruikt
			positions.remove(positionIndex);

		}
		
		return group;
		
	}
	
	/**
	 * Zoekt de groep waartoe een speler behoort.
	 * 
	 * @param chosen gezochte speler
	 * @return groep van de speler, of null
	 */
	public ItemGroup findGroup(Player chosen) {
		
		for(ItemGroup group : this.groups) {
			
			if(group.getItems().contains(chosen))
				return group;
			
		}
		
		return null;
		
	}
	
	/**
	 * Maakt een groep van de gegeven soort aan de hand van levelgegevens.
	 * 
	 * @param data levensgegevens
	 * @param type soort van de groep
	 * @param positions vrije posities voor de spelers
	 * @return de nieuwe groep
	 */
	public ItemGroup spawnFromData(LevelData data, int type, List<Vector2> positions) {
		
		// The kind is not added to usedKinds, so a later spawnGroup may pick it again.
		ItemGroup group = new ItemGroup(type);
		this.groups.add(group);
		
		// The item count comes from slots[type]. For kind 1, item i gets the i-th positive flag:
		// setFlags makes slots[1] the number of positive flags, so there are that many.
		int flag = 0;
		for(int i = 0; i < data.getSlots()[type]; i++) {
			
			int positionIndex = random.nextInt(positions.size());

			switch(type) {
			
				case 0:
					group.addItem(
						new ArmyUnit(
							this.world, 
							this.headers.get(group.getKind()), 
							positions.get(positionIndex), 
							4.4f, 
							4.4f
						)
					);
					break;
					
				case 1:
					
					Player player = new Player(
						this.world, 
						this.headers.get(group.getKind()), 
						positions.get(positionIndex), 
						4, 
						4
					);
					
					while(data.getFlags()[flag] <= 0) flag++;
					player.score = data.getFlags()[flag++];
					
					group.addItem(player);
					
					break;
					
				case 2:
					group.addItem(
						new BigUnit(
							this.world, 
							this.headers.get(group.getKind()), 
							positions.get(positionIndex), 
							5.2f, 
							5.2f
						)
					);
					break;
					
				default:
					group.addItem(
						new Player(
							this.world, 
							this.headers.get(group.getKind()), 
							positions.get(positionIndex), 
							4, 
							4
						)
					);
					
			}
			
			positions.remove(positionIndex);

		}
		
		return group;

	}

	/**
	 * Gaat naar de volgende groep.
	 */
	public void advance() {
		// This wraps around the group count and throws ArithmeticException when there are no
		// groups.
		this.current = ++current % this.groups.size();
	}

	/**
	 * Plaats het huidige stadium.
	 * 
	 * @param value levensstadiumnummer
	 */
	public void setCurrent(int value) {

		// The value is not range-checked. currentGroup reads it directly.
		this.current = value;

	}
	
	/**
	 * Maakt nieuwe groepen met dezelfde soorten als de gegeven groepen.
	 * 
	 * @param size aantal items in groep
	 * @param groups voorbeeldgroepen
	 * @param positions locatie van onderdelen
	 */
	public void restoreGroups(int size, List<ItemGroup> groups, List<Vector2> positions) {
		
		// Fresh textures are loaded for the items made below, and the ones they replace are freed.
		for(Texture header : this.headers) {
			header.dispose();
		}
		this.headers = new LinkedList<Texture>() {{
			add(new Texture("header.png"));
			add(new Texture("header3.png"));
			add(new Texture("header2.png"));
		}};
		
		// New groups are appended without clearing existing ones. Each gets size items whatever
		// the size of its example, and gets a new id.
		for(ItemGroup g : groups) {
			
			ItemGroup group = new ItemGroup(g.getKind());
			this.groups.add(group);
			
			for(int i = 0; i < size; i++) {
				
				int positionIndex = random.nextInt(positions.size());

				if(group.getKind() == 1)
					group.addItem(
						new Player(
							this.world, 
							this.headers.get(group.getKind()), 
							positions.get(positionIndex), 
							4, 
							4
						)
					);
				else if(group.getKind() == 2)
					group.addItem(
						new BigUnit(
							this.world, 
							this.headers.get(group.getKind()), 
							positions.get(positionIndex), 
							5.2f, 
							5.2f
						)
					);
				else if(group.getKind() == 0)
					group.addItem(
						new ArmyUnit(
							this.world, 
							this.headers.get(group.getKind()), 
							positions.get(positionIndex), 
							4.4f, 
							4.4f
						)
					);
				else {
					group.addItem(
						new Player(
							this.world, 
							this.headers.get(group.getKind()), 
							positions.get(positionIndex), 
							4, 
							4
						)
					);
				}
					
				positions.remove(positionIndex);

			}
			
			this.world.getPieces().addAll(group.getItems());
			
		}
		
	}
	
	/**
	 * Geeft alle groepen terug.
	 * 
	 * @return alle groepen
	 */
	public List<ItemGroup> getGroups() {
		
		return this.groups;
		
	}
	
	/**
	 * Verwijdert een speler uit zijn groep.
	 * 
	 * @param item te verwijderen speler
	 */
	public void removeItem(Player item) {
		
		for(ItemGroup group : this.groups) {
			
			List<Player> items = group.getItems();
			
			if(items.contains(item)) {
				// An emptied group stays in the list and is skipped by currentGroup.
				items.remove(item);
			}
			
		}
		
	}
	
	/**
	 * Overige groepen berekenen.
	 * 
	 * @return groepen die niet beurthebbend zijn
	 */
	public List<ItemGroup> otherGroups() {
		
		// A copy, so the removal leaves this.groups intact. currentGroup may move current as a
		// side effect.
		List<ItemGroup> groups = new LinkedList<ItemGroup>(this.groups);
		groups.remove(this.currentGroup());
		return groups;
		
	}
	
	/**
	 * Verkrijg de actieve groep; lege groepen worden overgeslagen.
	 * 
	 * @return actieve groep
	 */
	public ItemGroup currentGroup() {
		
		ItemGroup group = this.groups.get(this.current);
		
		// At least one group must have items, or this loop never ends. It also moves current past
		// empty groups.
		while(group.getItems().size() <= 0) {
			
			this.advance();
			group = this.groups.get(this.current);
			
		}
		
		return group;
		
	}
	
	public void disposeAll() {
		
		for(Texture header : this.headers) {
			header.dispose();
		}
		
		for(ItemGroup group : this.groups) {
			group.releaseAll();
		}
		
	}

}
