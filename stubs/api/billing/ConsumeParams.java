package billing;

/** Stand-in for the Play billing library's ConsumeParams. */
public class ConsumeParams {
    public String purchaseToken;
}
