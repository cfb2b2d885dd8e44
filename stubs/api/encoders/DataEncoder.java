package encoders;

/** Stand-in for Firebase encoders' DataEncoder: turns a value into its encoded text. */
public interface DataEncoder {
    String encode(Object value);
}
