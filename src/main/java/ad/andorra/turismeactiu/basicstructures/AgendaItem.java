/*
 * Contract for agenda list entries: a section flag, a localized name, a settable name, and a
 * position used for ordering.
 */
package ad.andorra.turismeactiu.basicstructures;

public interface AgendaItem extends Comparable<AgendaItem> {

    boolean isSection();
    String getNameByLanguage(String language);
    void setName(String name);
    void setPosition(int position);
    int getPosition();
}
