/*
 * Describes one service entry as a mutable bean: active-from and active-to values, a package plan
 * id plus an optional PackagePlan object, a status flag, canceling details, trial bounds and a
 * payment result id. Every long and boolean field starts at zero or false, and the constructor
 * seeds the id. UserServicesDTO holds a list of these entries.
 */
package com.garrilin.streannott.model.user;

import com.garrilin.streannott.model.reseller.PackagePlan;

public class ServiceDTO {

    private String id;

    /**
     * Like the other long fields here, this is a primitive, so an unset value reads as 0 rather
     * than null.
     */
    private long activeFrom;

    private long activeTo;

    private String packagePlanId;

    private boolean status;

    private String cancelingReason;
    /**
     * Stored as a primitive although its accessors use Boolean: the getter boxes it, and passing
     * null to the setter throws NullPointerException on unboxing.
     */
    private boolean cancelingAtPeriodEnd;

    private long cancelingDate;

    private long trialStart;
    private long trialEnd;

    /**
     * Kept apart from packagePlanId; neither setter updates the other, so the two can disagree.
     */
    private PackagePlan packagePlan;
    private String paymentResultId;

    /**
     * Sets id to "1", so a new instance has a non-null id until setId replaces it.
     */
    public ServiceDTO() {
        id = "1";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getActiveFrom() {
        return activeFrom;
    }

    public void setActiveFrom(long activeFrom) {
        this.activeFrom = activeFrom;
    }

    public long getActiveTo() {
        return activeTo;
    }

    public void setActiveTo(long activeTo) {
        this.activeTo = activeTo;
    }

    public String getPackagePlanId() {
        return packagePlanId;
    }

    public void setPackagePlanId(String packagePlanId) {
        this.packagePlanId = packagePlanId;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getCancelingReason() { return cancelingReason; }

    public void setCancelingReason(String cancelingReason) {this.cancelingReason = cancelingReason; }

    public Boolean getCancelingAtPeriodEnd() { return cancelingAtPeriodEnd; }

    public void setCancelingAtPeriodEnd(Boolean cancelingAtPeriodEnd) { this.cancelingAtPeriodEnd = cancelingAtPeriodEnd; }

    public long getCancelingDate() { return cancelingDate; }

    public void setCancelingDate(long cancelingDate) { this.cancelingDate = cancelingDate; }

    public long getTrialStart() { return trialStart; }

    public void setTrialStart(long trialStart) { this.trialStart = trialStart; }

    public long getTrialEnd() { return trialEnd; }

    public void setTrialEnd(long trialEnd) { this.trialEnd = trialEnd; }

    public PackagePlan getPackagePlan() {
        return packagePlan;
    }

    public void setPackagePlan(PackagePlan packagePlan) {
        this.packagePlan = packagePlan;
    }

    /**
     * Prints every field except paymentResultId, and packagePlan is rendered through its own
     * toString, or as null.
     */
    @Override
    public String toString() {
        return "ServiceDTO{" +
                "id='" + id + '\'' +
                ", activeFrom=" + activeFrom +
                ", activeTo=" + activeTo +
                ", packagePlanId='" + packagePlanId + '\'' +
                ", status=" + status +
                ", cancelingReason='" + cancelingReason + '\'' +
                ", cancelingAtPeriodEnd=" + cancelingAtPeriodEnd +
                ", cancelingDate=" + cancelingDate +
                ", trialStart=" + trialStart +
                ", trialEnd=" + trialEnd +
                ", packagePlan=" + packagePlan +
                '}';
    }
    public String getPaymentResultId() { return paymentResultId; }

    public void setPaymentResultId(String paymentResultId) { this.paymentResultId = paymentResultId; }
}
