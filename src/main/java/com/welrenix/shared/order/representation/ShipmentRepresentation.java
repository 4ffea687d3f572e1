/*
 * Holds one shipment for REST output: its packages, ship date, carrier and service type with
 * id-to-name choice maps, cost, tracking number, a separate list of package dimension strings and
 * account details. The collection getters and both enum getters create or default their value on
 * first read and store it. They therefore never return null, and later output includes those
 * defaults. The put methods go through these getters, so they work on a fresh instance. Equality
 * and hashing rest on id alone.
 */
package com.welrenix.shared.order.representation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Null fields are omitted from the output, and the XML root element takes the name given here
 * instead of the class name.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "fedexinfo")
public class ShipmentRepresentation extends AbstractRepresentation
{

    private String id;

    //shipping information
    private List<PackageShipmentRepresentation> packages;
    private long shipDate;

    private String carrier; //carrier name, e.g. FedEx
    private Map<String, String> carrierMap; // id, name

    private String serviceType;
    private Map<String, String> serviceTypeMap; // id, name

    private double cost;
    private String trackingNumber;





    //PACKAGE INFORMATION
    // dimensions of all packages included in the shipment, each as "dim1xdim2xdim3"
    private List<String> packageDimensions;

    /*
        PERSONAL ACCOUNTS info
     */
    public enum AccountType
    {
        /**
         * Each constant carries a display label read through getlabel; Jackson writes the constant
         * name, not the label, by default.
         */
        NO_ACCOUNT("No account"),
        COMPANY_ACCOUNT("Company account"),
        CUSTOMER_ACCOUNT("Customer account");

        private String label;
        AccountType(String label)
        {
            this.label = label;
        }

        public String getlabel()
        {
            return label;
        }
    };

    private AccountType accountType;
    private String accountNumber;

    public enum CarrierType
    {
        GENERIC("Generic"),
        FEDEX("FedEx");

        private String label;
        CarrierType(String label)
        {
            this.label = label;
        }

        public String getlabel()
        {
            return label;
        }
    };

    private CarrierType carrierType;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    /**
     * With wrapping off, each package is written as its own packageshipment element directly
     * inside the root, with no enclosing list element.
     */
    @JacksonXmlElementWrapper(useWrapping = false)
    @JacksonXmlProperty(localName = "packageshipment")
    public List<PackageShipmentRepresentation> getPackages()
    {
        if(packages == null)
            packages = new ArrayList<>();
        return packages;
    }

    public void setPackages(List<PackageShipmentRepresentation> packages)
    {
        this.packages = packages;
    }

    public long getShipDate()
    {
        return shipDate;
    }

    public void setShipDate(long shipDate)
    {
        this.shipDate = shipDate;
    }

    public String getCarrier()
    {
        return carrier;
    }

    public void setCarrier(String carrier)
    {
        this.carrier = carrier;
    }

    public Map<String, String> getCarrierMap()
    {
        if(carrierMap == null)
            carrierMap = new HashMap<>();
        return carrierMap;
    }

    public void setCarrierMap(Map<String, String> carrierMap)
    {
        this.carrierMap = carrierMap;
    }

    /**
     * Goes through getCarrierMap, so a missing map is created first; an id already present has its
     * name replaced.
     */
    public void putCarrier(String id, String name)
    {
        getCarrierMap().put(id, name);
    }

    public String getServiceType()
    {
        return serviceType;
    }

    public void setServiceType(String serviceType)
    {
        this.serviceType = serviceType;
    }

    public Map<String, String> getServiceTypeMap()
    {
        if(serviceTypeMap == null)
            serviceTypeMap = new HashMap<>();
        return serviceTypeMap;
    }

    public void setServiceTypes(Map<String, String> serviceTypeMap)
    {
        this.serviceTypeMap = serviceTypeMap;
    }

    /**
     * Follows the same pattern as putCarrier, keyed by service type id.
     */
    public void putServiceType(String id, String name)
    {
        getServiceTypeMap().put(id, name);
    }

    public double getCost()
    {
        return cost;
    }

    public void setCost(double cost)
    {
        this.cost = cost;
    }

    public String getTrackingNumber()
    {
        return trackingNumber;
    }

    public void setTrackingNumber(String trackingNumber)
    {
        this.trackingNumber = trackingNumber;
    }

    /**
     * Kept as its own list of strings; nothing in this class fills it from the packages' own
     * dimensions, so the two can differ.
     */
    public List<String> getPackageDimensions()
    {
        if(packageDimensions == null)
            packageDimensions = new ArrayList<>();
        return packageDimensions;
    }

    public void setPackageDimensions(List<String> packageDimensions)
    {
        this.packageDimensions = packageDimensions;
    }

    public AccountType getAccountType()
    {
        // Defaults to NO_ACCOUNT when unset, and a null set later brings the default back on the
        // next read.
        if(accountType == null)
            accountType = AccountType.NO_ACCOUNT;
        return accountType;
    }

    public void setAccountType(AccountType accountType)
    {
        this.accountType = accountType;
    }

    public CarrierType getCarrierType()
    {
        // Applies the same defaulting as getAccountType, with GENERIC as the fallback carrier
        // type.
        if(carrierType == null)
            carrierType = CarrierType.GENERIC;
        return carrierType;
    }

    public void setCarrierType(CarrierType carrierType)
    {
        this.carrierType = carrierType;
    }

    public String getAccountNumber()
    {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber)
    {
        this.accountNumber = accountNumber;
    }

    @Override
    public String toString()
    {
        // Reads the fields directly, so unset lists print as null instead of being created by
        // their getters.
        return "ShipmentRepresentation{" +
                "id='" + id + '\'' +
                ", serviceType='" + serviceType + '\'' +
                ", packages=" + packages +
                ", shipDate=" + shipDate +
                ", packageDimensions=" + packageDimensions +
                '}';
    }

    @Override
    public boolean equals(Object o)
    {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        ShipmentRepresentation that = (ShipmentRepresentation) o;

        // Only id counts, so two shipments with a null id are equal whatever their contents;
        // hashCode matches this by hashing id alone, giving 0 for null.
        return id != null ? id.equals(that.id) : that.id == null;

    }

    @Override
    public int hashCode()
    {
        return id != null ? id.hashCode() : 0;
    }
}
