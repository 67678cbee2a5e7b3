/*
 * Callback through which cart row views pass a clicked entry or a delete-button press to their
 * owner.
 */
package eher.edu.c.ui.shopping.item;

import eher.edu.c.support.shoppingcart.ShoppingCartBean;

public interface OnShoppingCartItemCallbck {

    void onProductClicked(ShoppingCartBean shoppingCartBean);

    void onProductDeleted(ShoppingCartBean shoppingCartBean);

}
