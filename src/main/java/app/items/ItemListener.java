package app.items;

/**
 * Listener for taps on an item row; ItemActivity.ItemClickHandler is the one the screen uses.
 */
public interface ItemListener {
}
