package brariza.framework.core.transform.m2;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * DataSetSpec is a specification of one Data.
 *
 */
public class DataSetSpec implements Iterable<ElementSpec>, Serializable {
    /**
	 * Generated serial version UID.
	 */
	private static final long serialVersionUID = -2816816398539093523L;

    /**
     * List order is stream order. Elements are written and read in the order they were added,
     * duplicates included.
     */
    private List<ElementSpec> elements = new LinkedList<ElementSpec>();

    /**
     * add ElementSpec.
     * @param spec ElementSpec
     * @return ElementSpec
     */
    public ElementSpec add(ElementSpec spec) {
        elements.add(spec);
        return spec;
    }

    /**
     * interface Iterable implemented.
     *
     * @return iterator
     */
    public Iterator<ElementSpec> iterator() {
        return elements.iterator();
    }
}
