package eher.edu.c.support.eventbus;

/**
 * Published after the avatar or nickname changed.
 */
public class AmendRefreshEvent {
}
