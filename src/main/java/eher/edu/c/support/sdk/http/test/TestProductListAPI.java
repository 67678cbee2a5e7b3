/*
 * Overrides GET to return a fixed ProductPartListBean of five products built in memory, ignoring
 * every argument. Only id and product type differ between items; the label, name, price and watch
 * count are the same for all of them.
 */
package eher.edu.c.support.sdk.http.test;

import eher.edu.c.support.sdk.bean.ProductPartBean;
import eher.edu.c.support.sdk.bean.ProductPartListBean;
import eher.edu.c.support.sdk.http.DTODataParseHttp;

import java.util.ArrayList;

import org.aisen.android.common.setting.Setting;
import org.aisen.android.network.http.HttpConfig;
import org.aisen.android.network.http.Params;
import org.aisen.android.network.task.TaskException;

public class TestProductListAPI extends DTODataParseHttp {

	@Override
	public <T> T doGet(HttpConfig httpConfig, Setting values, Params urlParams, Class<T> responseCls) throws TaskException {
		ProductPartListBean beans = new ProductPartListBean();
		
		beans.setResult(new ArrayList<ProductPartBean>());
		// The reported total of 5 equals the number of items added below.
		beans.setTotal(5);
		
		
		String[] ss = new String[] {
				"https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2045464424,3451178595&fm=11&gp=0.jpg",
				"https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=679611086,3458537402&fm=11&gp=0.jpg",
				"https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=1497253075,3540979389&fm=23&gp=0.jpg",
				"https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=2787271338,1215452626&fm=11&gp=0.jpg",
				"https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1294590931,1173627217&fm=11&gp=0.jpg"
		};
		
		for (int i = 0; i < 5; i++) {
			ProductPartBean bean = new ProductPartBean();
			bean.setId("" + i);
			
			// i % 3 cycles the type so the five items get 0, 1, 2, 0, 1 and cover each of the
			// three type values.
			bean.setProductType(i % 3);
			bean.setProductLabels("王牌课程");
			bean.setName("张明远：解密美容院成功的核心基因");
			bean.setPrice(15f);
			// The watch count is a long, which is why the literal carries the L suffix.
			bean.setWatchedNumber(1234L);
			
			beans.getResult().add(bean);
		}
		
		// Works only when the caller expects ProductPartListBean, since the cast is unchecked.
		return (T) beans;
	}
	
}
