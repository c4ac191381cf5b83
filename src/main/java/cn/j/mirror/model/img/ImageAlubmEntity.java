package cn.j.mirror.model.img;

/**
 * One image of the device's album: its media id, the photo's path and its thumbnail's path.
 */
public class ImageAlubmEntity {
    /**
     * Plain data holder; nothing here checks that the paths exist.
     */
    public int image_id;
    public String photopath;
    public String thumbpath;
}
