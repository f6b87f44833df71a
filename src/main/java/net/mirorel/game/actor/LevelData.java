package net.mirorel.game.actor;

/**
 * Gegevens van een level die als JSON bewaard worden, zodat er in een volgende
 * spel sessie mee verdergegaan kan worden.
 * 
 */
public class LevelData {
	
	/**
	 * Teller voor serialisatie object.
	 */
	private static int counter = 0;
	
	/**
	 * Serienummer.
	 */
	public int serial;
	
	/**
	 * Aantal items per groepsoort.
	 */
	private int[] slots;
	
	/**
	 * Vlaggen per speler.
	 */
	private int[] flags;
	
	
	/**
	 * Json in GameSettings.loadLevels needs this constructor to build instances; the fields are
	 * then filled from the stored text and counter is not advanced.
	 */
	public LevelData() {
		
		// constructor
		
	}
	
	public LevelData(LevelData data) {
		
		// kopie constructor
		
		this.serial = data.serial;
		this.slots = data.getSlots().clone();
		this.flags = data.getFlags().clone();
		
	}
	
	public LevelData(int[] slots, int[] flags) {
		
		// The serial comes from a static counter shared by all instances. The copy constructor
		// keeps the source serial, so a copy and its source share one number.
		this.serial = counter++;
		this.slots = slots;
		// slots must be set first, because setFlags writes slots[1], so slots needs at least two
		// entries. The caller's array is stored, not copied, and gets changed.
		this.setFlags(flags);
		
	}
	
	public int countSlots() {
		
		// weergeeft aantal gevulde slots
		
		int count = 0;
		
		for(int i = 0; i < this.slots.length; i++) {
			// Zero and negative entries count as empty.
			if(this.slots[i] > 0) count++;
		}
		
		return count;
		
	}
	
	public void setFlags(int[] flags) {
		
		this.flags = flags;
		
		// Only positive flags count. For example, flags {2, 0, 1} sets slots[1] to 2.
		int captures = 0;
		
		for(int i = 0; i < this.flags.length; i++) {
			if(this.flags[i] > 0)
				captures++;
		}
		
		// het aantal gezette vlaggen bepaalt het aantal items van soort 1
		this.slots[1] = captures;
		
	}
	
	public int[] getSlots() {
		return slots;
	}
	
	public int[] getFlags() {
		return flags;
	}

}
