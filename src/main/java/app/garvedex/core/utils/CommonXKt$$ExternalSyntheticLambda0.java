package app.garvedex.core.utils;

import com.qonversion.android.sdk.internal.QonversionInternal;
import com.revenuecat.purchases.common.diagnostics.DiagnosticsSynchronizer;
import com.revenuecat.purchases.common.diagnostics.DiagnosticsTracker;
import com.revenuecat.purchases.common.events.EventsManager;
import com.revenuecat.purchases.common.offerings.OfferingsManager;
import com.revenuecat.purchases.deeplinks.WebPurchaseRedemptionHelper;
import com.revenuecat.purchases.identity.IdentityManager;

import kotlin.jvm.functions.Function0;

/**
 * Runnable that wraps a Function0, with classId choosing how it runs. Case 0 invokes the function
 * directly. Cases 1 to 6 pass it to the named library method.
 */
public final class CommonXKt$$ExternalSyntheticLambda0 implements
        Runnable {
    public final int classId;
    public final Function0 function;

    public CommonXKt$$ExternalSyntheticLambda0(int i, Function0 function0) {
        this.classId = i;
        this.function = function0;
    }

    @Override
    public final void run() {
        switch (this.classId) {
            case 0:
                function.invoke();
                return;
            case 1:
                QonversionInternal.$r8$lambda$DuIrvJy57znGZzV1qbgGA7aUUGg(function);
                return;
            case 2:
                DiagnosticsSynchronizer.$r8$lambda$G66gAAiiGz1FIZS2N7htpderWpU(function);
                return;
            case 3:
                DiagnosticsTracker.$r8$lambda$LOr3TlHXeFomb_TfUyJhLmcFKu0(function);
                return;
            case 4:
                EventsManager.$r8$lambda$6Dn6_vUdRVzquGf5AfwAixnVlpg(function);
                return;
            case 5:
                OfferingsManager.$r8$lambda$Pldn3UTduixDp_oHHYCTcjyyHb4(function);
                return;
            case 6:
                WebPurchaseRedemptionHelper.$r8$lambda$_dR5lXid_pr9aSI_uoYqwzQNZ3A(function);
                return;
            // Any classId outside 0 to 6 ends up here, so new cases must go above this default.
            default:
                IdentityManager.$r8$lambda$ogcgzM5zL2dF5ofs4BWQmw4Ou_8(function);
                return;
        }
    }
}
