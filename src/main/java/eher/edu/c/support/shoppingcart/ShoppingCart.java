/*
 * Keeps one in-memory shopping cart backed by ShoppingCartDB and rebuilds it as a grouped list
 * with divider entries. setup must run first: it opens the database and loads the list through
 * create, and the add and clear paths call create again after changing rows. Each change writes
 * the affected entry to the database and publishes an update ShoppingCartEvent through
 * NotificationCenter. Entries of product type 0 or 1 may appear once in the cart, while other
 * types carry a count that add and minus change.
 */
package eher.edu.c.support.shoppingcart;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import eher.edu.c.support.eventbus.ShoppingCartEvent;
import eher.edu.c.support.eventbus.ShoppingCartEvent.ShoppingCartEventType;
import eher.edu.c.support.sdk.bean.ProductBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.aisen.android.common.context.GlobalContext;
import org.aisen.android.common.utils.Logger;
import org.aisen.android.component.eventbus.NotificationCenter;

public class ShoppingCart {
	
	private static final String TAG = ShoppingCart.class.getSimpleName();
	
	/**
	 * Eagerly created singleton whose list stays null until setup or create has run.
	 */
	private static final ShoppingCart mShoppingCart = new ShoppingCart();
	
	/**
	 * Holds real entries and ShoppingCartDividerBean headers together in display order.
	 * getRealList strips the headers.
	 */
	private List<ShoppingCartBean> mShoppingCartList;
	
	private ShoppingCart() {
	}
	
	public static ShoppingCart getInstance() {
		return mShoppingCart;
	}
	
	public static void setup(Context context) {
		ShoppingCartDB.setup(context);
		create(context);
	}
	
	/**
	 * Replaces the list with the stored rows in reverse, then regroups them. Product types 0 and 1
	 * go under key 0, and every other type goes under key 1, with each group led by a divider. For
	 * example, stored rows A(type 2), B(0), C(1) reverse to C, B, A, giving key 0 = [C, B] and key
	 * 1 = [A]. With keys iterated 0 then 1, the list becomes a "视频" divider, C, B, a "产品" divider,
	 * A.
	 */
	static void create(Context context) {
		mShoppingCart.mShoppingCartList = ShoppingCartDB.queryAll();
		Logger.e("ShoppingCart", "create - " + mShoppingCart.mShoppingCartList.size());
		Collections.reverse(mShoppingCart.mShoppingCartList);
		
		// 对于购物车的排序
		ArrayList<ShoppingCartBean> sortList = new ArrayList<ShoppingCartBean>();
		Multimap<Integer, ShoppingCartBean> muls = ArrayListMultimap.create();
		for (int pIndex = 0; pIndex < mShoppingCart.mShoppingCartList.size(); pIndex++) {
			ShoppingCartBean cartBean = mShoppingCart.mShoppingCartList.get(pIndex);
			int productType = cartBean.getProductType();
			
			if (productType == 0 || productType == 1) {
				muls.put(0, cartBean);
			}
			else {
				muls.put(1, cartBean);
			}
		}
		
		// 完成排序,添加不同的标题
		Set<Integer> keys = muls.keySet();
		String dividerName = null;
		for (Integer integer : keys) {
			Collection<ShoppingCartBean> colls = muls.get(integer);
			
			// The two keys map to different names, so each group gets its own divider. The
			// divider's product type is set to the key, so its getId returns "0" or "1".
			if (TextUtils.isEmpty(dividerName) || !dividerName.equals(mShoppingCart.getCategoryName(integer))) {
				dividerName = mShoppingCart.getCategoryName(integer);
				ShoppingCartDividerBean dividerBean = new ShoppingCartDividerBean();
				dividerBean.setDividerName(dividerName);
				dividerBean.setProductType(integer);
				sortList.add(dividerBean);
			}
			
			sortList.addAll(colls);
		}
		
		mShoppingCart.mShoppingCartList.clear();
		mShoppingCart.mShoppingCartList.addAll(sortList);
	}
	
	/**
	 * Maps a group key to its header text: 0 gives "视频", 1 gives "产品", and anything else gives
	 * "未知".
	 */
	private String getCategoryName(int productType) {
		String category = "未知";
		
		switch (productType) {
		case 0:
			category = "视频";
			break;
		case 1:
			category = "产品";
			break;

		default:
			break;
		}
		
		return category;
	}
	
