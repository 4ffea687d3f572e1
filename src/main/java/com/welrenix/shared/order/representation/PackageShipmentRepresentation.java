/*
 * Describes one physical package in a shipment: a name, a dimensions string, a weight and the ids
 * of the order items packed in it. parseDimensions turns the string into three integers and falls
 * back to zeros on any failure. The item list is created on first use by either its getter or
 * addOrderItem. Equality covers name, dimensions and item ids but not weight.
 */
package com.welrenix.shared.order.representation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;

import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "packageshipment")
public class PackageShipmentRepresentation extends AbstractRepresentation
{
    private String name;

    private String dimensions; //three dimensions separated by x (e.g. 12x15x2)

    private double weigthInLbs;

    private List<String> orderItemIDs;


    /**
     * Gives Jackson a no-argument constructor for deserialization, while other code must use the
     * constructor that takes a name.
     */
    private PackageShipmentRepresentation()
    {
    }

    public PackageShipmentRepresentation(String name)
    {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDimensions() {
        return dimensions;
    }

    public void setDimensions(String dimensions) {
        this.dimensions = dimensions;
    }

    public int[] parseDimensions()
    {
        int dim0 = 0;
        int dim1 = 0;
        int dim2 = 0;
        try
        {
            // Splits on lowercase x and trims each piece, so "12 x 15 x 2" yields [12, 15, 2];
            // pieces after the third are ignored, so "1x2x3x4" yields [1, 2, 3].
            String[] pieces = dimensions.split("x");
            dim0 = Integer.parseInt(pieces[0].trim());
            dim1 = Integer.parseInt(pieces[1].trim());
            dim2 = Integer.parseInt(pieces[2].trim());
        }
        catch (Exception e)
        {
            // Any failure resets all three values, so the result is either fully parsed or {0, 0,
            // 0}. Failures include null dimensions, fewer than three pieces, "12X15X2" or a
            // decimal like "12.5".
            dim0 = 0;
            dim1 = 0;
            dim2 = 0;
        }
        return new int[] {dim0, dim1, dim2};
    }

    public double getWeigthInLbs()
    {
        return weigthInLbs;
    }

    public void setWeigthInLbs(double weigthInLbs)
    {
        this.weigthInLbs = weigthInLbs;
    }


    public List<String> getOrderItemIDs()
    {
        if(orderItemIDs == null)
            orderItemIDs = new ArrayList<>();
        return orderItemIDs;
    }

    public void setOrderItemIDs(List<String> orderItemIDs)
    {
        this.orderItemIDs = orderItemIDs;
    }

    public void addOrderItem(String orderItemID)
    {
        if(orderItemIDs == null)
            orderItemIDs = new ArrayList<>();
        // Duplicates are kept, so adding the same id twice lists it twice.
        orderItemIDs.add(orderItemID);
    }

    @Override
    public boolean equals(Object o)
    {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        PackageShipmentRepresentation that = (PackageShipmentRepresentation) o;

        if(name != null ? !name.equals(that.name) : that.name != null) return false;
        if(dimensions != null ? !dimensions.equals(that.dimensions) : that.dimensions != null)
            return false;
        // Compares the stored list, not the getter's, so a null list and an empty list make two
        // packages unequal; item order matters too.
        return orderItemIDs != null ? orderItemIDs.equals(that.orderItemIDs) : that.orderItemIDs == null;

    }

    @Override
    public int hashCode()
    {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (dimensions != null ? dimensions.hashCode() : 0);
        result = 31 * result + (orderItemIDs != null ? orderItemIDs.hashCode() : 0);
        return result;
    }
}
