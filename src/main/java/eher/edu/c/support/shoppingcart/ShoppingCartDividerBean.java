/*
 * A header row placed between cart groups. It extends ShoppingCartBean so it can sit in the same
 * list as real entries.
 */
package eher.edu.c.support.shoppingcart;

public class ShoppingCartDividerBean extends ShoppingCartBean {

	private static final long serialVersionUID = 7626024976150969376L;

	private String dividerName;
	
	@Override
	public String getId() {
		// The id is the group key as text, "0" or "1", set by ShoppingCart.create.
		return "" + getProductType();
	}
	
	public String getDividerName() {
		return dividerName;
	}
	
	public void setDividerName(String dividerName) {
		this.dividerName = dividerName;
	}
	
	@Override
	public int itemType() {
		return -1;
	}
	
}
