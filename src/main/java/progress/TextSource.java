package progress;

/** The text a progress step shows on the band. */
public interface TextSource {

    String getText();
}
