package favourites;

/**
 * One row of FavouriteDatabase: its id, the favourite's URI and its type ("1" image, "2" video).
 */
public class Favourite {
    public final int id;
    public final String uri;
    public final String type;

    public Favourite(int id, String uri, String type) {
        this.id = id;
        this.uri = uri;
        this.type = type;
    }
}
