package app.garvedex.core.data.payment;

import com.revenuecat.purchases.PurchasesErrorCode;

/**
 * Outcome of a purchase; two results are equal only when both fields match.
 */
public final class PurchaseResult {

    /**
     * Whether the purchase has been successful
     */
    public final boolean isOk;

    /**
     * May be null; equals compares it by reference, and hashCode maps null to 0.
     */
    public final PurchasesErrorCode errorCode;

    public PurchaseResult(boolean isOk, PurchasesErrorCode errorCode) {
        this.isOk = isOk;
        this.errorCode = errorCode;
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        if(!(other instanceof PurchaseResult)) {
            return false;
        }
        PurchaseResult result = (PurchaseResult) other;
        return this.isOk == result.isOk && this.errorCode == result.errorCode;
    }

    @Override
    public final int hashCode() {
        // Example: isOk true with a null errorCode gives 1231 * 31 = 38161.
        int result = Boolean.hashCode(this.isOk) * 31;
        return result + (this.errorCode == null ? 0 : this.errorCode.hashCode());
    }

    @Override
    public final String toString() {
        return "PurchaseResult(isOk=" + this.isOk + ", errorCode=" + this.errorCode + ")";
    }
}
