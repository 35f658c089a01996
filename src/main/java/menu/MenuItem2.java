package menu;

/**
 * One entry of the share and more-options rows: a title and a drawable resource id.
 */
public class MenuItem2 {
    public final String title;
    public final int icon;

    public MenuItem2(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }
}
