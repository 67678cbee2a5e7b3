package eher.edu.c.support.eventbus;

/**
 * Asks the discover page to reload.
 */
public class FinadReshEvent {
}
