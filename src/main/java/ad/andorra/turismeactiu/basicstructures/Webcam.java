/*
 * Plain data holder for a webcam entry. Its id can be set but not read back here, while category,
 * name and url each have a getter and setter.
 */
package ad.andorra.turismeactiu.basicstructures;

/**
 * A webcam of a menu category, with the URL of its picture.
 */
public class Webcam {

    private String id;
    private int category;
    private String name;
    private String url;

    public void setId(String id) {
        this.id = id;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
