package eher.edu.c.support.eventbus;

/**
 * Published after a product purchase has been paid.
 */
public class BuyProductEvent {
}
