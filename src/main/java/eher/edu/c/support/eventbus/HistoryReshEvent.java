package eher.edu.c.support.eventbus;

/**
 * Asks the watch history to reload.
 */
public class HistoryReshEvent {
}
