package billing;

/** Stand-in for the Play billing library's BillingResult. */
public class BillingResult {
    public int responseCode;
    public String debugMessage = "";
}
