/*
 * Plain data holder for a point of interest that adds only these fields to ClusteredObject. Every
 * field is private and reached through its accessors. No setter checks its argument, so negative
 * ids, zero times or unknown type codes are stored just as given.
 */
package ad.andorra.turismeactiu.basicstructures;

/**
 * Point of interest a user adds along a route: one row of the poiprofile table. The id is the
 * ClusteredObject one; negative ids mark POIs created offline, updated_photo 0 a photo not yet
 * downloaded. Times are milliseconds.
 */
public class POI extends ClusteredObject {
    private int activity_id;
    private String name;
    private String photo;
    private String description;
    private long created_at;
    private long modified_at;
    private long deleted_at;
    private long submited_at;
    private double latitude;
    private double longitude;
    private int type;
    private int user_id;
    private int updated_photo;

    public int getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    /**
     * Stores the photo reference as given; nothing in this class loads or checks it.
     */
    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    /**
     * modified_at, deleted_at and submited_at have setters but no getters here, so code holding a
     * POI cannot read them back from it.
     */
    public void setModified_at(long modified_at) {
        this.modified_at = modified_at;
    }

    public void setDeleted_at(long deleted_at) {
        this.deleted_at = deleted_at;
    }

    public void setSubmited_at(long submited_at) {
        this.submited_at = submited_at;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getUpdated_photo() {
        return updated_photo;
    }

    /**
     * Kept as an int, not a boolean. Any value is accepted, and only 0 carries the meaning given
     * in the class comment.
     */
    public void setUpdated_photo(int updated_photo) {
        this.updated_photo = updated_photo;
    }
}
