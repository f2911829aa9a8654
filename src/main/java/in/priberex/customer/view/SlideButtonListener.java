/*
 * Single-method callback that implementers supply to react when handleSlide is invoked.
 */
package in.priberex.customer.view;

public interface SlideButtonListener {
    public void handleSlide();
}
