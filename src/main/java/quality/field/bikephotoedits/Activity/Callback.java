package quality.field.bikephotoedits.Activity;

/**
 * Told when a piece of work is done, e.g. when the overlay selection is to be cleared.
 */
public interface Callback {
    void onComplete();
}
