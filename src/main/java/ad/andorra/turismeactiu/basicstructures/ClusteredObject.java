/*
 * Tracks an object's cluster id, where 0 means unclustered: attach sets the id, detach resets it,
 * and isClustered tests for a non-zero id, so attaching 0 is the same as detaching.
 */
package ad.andorra.turismeactiu.basicstructures;

public class ClusteredObject {
    private int id;
    private int mIdCluster = 0;

    public int getId() {
        return id;
    }

    public void setId(int id){
        this.id = id;
    }

    public int getIdCluster() {
        return mIdCluster;
    }

    public void attach(int idCluster) {
        this.mIdCluster = idCluster;
    }

    public void detach() {
        mIdCluster = 0;
    }

    public boolean isClustered() {
        return mIdCluster == 0 ? false : true;
    }
}
