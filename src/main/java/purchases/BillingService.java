package purchases;

/**
 * A BillingServiceStub that acts on the owned items it receives.
 */
public interface BillingService {
}
