/*
 * Overrides GET to return a fixed ProductCategoryListBean of five categories built in memory,
 * without using the config, settings or parameters. It lets category screens run without a server.
 */
package eher.edu.c.support.sdk.http.test;

import eher.edu.c.support.sdk.bean.ProductCategoryBean;
import eher.edu.c.support.sdk.bean.ProductCategoryListBean;
import eher.edu.c.support.sdk.http.DTODataParseHttp;

import java.util.ArrayList;

import org.aisen.android.common.setting.Setting;
import org.aisen.android.network.http.HttpConfig;
import org.aisen.android.network.http.Params;
import org.aisen.android.network.task.TaskException;

public class TestProductCategoryAPI extends DTODataParseHttp {

	@Override
	public <T> T doGet(HttpConfig httpConfig, Setting values, Params urlParams, Class<T> responseCls) throws TaskException {
		ProductCategoryListBean beans = new ProductCategoryListBean();
		
		beans.setResult(new ArrayList<ProductCategoryBean>());
		// Five is the total reported, and it matches the loop count.
		beans.setTotal(5);
		
		
		String[] ss = new String[] {
				"https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2045464424,3451178595&fm=11&gp=0.jpg",
				"https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=679611086,3458537402&fm=11&gp=0.jpg",
				"https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=1497253075,3540979389&fm=23&gp=0.jpg",
				"https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=2787271338,1215452626&fm=11&gp=0.jpg",
				"https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1294590931,1173627217&fm=11&gp=0.jpg"
		};
		
		for (int i = 0; i < 5; i++) {
			ProductCategoryBean bean = new ProductCategoryBean();
			// Ids are the loop index as text, "0" to "4".
			bean.setId("" + i);
			
			// Names count from 1, so the category with id "0" is named with number 1 and id "4"
			// with number 5.
			bean.setName("测试品类 " + (i + 1));
			
			beans.getResult().add(bean);
		}
		
		// The unchecked cast relies on the caller requesting ProductCategoryListBean; responseCls
		// is not checked.
		return (T) beans;
	}
	
}
