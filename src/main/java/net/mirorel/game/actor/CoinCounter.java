package net.mirorel.game.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import net.mirorel.game.scene.base.Drawable;

/**
 * Weergave van het aantal munten met een icoon.
 * Toegevoegde munten worden een voor een opgeteld.
 * 
 */
public class CoinCounter implements Drawable {
	
	/**
	 * Lettertype.
	 */
	private BitmapFont font;
	
	/**
	 * Etiket voor geld.
	 */
	private GlyphLayout label;
	
	/**
	 * Getoonde tekst.
	 */
	private String text;
	
	/**
	 * Plaatje voor munt.
	 */
	private Texture icon;
	
	/**
	 * Hoogte van icoon.
	 */
	private float iconHeight;
	
	/**
	 * Breedte van icoon.
	 */
	private float iconWidth;
	
	/**
	 * Verschuiving van weergave naar links.
	 */
	private float shake;
	
	/**
	 * Animatie actief.
	 */
	private boolean animating;
	
	/**
	 * Huidig getoond aantal munten.
	 */
	private int coins;
	
	/**
	 * Nog op te tellen munten.
	 */
	private int pending;
	
	/**
	 * Geluid maker.
	 */
	private com.badlogic.gdx.audio.Sound sound;
		
	/**
	 * X-positie.
	 */
	public float x;
	
	/**
	 * Y-positie.
	 */
	public float y;

	
	/**
	 * Constructor
	 * 
	 * @param generator algemene lettertype bron
	 * @param parameter monetair lettertype
	 * @param text monetair tekst
	 * @param icon icoon
	 */
	public CoinCounter(FreeTypeFontGenerator generator, FreeTypeFontGenerator.FreeTypeFontParameter parameter, String text, Texture icon) {
		
		this.text = text;
		this.icon = icon;
		this.icon.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		this.sound = Gdx.audio.newSound(Gdx.files.internal("sounds/coin.wav"));
		
		this.loadFont(generator, parameter);
		
		// The icon is 1.2 times getLabelHeight(). The 0.1 matches the tenfold text scale in
		// render.
		this.iconHeight = 1.2f * this.label.height * 0.1f;
		// The width keeps the ratio of texture getWidth() to getHeight(). A ratio of 64 to 32 makes the icon
		// twice as wide as tall.
		this.iconWidth = this.iconHeight * this.icon.getWidth() / this.icon.getHeight();

	}
	
	/**
	 * Beladen van font.
	 * 
	 * @param generator algemene lettertype bron
	 * @param parameter monetair lettertype
	 */
	private void loadFont(FreeTypeFontGenerator generator, FreeTypeFontGenerator.FreeTypeFontParameter parameter) {
		
		this.font = generator.generateFont(parameter);
		this.font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		this.label = new GlyphLayout(this.font, this.text);
		
	}
	
	/**
	 * Weergeeft breedte van label met icoon terug.
	 * 
	 * @return breedte
	 */
	public float getWidth() {
		
		return (this.label.width * 0.1f) + (1.2f * this.iconWidth);
		
	}
	
	@Override
	public void update(float delta) {

		// shake shrinks by 5 icon widths per second, so one pass takes 0.2 s. Each time it would
		// reach zero, one pending coin is added and shake resets to a full icon width.
		if(this.shake - (this.iconWidth * 5f * delta) > 0)
			this.shake -= this.iconWidth * 5f * delta;
		else if(this.shake <= this.iconWidth * 5f * delta && this.animating) {
			
			this.shake = this.iconWidth;

			// addCoins(100, 3) shows 101, 102 and 103, about 0.2 s apart. The fourth pass finds
			// nothing pending and stops. With added 0 the text is never updated.
			if(this.pending > 0) {
				
				this.coins++;
				this.sound.play(1f);
				// From 10000 on, the fixed text "+10000" is shown.
				this.setText(this.coins <= 9999 ? "" + this.coins : "+10000");
				this.pending--;
				
			} else {
				this.animating = false;
			}
		
		}
		
	}
	
	@Override
	public void resize(int width, int height) {	}
	
	// het lettertype wordt op tienvoudige schaal getekend
	@Override
	public void render(Batch batch) {
		
		// x and y are multiplied by 10 to match the reduced scale. The second call undoes the
		// first, so the icons that follow are in normal units.
		batch.setProjectionMatrix(batch.getProjectionMatrix().scale(0.1f, 0.1f, 1f));
		this.font.draw(batch, this.label, (this.x * 10), (this.y * 10) + (this.label.height * 0.5f));
		batch.setProjectionMatrix(batch.getProjectionMatrix().scale(10f, 10f, 1f));
		// The icon sits after the text with a gap of 0.15 icon width. getWidth reserves 1.2 icon
		// widths for it.
		batch.draw(this.icon, this.x + (this.label.width * 0.1f) + (this.iconWidth * 0.15f), this.y - (this.iconHeight * 0.5f), this.iconWidth, this.iconHeight);
		
		if(this.animating)
			batch.draw(this.icon, this.x + (this.label.width * 0.1f) + (this.iconWidth * 0.15f) - this.shake, this.y - (this.iconHeight * 0.5f), this.iconWidth, this.iconHeight);
		
	}
	
	/**
	 * Zet de tekstvak.
	 * 
	 * @param text munteisenhoeveelheid
	 */
	public void setText(String text) {
		
		this.text = text;
		this.label.setText(this.font, text);
		
	}
	
	/**
	 * Geeft hoogte van label terug.
	 * 
	 * @return hoogte
	 */
	public float getLabelHeight() {
		
		return this.label.height * 0.1f;
		
	}
		
	/**
	 * Start het een voor een optellen van munten.
	 * 
	 * @param existing huidig aantal munten
	 * @param added aantal toegevoegde munten
	 */
	public void addCoins(int existing, int added) {
		
		this.animating = true;
		this.shake = this.iconWidth;
		// The label keeps its old text until the first coin is counted.
		this.coins = existing;
		this.pending = added;
		
	}
	
	@Override
	public void dispose() {
		
		this.font.dispose();
		this.icon.dispose();
		this.sound.dispose();
		
	}

}
