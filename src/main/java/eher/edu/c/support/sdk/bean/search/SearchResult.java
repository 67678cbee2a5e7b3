/*
 * Returns results from a general search in two separate lists, one for products and one for
 * organizations, each read and replaced through its own getter and setter. It extends BaseBean
 * rather than ASResultBean.
 */
package eher.edu.c.support.sdk.bean.search;

import eher.edu.c.support.sdk.bean.BaseBean;
import eher.edu.c.support.sdk.bean.ProductPartBean;
import eher.edu.c.ui.search.item.SearchOrganizationBean;

import java.util.List;

/**
 * 通用的搜索数据返回
 * 
 */
public class SearchResult extends BaseBean {

	/**
	 * A fixed serialVersionUID keeps serialized forms compatible as long as the fields do not
	 * change.
	 */
	private static final long serialVersionUID = 5534841914188160969L;

	/**
	 * 商品结果
	 */
	private List<ProductPartBean> products;
	
	/**
	 * 机构结果
	 */
	private List<SearchOrganizationBean> organizations;

	/**
	 * Returns null until setProducts has been called; an empty product result is a separate case.
	 */
	public List<ProductPartBean> getProducts() {
		return products;
	}

	public void setProducts(List<ProductPartBean> products) {
		this.products = products;
	}

	/**
	 * Same as products: null until it is set.
	 */
	public List<SearchOrganizationBean> getOrganizations() {
		return organizations;
	}

	public void setOrganizations(List<SearchOrganizationBean> organizations) {
		this.organizations = organizations;
	}

}
