package com.vallenor.library.thub;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.GivingHistoryArea;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Entry;
import com.vallenor.library.util.StringUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * One gift of the user's giving history, as read by GivingHistoryArea: amount in major units (25.5,
 * not 2550), currency code, payment type ("card", "bank"...) with the card or account brand and
 * last four digits, and the giving location and fund name when known.
 */
public class GivingHistoryItem implements Entry {

    private final Church church;

    private String id = "";
    private Date date;
    private String status;
    private double amount;
    private String currency;
    private String paymentType;
    private String brand;
    private String card4;
    private String location;
    private String fund;

    public GivingHistoryItem(Church church) {
        this.church = church;
    }

    @NonNull
    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @NonNull
    @Override
    public Church getChurch() {
        return church;
    }

    /**
     * The giving-history area of the church, or null when it has none.
     */
    @Override
    public String getAreaId() {
        AbstractArea area = church.getAreaByType(GivingHistoryArea.AREA_GIVING_HISTORY_TYPE);
        return area != null ? area.getId() : null;
    }

    /**
     * The fund given to, when known.
     */
    @Override
    public String getTitle() {
        return fund;
    }

    /**
     * The payment method, e.g. "VISA *4242": the brand, or the payment type when there is no
     * brand, and the last four digits.
     */
    @Override
    public String getSummary() {
        return (StringUtils.isNotBlank(brand) ? brand : paymentType) + " *" + card4;
    }

    @Override
    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    @Override
    public String getImageURL() {
        return null;
    }

    @Override
    public boolean hasImageURL() {
        return false;
    }

    @Override
    public String getVideoURL() {
        return null;
    }

    @Override
    public boolean hasVideoURL() {
        return false;
    }

    @Override
    public Map<String, String> getStatLogParamters() {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("status", status);
        return params;
    }

    /**
     * The arguments of the giving-history area with this gift as the entry, or null when the
     * church has no such area.
     */
    @Override
    public Bundle getArguments() {
        AbstractArea area = church.getAreaByType(GivingHistoryArea.AREA_GIVING_HISTORY_TYPE);
        if (area == null) {
            return null;
        }
        Bundle bundle = area.getArguments();
        bundle.putString("com.vallenor.XTRA_ENTRY_ID", id);
        return bundle;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getCard4() {
        return card4;
    }

    public void setCard4(String card4) {
        this.card4 = card4;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getFund() {
        return fund;
    }

    public void setFund(String fund) {
        this.fund = fund;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GivingHistoryItem)) return false;
        GivingHistoryItem other = (GivingHistoryItem) o;
        return id.equals(other.id) && Objects.equals(date, other.date) && amount == other.amount
                && Objects.equals(status, other.status) && Objects.equals(fund, other.fund);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, date, amount, status, fund);
    }
}
