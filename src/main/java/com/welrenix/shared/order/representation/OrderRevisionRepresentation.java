/*
 * Carries one order revision for REST output as JSON or XML under the root element orderrevision:
 * identity, customers, line items, pricing, invoice and package maps, state values and an attached
 * ShipmentRepresentation. Most members are plain accessors that store and return references, so a
 * caller can change a list or map handed out here in place. Pricing runs from getTaxRatioMap
 * through computeTotalTaxMap to computePriceAfterTaxes. Each step reads priceBeforeTaxes at call
 * time, so the price must be set before totals are computed. Equality and hashing use only id and
 * name.
 */
package com.welrenix.shared.order.representation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;
import com.welrenix.rest.webstore.representation.OrderItemRepresentation;
import com.welrenix.shared.customer.representation.CustomerRepresentation;
import com.welrenix.shared.lifecycle.representation.LifeCycleStateRepresentation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * With NON_NULL, null object fields are left out of the output, while primitive fields such as
 * priceBeforeTaxes, creationDate and daysCount are always written, as 0 when unset.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "orderrevision")
public class OrderRevisionRepresentation extends AbstractRepresentation
{

    private String id;

    private String name;

    private String poNumber;

    private CustomerRepresentation shippingCustomer;
    private CustomerRepresentation billingCustomer;

    //order items associated with the order
    private List<OrderItemRepresentation> orderItems;

    //price
    private String priceUnit;
    private double priceBeforeTaxes;

    private HashMap<String, String> invoiceIdNumMap;
    private HashMap<String, String> packageIdNumMap;

    private String paymentCondition;
    private LifeCycleStateRepresentation lifeCycleStateOfMaster;

    private long creationDate;

    private long warrantyDate;
    private ORDER_WARRANTY_STATE warrantyState;

    private double transportCost;

    // key: tax name, value: ratio (multiplied by priceBeforeTaxes)
    private HashMap<String, Double> taxRatioMap;

    /**
     * Has the same three constants as ORDER_WARRANTY_STATE but is a separate type, so a value of
     * one cannot be assigned to a field of the other.
     */
    public enum ORDER_DELAY_STATE
    {
        FINE, WARNING, LATE
    }

    private ORDER_DELAY_STATE delayState;

    public enum ORDER_WARRANTY_STATE
    {
        FINE, WARNING, LATE
    }

    private long daysCount;
    private ShipmentRepresentation shipmentRepresentation;

    public long getDaysCount()
    {
        return daysCount;
    }

    public void setDaysCount(long daysCount)
    {
        this.daysCount = daysCount;
    }

    public ORDER_DELAY_STATE getDelayState()
    {
        return delayState;
    }

