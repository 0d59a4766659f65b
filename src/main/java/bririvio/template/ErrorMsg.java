package bririvio.template;

/** Error message holder of the packet encoder, decoder and contents maker. */
public class ErrorMsg extends InnerMsg {
}
