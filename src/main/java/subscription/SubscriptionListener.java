package subscription;

/** Told when the subscription check has found a purchase. */
public interface SubscriptionListener {
    void onSubscriptionVerified();
}