    public void setDelayState(ORDER_DELAY_STATE delayState)
    {
        this.delayState = delayState;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getPoNumber()
    {
        return poNumber;
    }

    public void setPoNumber(String poNumber)
    {
        this.poNumber = poNumber;
    }

    public CustomerRepresentation getShippingCustomer()
    {
        return shippingCustomer;
    }

    public void setShippingCustomer(CustomerRepresentation shippingCustomer)
    {
        this.shippingCustomer = shippingCustomer;
    }

    public CustomerRepresentation getBillingCustomer()
    {
        return billingCustomer;
    }

    public void setBillingCustomer(
            CustomerRepresentation billingCustomer)
    {
        this.billingCustomer = billingCustomer;
    }

    public List<OrderItemRepresentation> getOrderItems()
    {
        return orderItems;
    }

    public void setOrderItems(List<OrderItemRepresentation> orderItems)
    {
        this.orderItems = orderItems;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit)
    {
        this.priceUnit = priceUnit;
    }

    public double getPriceBeforeTaxes() {
        return priceBeforeTaxes;
    }

    public void setPriceBeforeTaxes(double priceBeforeTaxes)
    {
        this.priceBeforeTaxes = priceBeforeTaxes;
    }

    public HashMap<String, String> getInvoiceIdNumMap()
    {
        return invoiceIdNumMap;
    }

    public void setInvoiceIdNumMap(HashMap<String, String> invoiceIdNumMap)
    {
        this.invoiceIdNumMap = invoiceIdNumMap;
    }

    public HashMap<String,String> getPackageIdNumMap()
    {
        return packageIdNumMap;
    }

    public void setPackageIdNumMap(HashMap packageIdNumMap)
    {
        this.packageIdNumMap = packageIdNumMap;
    }

    public String getPaymentCondition()
    {
        return paymentCondition;
    }

    public void setPaymentCondition(String paymentCondition)
    {
        this.paymentCondition = paymentCondition;
    }

    public LifeCycleStateRepresentation getLifeCycleStateOfMaster()
    {
        return lifeCycleStateOfMaster;
    }

    public void setLifeCycleStateOfMaster(LifeCycleStateRepresentation lifeCycleStateOfMaster)
    {
        this.lifeCycleStateOfMaster = lifeCycleStateOfMaster;
    }

    public long getCreationDate()
    {
        return creationDate;
    }

    public void setCreationDate(long creationDate)
    {
        this.creationDate = creationDate;
    }

    public ORDER_WARRANTY_STATE getWarrantyState()
    {
        return warrantyState;
    }

    public void setWarrantyState(ORDER_WARRANTY_STATE warrantyState)
    {
        this.warrantyState = warrantyState;
    }

    public double getTransportCost()
    {
        return transportCost;
    }

    public void setTransportCost(double transportCost)
    {
        this.transportCost = transportCost;
    }

    /**
     * Creates and keeps an empty map on first read when none was set, so callers never see null;
     * the field stays non-null afterwards, and under NON_NULL an empty map is written instead of
     * being omitted.
     */
    public HashMap<String, Double> getTaxRatioMap()
    {
        if(taxRatioMap == null)
            taxRatioMap = new HashMap<>();
        return taxRatioMap;
    }

    public void setTaxRatioMap(HashMap<String, Double> taxRatioMap)
    {
        this.taxRatioMap = taxRatioMap;
    }

    public HashMap<String, Double> computeTotalTaxMap()
    {
        // Multiplies each ratio by priceBeforeTaxes: with a price of 200 and ratios {A: 0.05, B:
        // 0.07} the result is {A: 10.0, B: 14.0}. A null ratio throws NullPointerException when
        // unboxed. The returned map is new, so changing it leaves taxRatioMap untouched.
        HashMap<String, Double> totalValueTaxMap = new HashMap<>(getTaxRatioMap().size());
        for(Map.Entry<String, Double> entry : getTaxRatioMap().entrySet())
        {
            totalValueTaxMap.put(entry.getKey(), entry.getValue() * getPriceBeforeTaxes());
        }
        return totalValueTaxMap;
    }

    public double computePriceAfterTaxes()
    {
        // Adds every tax amount and then transportCost to the base price, so transport is never
        // taxed: 200 + 10 + 14 + 15 transport gives 239.0. With no ratios the result is just price
        // plus transport, and no rounding is applied to the double sum.
        double finalValue = getPriceBeforeTaxes();
        for(double tax : computeTotalTaxMap().values())
        {
            finalValue += tax;
        }
        finalValue += getTransportCost();
        return finalValue;
    }

    @Override
    public String toString()
    {
        // Lists only id and name, so logged output shows no items or prices.
        return "OrderRevisionRepresentation{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o)
    {
        if(this == o) return true;
        // Comparing classes rather than using instanceof means a subclass instance never equals an
        // instance of this class.
        if(o == null || getClass() != o.getClass()) return false;

        OrderRevisionRepresentation that = (OrderRevisionRepresentation) o;

        // Only id and name decide equality, so two revisions with matching id and name are equal
        // even when items, prices or states differ; hashCode uses the same two fields to stay
        // consistent.
        if(!Objects.equals(id, that.id)) return false;
        return Objects.equals(name, that.name);

    }

    @Override
    public int hashCode()
    {
        int result = Objects.hashCode(id);
        // Uses the usual 31-multiplier combination; Objects.hashCode gives 0 for a null id or
        // name.
        result = 31 * result + Objects.hashCode(name);
        return result;
    }

    public long getWarrantyDate() {
        return warrantyDate;
    }

    public void setWarrantyDate(long warrantyDate) {
        this.warrantyDate = warrantyDate;
    }

    public ShipmentRepresentation getShipmentRepresentation()
    {
        return shipmentRepresentation;
    }

    public void setShipmentRepresentation(ShipmentRepresentation shipmentRepresentation)
    {
        this.shipmentRepresentation = shipmentRepresentation;
    }
}
