package quality.field.bikephotoedits.touch;

/**
 * Zoom and pan of a whole layout: two fingers scale the touched layout, one finger moves it. The
 * gestures are those of DragTouchListener; the eraser screen sets the scale back to 1 itself.
 */
public class EraserTouchListener extends DragTouchListener {
}
