package state;

/** The state an item is in. */
public interface ItemState {
}
