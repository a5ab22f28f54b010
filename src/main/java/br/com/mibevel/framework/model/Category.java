/*
 * A facet item whose toString prints the inherited name, link, quantity and children.
 */
package br.com.mibevel.framework.model;

public class Category extends FacetItem {

    @Override
    public String toString() {
        return "Category{" +
                "Name='" + getName() + '\'' +
                ", Link='" + getLink() + '\'' +
                ", Quantity=" + getQuantity() +
                ", Children=" + getChildren() +
                '}';
    }
}
