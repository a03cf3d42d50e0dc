/*
 * Holds one menu id, a blank final set in the static block.
 */
package app.resources;

/**
 * Application menu resources.
 */
public final class MenuResources {

    public static final int crop_image_menu;

    static {
        crop_image_menu = 2131492864;
    }
}
