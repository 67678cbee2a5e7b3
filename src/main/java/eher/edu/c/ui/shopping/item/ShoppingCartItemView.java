/*
 * Declares an empty class with no fields or methods.
 */
package eher.edu.c.ui.shopping.item;

public class ShoppingCartItemView {

}
