/*
 * Wraps the Play Billing client for in-app products and subscriptions, caching product details in
 * memory and purchase flags in SharedPreferences that a subclass supplies. init must run first: it
 * builds the client, and once the connection is set up it queries product details and existing
 * purchases. A counter tracks the outstanding queries and fires the load-complete listener when it
 * returns to zero. showItemDetails launches the purchase flow for a cached product, and the
 * results come back through the update listener, which verifies, records, reports and acknowledges
 * purchases. Subclasses provide the preferences, the signing key and, optionally, the product and
 * subscription ids.
 */
package pt.lanretra.rentcomps.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseBillingUtils {

    public static final String PRODUCT_TEST_PURCHASED = "android.test.purchased";
    public static final String PRODUCT_NO_ADS = "no_ads";

    /**
     * Null until init runs; showItemDetails dereferences it without a check.
     */
    private BillingClient billingClient = null;
    /**
     * Maps product id to details and is filled by the queryProductsList responses; showItemDetails
     * can only buy ids found here.
     */
    private HashMap<String, ProductDetails> productsList = new HashMap<>();
    /**
     * Holds -1 before setup finishes. Setup resets it to 0, each query start adds 1 and each
     * response subtracts 1. With both key arrays set, four queries raise it to 4, and the fourth
     * response brings it back to 0.
     */
    private int loadingStates = -1;
    /**
     * The value passed to the load-complete listener; it reflects only the connection result, not
     * whether the queries succeeded.
     */
    private boolean loadingSuccess = false;
    private OnPurchasedListener onPurchasedListener;
    private OnBillingLoadCompleteListener onBillingLoadComplete;

    public void init(final Context context) {

        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {

            @Override
            public void onPurchasesUpdated(BillingResult billingResult,
                                           List<Purchase> purchases) {

                // An OK result gets full handling (signature check, listener, acknowledgement).
                // ITEM_ALREADY_OWNED only sets the stored flags to true, and USER_CANCELED sets
                // them to false. Any other code, or a null list, is only logged.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && purchases != null) {

                    showLog("PurchasesUpdated -> OK");
                    handlePurchase(purchases);

                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED
                        && purchases != null) {

                    showLog("PurchasesUpdated -> ITEM_ALREADY_OWNED");
                    setPurchased(purchases, true);

                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED
                        && purchases != null) {

                    showLog("PurchasesUpdated -> USER_CANCELED");
                    setPurchased(purchases, false);

                } else {

                    showLog("PurchasesUpdated -> ERROR " + billingResult.getDebugMessage());
                }

            }

        };

        // Enabling pending purchases lets the PENDING state reach handlePurchase, which logs it
        // and stores nothing.
        billingClient = BillingClient.newBuilder(context)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                // Moves the counter from -1 to 0 so that the query increments and decrements that
                // follow balance back to zero.
                loadingStates = 0;

                if (billingResult.getResponseCode()
                        == BillingClient.BillingResponseCode.OK) {

                    loadingSuccess = true;

                    showLog("On Billing Setup Finished :) "
                            + billingResult.getDebugMessage());

                    queryProductsList();
                    queryPurchasesHistory();

                } else {

                    loadingSuccess = false;

                    // Adding 0 leaves the counter at 0, which fires the load-complete listener at
                    // once with false.
                    handleLoading(0);

                    showLog("On Billing Setup Finished :(  "
                            + billingResult.getDebugMessage());
                }

            }

            @Override
            public void onBillingServiceDisconnected() {

                // Only logged; nothing reconnects, so isReady turns false and showItemDetails then
                // does nothing.
                showLog("On Billing Service Disconnected! ");
            }
        });

    }

    /**
     * False when the flag was never written or no preferences object is available.
     */
    public boolean isPurchased(final String productKey) {
        return getPurchaseValueFromPref(productKey);
    }

    public void showItemDetails(Activity activity, String itemKey) {
        showItemDetails(activity, itemKey, null);
    }

    /**
     * A non-null listener replaces the stored one, while null keeps the previous one. When the
     * client is not ready nothing happens, and an id missing from the cache is only logged.
     */
    public void showItemDetails(Activity activity, String itemKey,
                                OnPurchasedListener onPurchasedListener) {

        if (onPurchasedListener != null)
            this.onPurchasedListener = onPurchasedListener;

        if (billingClient.isReady()) {

            ProductDetails productDetails = (productsList.get(itemKey) != null ? productsList.get(itemKey) : null);

            if (productDetails != null) {

                List<BillingFlowParams.ProductDetailsParams> paramsList = new ArrayList<>();
                // Only subscriptions carry offer details, and they need an offer token. In-app
                // products have none and are sent without one.
                if (productDetails.getSubscriptionOfferDetails() != null) {
                    // the flow takes one entry a product: the subscription's first offer
                    for (ProductDetails.SubscriptionOfferDetails details : productDetails.getSubscriptionOfferDetails()) {
                        String offerToken = details.getOfferToken();
                        paramsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .setOfferToken(offerToken)
                                .build());
                        break;
                    }
                } else {
                    paramsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .build());
                }


                BillingFlowParams billingFlowParams =
                        BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(paramsList)
                                .build();

                billingClient.launchBillingFlow(activity, billingFlowParams);

            } else
                showLog("\"" + itemKey + "\" not found!");

        }

    }

    /**
     * True once setup has finished, successfully or not, and no query is still outstanding; false
     * before setup and while queries run.
     */
    public boolean isLoaded() {
        return loadingStates == 0;
    }

    public void endConnection() {
        if (billingClient != null)
            billingClient.endConnection();
    }

    public void setOnPurchasedListener(OnPurchasedListener onPurchasedListener) {
        this.onPurchasedListener = onPurchasedListener;
    }

    public void setOnBillingLoadCompleteListener(
            OnBillingLoadCompleteListener onBillingLoadComplete) {
        this.onBillingLoadComplete = onBillingLoadComplete;
    }

    /**
     * A null argument returns every product key, while true or false filters by the stored flag.
     * Subscription keys are never included, and the list is empty when getProductKeys returns
     * null.
     */
    public List<String> getProductsKeyPurchased(
            Boolean purchased) {

        List<String> productsKey = new ArrayList<>();

        String[] productKeys = getProductKeys();
        if (productKeys != null)
            for (String productKey : productKeys) {
                if (purchased == null
                        || isPurchased(productKey) == purchased)
                    productsKey.add(productKey);
            }

        return productsKey;
    }

    protected void queryProductsList() {

        // Both query types share this listener, so each response decrements the counter exactly
        // once. A later response for the same id overwrites the cached details.
        ProductDetailsResponseListener queryListener = (billingResult, prods) -> {

            handleLoading(-1);

            for (ProductDetails details : prods) {

                productsList.put(details.getProductId(), details);
                showLog("* ResponseListener::Available: "
                        + details.getProductId() + " -> " + details.getName());
            }

        };

        // A type is queried only when its key array is non-empty. The counter is raised before the
        // asynchronous call so that the pending response is counted.
        if (getProductKeys() != null
                && getProductKeys().length > 0) {

            handleLoading(1);

            List<QueryProductDetailsParams.Product> products = buildProductList(getProductKeys(), BillingClient.ProductType.INAPP);

            QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                    .setProductList(products)
                    .build();

            billingClient.queryProductDetailsAsync(queryProductDetailsParams, queryListener);

        }

        if (getSubscriptionKeys() != null
                && getSubscriptionKeys().length > 0) {

            handleLoading(1);

            List<QueryProductDetailsParams.Product> products = buildProductList(getSubscriptionKeys(), BillingClient.ProductType.SUBS);

            QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                    .setProductList(products)
                    .build();

            billingClient.queryProductDetailsAsync(queryProductDetailsParams, queryListener);
        }

    }

    /**
     * All entries get the same product type, one per id, in array order.
     */
    private List<QueryProductDetailsParams.Product> buildProductList(String[] productKeys, String productType) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String productId : productKeys) {
            products.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(productType)
                            .build()
            );
        }
        return products;
    }

    /**
     * Both purchase queries share this listener. It only writes true flags, so a product missing
     * from a response keeps whatever flag it already had.
     */
    protected void queryPurchasesHistory() {

        PurchasesResponseListener purchasesListener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                handleLoading(-1);

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && purchases != null) {

                    for (Purchase purchase : purchases) {
                        showLog("* Purchased: " + getProduct(purchase));
                        setPurchased(getProduct(purchase), true);
                    }

                }
            }
        };

        handleLoading(1);

        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                purchasesListener);

        handleLoading(1);

        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build(),
                purchasesListener);

    }

    protected void handlePurchase(List<Purchase> purchases) {
        if (purchases != null)
            for (Purchase purchase : purchases)
                handlePurchase(purchase);
    }

    /**
     * Only the first product id of a purchase is used, so a purchase covering several products
     * records only that one.
     */
    protected String getProduct(Purchase purchase) {
        return purchase.getProducts().get(0);
    }

    protected String getProduct(PurchaseHistoryRecord purchaseHistoryRecord) {
        return purchaseHistoryRecord.getProducts().get(0);
    }

    /**
     * A failed signature check returns silently, so nothing is stored or reported. A purchased
     * state sets the flag and notifies the listener before any acknowledgement, and the
     * acknowledgement result can later overwrite the flag.
     */
    protected void handlePurchase(final Purchase purchase) {

        showLog("* New Purchase handle: " + getProduct(purchase));

        if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature()))
            return;

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            showLog("* Handle Purchase -> Purchased: " + getProduct(purchase));

            setPurchased(getProduct(purchase), true);

            if (onPurchasedListener != null)
                onPurchasedListener.onPurchased(true, getProduct(purchase));

            // Acknowledgement is skipped when a subclass returns false from confirmPurchase or the
            // purchase is already acknowledged.
            if (confirmPurchase() && !purchase.isAcknowledged()) {

                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                        new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                                showLog("* Handle Purchase -> Acknowledge: "
                                        + getProduct(purchase)
                                        + " " + billingResult.getDebugMessage());

                                // A failed acknowledgement clears the flag that was just set, even
                                // though the listener has already been told true.
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                                    setPurchased(getProduct(purchase), true);
                                else
                                    setPurchased(getProduct(purchase), false);
                            }

                        });

            }

        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            showLog("Handle Purchase -> Pending: " + getProduct(purchase));
        } else {
            // States other than purchased and pending are reported to the listener as false.
            showLog("Handle Purchase -> Fail: " + getProduct(purchase));
            if (onPurchasedListener != null)
                onPurchasedListener.onPurchased(false, getProduct(purchase));
        }
    }

    /**
     * The overloads reduce a list to single purchases, then to each purchase's first product id,
     * and finally to a preference write.
     */
    private void setPurchased(List<Purchase> purchases,
                              boolean purchased) {
        if (purchases != null)
            for (Purchase purchase : purchases)
                setPurchased(purchase, purchased);
    }

    private void setPurchased(Purchase purchase, boolean purchased) {
        setPurchased(getProduct(purchase), purchased);
    }

    private void setPurchased(String product, boolean purchased) {
        setPurchaseValueToPref(product, purchased);
    }

    /**
     * Flags live under "PURCHASE_" plus the product id and default to false.
     */
    private boolean getPurchaseValueFromPref(String product) {
        if (getPreferenceObject() != null)
            return getPreferenceObject().getBoolean("PURCHASE_" + product, false);
        else
            return false;
    }

    /**
     * commit writes synchronously; when no editor is available, the write is silently dropped.
     */
    private void setPurchaseValueToPref(String product, boolean value) {
        if (getPreferenceEditObject() != null)
            getPreferenceEditObject().putBoolean("PURCHASE_" + product, value).commit();
    }

    /**
     * Fires the listener whenever the sum is exactly zero after an update. This includes the
     * update by 0 made on a failed setup.
     */
    private void handleLoading(int priorityItem) {

        loadingStates = loadingStates + priorityItem;

        if (loadingStates == 0
                && onBillingLoadComplete != null)
            onBillingLoadComplete.onBillingLoadComplete(loadingSuccess);
    }

    /**
     * A null key skips verification and accepts every purchase; an IOException rejects it.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        try {
            String base64Key = getSignatureBase64Key();
            if (base64Key != null)
                return Security.verifyPurchase(base64Key, signedData, signature);
            else
                return true;
        } catch (IOException e) {
            return false;
        }
    }

    protected void showLog(String string) {
        Log.v("#BaseBillingUtils#", string);
    }

    /**
     * Subclasses return false to store purchases without acknowledging them.
     */
    protected boolean confirmPurchase() {
        return true;
    }

    /**
     * Null or empty means no in-app product query is made, and getProductsKeyPurchased returns an
     * empty list.
     */
    protected String[] getProductKeys() {
        return null;
    }

    /**
     * Null or empty means no subscription details are queried.
     */
    protected String[] getSubscriptionKeys() {
        return null;
    }

    protected abstract SharedPreferences getPreferenceObject();

    protected abstract SharedPreferences.Editor getPreferenceEditObject();

    protected abstract String getSignatureBase64Key();

    public interface OnPurchasedListener {
        void onPurchased(boolean purchased, String product);
    }

    /**
     * Called when the outstanding-query counter returns to zero, or straight after a failed setup.
     */
    public interface OnBillingLoadCompleteListener {
        void onBillingLoadComplete(boolean success);
    }

}
