package net.mirorel.game.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;
import net.mirorel.game.GameApp;

/**
 * Dit object zit voor het opslaan en herladen van gegevens.
 *
 */
public class GameSettings {
	
	/**
	 * Geeft aan of opslaan ondersteund wordt.
	 */
	public static boolean isSupported() {
        // Always true.
        return true;
	}

	/**
	 * Verkrijg monetair waarde van filesysteem.
	 * 
	 * @return geld waarde
	 */
	public static int loadCoinCount() {
		// All values share the preferences "Game Settings", so the key names must stay unique
		// within it.
		return Gdx.app.getPreferences("Game Settings")
            .getInteger("GameSettingsNumberOfCoins");
	}

	/**
	 * Sla monetair waarde op in filesysteem.
	 * 
	 * @param coins kapitaal
	 */
	static public void saveCoinCount(int coins) {
        Preferences prefs = Gdx.app.getPreferences("Game Settings");
        prefs.putInteger("GameSettingsNumberOfCoins", coins);
        prefs.flush();
	}
	
	/**
	 * Verkrijg of het spel behaald is.
	 * 
	 * @return het spel is behaald
	 */
	static public boolean loadPassedFlag() {
		return Gdx.app.getPreferences("Game Settings")
            .getBoolean("GamePassedFlag");
	}

	/**
	 * Sla status op van bereikte level in filesysteem.
	 * 
	 * @param passed het level is behaald
	 */
	static public void savePassedFlag(boolean passed) {
        Preferences prefs = Gdx.app.getPreferences("Game Settings");
        prefs.putBoolean("GamePassedFlag", passed);
        prefs.flush();
	}

	/**
	 * Sla de levels op als JSON.
	 * 
	 * @param levels op te slaan levels
	 */
	public static void saveLevels(LevelData[] levels) {
        GameApp.log("save");
		Json json = new Json();
        Preferences prefs = Gdx.app.getPreferences("Game Settings");
        // The array is stored as one JSON text. Each serial is stored but the static counter is
        // not, so new LevelData numbers restart at 0 after a restart.
        prefs.putString("LevelsConfiguration", json.toJson(levels));
        prefs.flush();
	}
	
	/**
	 * Verkrijg het bereikt progressie van het filesysteem.
	 * 
	 * @return vorige levels
	 */
	public static LevelData[] loadLevels() {
		
		Json json = new Json();
		String text = Gdx.app.getPreferences("Game Settings").getString("LevelsConfiguration");
		// This gives null when nothing was saved, so callers must handle null.
		return text != null ? json.fromJson(LevelData[].class, text) : null;

	}

}
