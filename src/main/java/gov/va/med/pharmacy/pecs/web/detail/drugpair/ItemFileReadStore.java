package gov.va.med.pharmacy.pecs.web.detail.drugpair;

import java.util.List;

/**
 * A pick list as JSON: the items, with the names of the property that identifies an item and
 * of the one shown as its label.
 *
 * @param <T> the item type
 */
public class ItemFileReadStore<T> {

    /**
     * The list is kept as given, not copied.
     */
    private final List<T> items;

    public ItemFileReadStore(List<T> items) {
        this.items = items;
    }

    /**
     * Fixed property names: every item must have "identifier" and "description" properties for the
     * pick list to read it.
     */
    public String getIdentifier() {
        return "identifier";
    }

    public String getLabel() {
        return "description";
    }

    public List<T> getItems() {
        return items;
    }
}
