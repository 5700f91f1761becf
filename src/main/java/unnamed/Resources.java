/*
 * Maps each integer id to a PNG under /images/ and keeps one shared cache of loaded images, so
 * every caller that asks for the same id gets the same Image. getImage loads a slot on its first
 * request. releaseImage and releaseAll empty slots, so the next request reads the file again. An
 * id indexes both the name table and the cache array, so the constants, the names and the array
 * size must stay in step.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Bundled images by id. An image is read from /images/ on its first request and kept until it is
 * released.
 */
public final class Resources {
    /**
     * Each constant is the position of its file name in FILES and of its slot in images. A new id
     * therefore needs its name inserted at the same position in FILES.
     */
    public static final int BACKGROUND = 0;
    public static final int INTRO_BACKGROUND = 1;
    public static final int CREDITS_BACKGROUND = 2;
    public static final int SETTINGS_BG = 3;
    public static final int GAME_TYPE_BACKGROUND = 4;
    public static final int BACKGROUND_PLAY = 5;
    public static final int FOREGROUND_PLAY = 6;
    public static final int LEVEL_FALLING = 7;
    public static final int LEVEL_FRAMES = 8;
    public static final int LEVEL_MOVING = 9;
    public static final int TILE_101 = 10;
    public static final int TILE_102 = 11;
    public static final int TILE_103 = 12;
    public static final int TILE_104 = 13;
    public static final int TILE_105 = 14;
    public static final int TILE_101_HOVER = 15;
    public static final int TILE_102_HOVER = 16;
    public static final int TILE_103_HOVER = 17;
    public static final int TILE_104_HOVER = 18;
    public static final int TILE_105_HOVER = 19;
    public static final int TILE_ANIMATION = 20;
    public static final int PROP_SPRITE = 21;
    public static final int ITEM_102 = 22;
    public static final int ITEM_103 = 23;
    public static final int ITEM_104 = 24;
    public static final int ITEM_105 = 25;
    public static final int ITEM_101_FLASH = 26;
    public static final int ITEM_102_FLASH = 27;
    public static final int ITEM_103_FLASH = 28;
    public static final int ITEM_104_FLASH = 29;
    public static final int HOURGLASS_FLASH = 30;
    public static final int HINT_ITEM_L_TILES = 31;
    public static final int MENU_SELECTOR = 32;
    public static final int MENU_INDICATOR = 33;
    public static final int IMAGE_MENU_BG = 34;
    public static final int TILES = 35;
    public static final int SPRITE_A = 36;
    public static final int SPRITE_B = 37;
    public static final int ICON_ONE = 38;
    public static final int ICON_TWO = 39;
    public static final int HINT_IMAGE = 40;
    public static final int FALLING_ITEM_1 = 41;
    public static final int FALLING_ITEM_2 = 42;
    public static final int FALLING_ITEM_3 = 43;
    public static final int FALLING_ITEM_4 = 44;
    public static final int SPRITE_1 = 45;
    public static final int SPRITE_2 = 46;
    public static final int SPRITE_3 = 47;
    public static final int SPRITE_4 = 48;
    public static final int SPRITE_5 = 49;
    public static final int FRAME_SHEET = 50;
    public static final int SPLASH = 51;
    public static final int SPLASH_BLANK = 52;
    public static final int GAME_TYPE_SUBTITLE = 53;
    public static final int TILES_BANNER = 54;
    // These are only ever released; no file stands behind them.
    public static final int IMAGE_HUD_A = 55;
    public static final int IMAGE_HUD_B = 56;
    public static final int IMAGE_HUD_C = 57;

    // File names under /images/, indexed by id.
    private static final String[] FILES = {
        "background", "intro_background", "credits_background", "settings_bg",
        "game_type_background", "background_play", "foreground_play", "level_falling", "level_frames", "level_moving",
        "tile_101", "tile_102", "tile_103", "tile_104", "tile_105",
        "tile_101_hover", "tile_102_hover", "tile_103_hover", "tile_104_hover", "tile_105_hover",
        "tile_animation", "prop_sprite", "item_102", "item_103", "item_104", "item_105",
        "item_101_flash", "item_102_flash", "item_103_flash", "item_104_flash", "hourglass_flash",
        "hint_item_l_tiles",
        "menu_selector", "menu_indicator", "image_menu_bg", "tiles", "sprite_a", "sprite_b",
        "icon_one", "icon_two", "hint_image",
        "falling_item_1", "falling_item_2", "falling_item_3", "falling_item_4",
        "sprite_1", "sprite_2", "sprite_3", "sprite_4", "sprite_5", "frame_sheet",
        "splash", "splash_blank", "game_type_subtitle", "tiles_banner", null, null, null };

    /**
     * Created by the first getInstance call and then kept, so the cache outlives every screen that
     * uses it.
     */
    private static Resources instance;
    /**
     * Sized from FILES, so ids 0 to 57 each have a slot. Any other id throws
     * ArrayIndexOutOfBoundsException in getImage and releaseImage alike.
     */
    private Image[] images = new Image[FILES.length];

    /**
     * Private, so getInstance is the only way to reach the cache.
     */
    private Resources() {
    }

    /**
     * Lazily builds the single instance on the first call.
     */
    public static Resources getInstance() {
        if (instance == null) {
            instance = new Resources();
        }
        return instance;
    }

    /**
     * A file that fails to load is reported and gives null.
     */
    public final Image getImage(int id) {
        // A null slot means the image was never loaded, was released, or failed to load last time.
        // A missing file is therefore tried again on every request.
        if (images[id] == null) {
            try {
                // The path is built from the table entry, e.g. id 3 gives /images/settings_bg.png,
                // which is read from the application's bundled resources.
                images[id] = Image.createImage("/images/" + FILES[id] + ".png");
            } catch (IOException e) {
                // After the trace is printed the slot stays null, and that null is what the caller
                // receives.
                e.printStackTrace();
            }
        }
        return images[id];
    }

    public final void releaseImage(int id) {
        // Only the cache's reference is dropped; an Image a caller still holds stays usable.
        images[id] = null;
    }

    public final void releaseAll() {
        // Clears every slot, including ones never loaded, so any later getImage reads its file
        // anew.
        for (int i = 0; i < images.length; i++) {
            images[i] = null;
        }
    }
}
