package bririvio.template;

/**
 * The error message holder of the packet encoder, decoder and contents maker.
 */
public class ErrorMsg extends InnerMsg {
}
