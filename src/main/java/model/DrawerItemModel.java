/*
 * Plain data pair of an int icon and a name, both public.
 */
package model;

public class DrawerItemModel {
    public int icon;
    public String name;

    public DrawerItemModel (int icon, String name) {
        this.icon = icon;
        this.name = name;
    }
}
