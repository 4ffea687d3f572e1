/*
 * Describes one order line: which article, how many and at what unit price, with the line total
 * derived as price times quantity. Equality and hashing use only the line ID and article ID, so
 * two lines for the same article with different quantities are equal.
 */
package com.welrenix.rest.webstore.representation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;

import java.text.DecimalFormat;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "orderItem")
public class OrderItemRepresentation extends AbstractRepresentation {

    // Fields
    private String id;
    private String articleId;
    private int quantity;
    private double price;
    private String name;

    public OrderItemRepresentation() {
    }

    // Getter-Setter
    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String oliID) {
        this.id = oliID;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    /**
     * Formats the total with two decimals and appends CAD; for price 12.5 and quantity 3 the
     * result is 37.50 CAD. DecimalFormat follows the default locale, so the decimal separator can
     * differ, and rounds half-even.
     */
    public String getFormattedTotalPrice(){
        DecimalFormat df = new DecimalFormat("#0.00");
        String strTotalPrice = df.format(price * quantity) + " CAD";
        return strTotalPrice;
    }

    /**
     * Unrounded total computed in double arithmetic, so for example price 0.1 and quantity 3 give
     * 0.30000000000000004.
     */
    public double getTotalPrice(){
        return price * quantity;
    }

    @Override
    public String toString(){
        String result = String.format(
                "OrderItemRepresentation={id='%s', articleId='%s', name='%s', quantity='%d', price='%.2f', totalPrice='%s'}",
                id, articleId, name, quantity, price, getFormattedTotalPrice());
        return result;
    }

    @Override
    public boolean equals(final Object another){
        if(this == another){
            return true;
        }
        if ((another != null) && getClass() == another.getClass()) {
            OrderItemRepresentation oli = (OrderItemRepresentation) another;
            if (id != null ? !id.equals(oli.id) : oli.id != null)
                return false;
            if (articleId != null ? !articleId.equals(oli.articleId) : oli.articleId != null)
                return false;

            return true;
        }
        return false;
    }

    @Override
    public int hashCode(){
        // Combines the two hashes with the multiplier 31 over the same fields equals checks; both
        // null gives 0.
        int hash = (id != null ? id.hashCode() : 0);
        hash = 31 * hash + (articleId != null ? articleId.hashCode() : 0);
        return hash;
    }
}
