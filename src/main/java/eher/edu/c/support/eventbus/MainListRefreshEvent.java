package eher.edu.c.support.eventbus;

/**
 * Asks the product lists to reload (after activating a code).
 */
public class MainListRefreshEvent {
}