	public List<ShoppingCartBean> getList() {
		return mShoppingCartList;
	}
	
	public List<ShoppingCartBean> getRealList() {
		List<ShoppingCartBean> realList = new ArrayList<ShoppingCartBean>();
		for (ShoppingCartBean cartBean : mShoppingCartList) {
			if (!(cartBean instanceof ShoppingCartDividerBean)) {
				realList.add(cartBean);
			}
		}
		
		return realList;
	}
	
	/**
	 * Finds an entry by product id. A match of type 0 or 1 raises the unique error, which the
	 * catch below turns into an "already in cart" toast. A match of any other type has its count
	 * raised by one and saved. With no match, a new entry is stored and the whole list is
	 * regrouped through create so the entry lands under its divider.
	 */
	public void productAdd(ProductBean item, boolean showToast) {
		try {
			for (int pIndex = 0; pIndex < mShoppingCartList.size(); pIndex++) {
				ShoppingCartBean cartBean = mShoppingCartList.get(pIndex);
				if (cartBean.getId().equals(item.getId())) {
					if (cartBean.getProductType() != 0 && cartBean.getProductType() != 1) {
						cartBean.setCartCount(cartBean.getCartCount()+1);
						ShoppingCartDB.update(cartBean);
						NotificationCenter.defaultCenter().publish(new ShoppingCartEvent(ShoppingCartEventType.update));
						Logger.w(TAG, "购物车中一个产品数量加一 : %s count = %d", cartBean.getName(), cartBean.getCartCount());
						if (showToast)
							Toast.makeText(GlobalContext.getInstance(), "已添加到购物车", Toast.LENGTH_SHORT).show();
						return;
					}
					else {
						throw new ShoppingCartException(ShoppingCartError.unique);
					}
				}
			}
			
			ShoppingCartBean newCartBean = ShoppingCartBean.fromProduct(item);
			mShoppingCartList.add(newCartBean);
			ShoppingCartDB.add(newCartBean);
			NotificationCenter.defaultCenter().publish(new ShoppingCartEvent(ShoppingCartEventType.update));
			Logger.w(TAG, "购物车中新增一个产品 : %s", newCartBean.getName());
			ShoppingCart.create(GlobalContext.getInstance());
			Toast.makeText(GlobalContext.getInstance(), "已添加到购物车", Toast.LENGTH_SHORT).show();
			
		} catch (ShoppingCartException e) {
			e.printStackTrace();
			
			if (e.getError() == ShoppingCartError.unique) {
				Toast.makeText(GlobalContext.getInstance(), "购物车已存在该视频", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Sets selection for one group: type 0 covers product types 0 and 1, and type 1 covers product
	 * type 2 only. Any other type changes nothing but still publishes an update.
	 */
	public void productUpdateAllCheck(int type, boolean isSelected) {
		for (int pIndex = 0; pIndex < mShoppingCartList.size(); pIndex++) {
			ShoppingCartBean cartBean = mShoppingCartList.get(pIndex);
			if (type == 0) {
				if (cartBean.getProductType() == 0 || cartBean.getProductType() == 1) {
					cartBean.setSelected(isSelected);
					ShoppingCartDB.update(cartBean);
					Logger.w(TAG, "购物车中一个产品选择状态更新 : %s", "" + isSelected);
				}
			}
			else if(type == 1) {
				if (cartBean.getProductType() == 2) {
					cartBean.setSelected(isSelected);
					ShoppingCartDB.update(cartBean);
					Logger.w(TAG, "购物车中一个产品选择状态更新 : %s", "" + isSelected);
				}
			}
		}
		
		NotificationCenter.defaultCenter().publish(new ShoppingCartEvent(ShoppingCartEventType.update));
	}
	
	/**
	 * Sets every entry in the list, dividers included, and saves each one before a single update
	 * event.
	 */
	public void productUpdateAllCheck(boolean isSelected) {
		for (int pIndex = 0; pIndex < mShoppingCartList.size(); pIndex++) {
			ShoppingCartBean cartBean = mShoppingCartList.get(pIndex);
			cartBean.setSelected(isSelected);
			ShoppingCartDB.update(cartBean);
			Logger.w(TAG, "购物车中一个产品选择状态更新 : %s", "" + isSelected);
		}
		
		NotificationCenter.defaultCenter().publish(new ShoppingCartEvent(ShoppingCartEventType.update));
	}
	
	/**
	 * Changes only the first entry with a matching id. The update event is published even when
	 * nothing matched.
	 */
	public void productUpdate(ProductBean item, boolean isSelected) {
		for (int pIndex = 0; pIndex < mShoppingCartList.size(); pIndex++) {
			ShoppingCartBean cartBean = mShoppingCartList.get(pIndex);
			
			if (cartBean.getId().equals(item.getId())) {
				cartBean.setSelected(isSelected);
				ShoppingCartDB.update(cartBean);
				Logger.w(TAG, "购物车中一个产品选择状态更新 : %s", "" + isSelected);
				break;
			}
		}
		NotificationCenter.defaultCenter().publish(new ShoppingCartEvent(ShoppingCartEventType.update));
	}
	
	/**
	 * Only counted entries (types other than 0 and 1) are lowered. No lower bound is applied here,
	 * so a count of 1 becomes 0 and the entry stays. An event is published only when a count
	 * changed.
	 */
	public void productMinus(ProductBean item) {
		for (int pIndex = 0; pIndex < mShoppingCartList.size(); pIndex++) {
			ShoppingCartBean cartBean = mShoppingCartList.get(pIndex);
			if (cartBean.getId().equals(item.getId())) {
				if (cartBean.getProductType() != 0 && cartBean.getProductType() != 1) {
					cartBean.setCartCount(cartBean.getCartCount()-1);
					ShoppingCartDB.update(cartBean);
					NotificationCenter.defaultCenter().publish(new ShoppingCartEvent(ShoppingCartEventType.update));
					Logger.w(TAG, "购物车中一个产品数量减一 : %s count = %d", cartBean.getName(), cartBean.getCartCount());
				}
				break;
			}
		}
	}
	
	/**
	 * Removes the first entry with a matching id from memory and from the database without calling
	 * create, so the existing dividers stay as they are.
	 */
	public void productRemove(ProductBean item) {
		for (int pIndex = 0; pIndex < mShoppingCartList.size(); pIndex++) {
			ShoppingCartBean cartBean = mShoppingCartList.get(pIndex);
			if (cartBean.getId().equals(item.getId())) {
				mShoppingCartList.remove(cartBean);
				ShoppingCartDB.delete(cartBean);
				NotificationCenter.defaultCenter().publish(new ShoppingCartEvent(ShoppingCartEventType.update));
				break;
			}
		}
	}
	
	/**
	 * Deletes the first matching entry for each listed product. It then reloads and regroups from
	 * the database through create, and publishes a single update.
	 */
	public void productClear(List<ProductBean> clearList) {
		for (int index = 0; index < clearList.size(); index++) {
			ProductBean productBean = clearList.get(index);
			
			
			// 遍历删除购物车中的数据
			for (int pIndex = 0; pIndex < mShoppingCartList.size(); pIndex++) {
				ShoppingCartBean cartBean = mShoppingCartList.get(pIndex);
				if (cartBean.getId().equals(productBean.getId())) {
					// The break right after removing by object means the shifted indices of this
					// loop are never read.
					mShoppingCartList.remove(cartBean);
					ShoppingCartDB.delete(cartBean);
					Logger.w(TAG, "购物车中删除一个产品 : " + cartBean.getName());
					break;
				}
			}
		}
		
		create(GlobalContext.getInstance());
		NotificationCenter.defaultCenter().publish(new ShoppingCartEvent(ShoppingCartEventType.update));
	}
	
	/**
	 * Signals a broken cart rule. getError says which rule, and unique is the only value.
	 */
	public static class ShoppingCartException extends Exception {
		private static final long serialVersionUID = -2727915009976228034L;
		
		private ShoppingCartError error;
		
		public ShoppingCartException(ShoppingCartError error) {
			this.error = error;
		}
		
		public ShoppingCartError getError() {
			return error;
		}
	}
	
	public static enum ShoppingCartError {
		unique
	}
	
}
