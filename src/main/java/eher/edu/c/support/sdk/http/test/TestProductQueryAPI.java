/*
 * Implements IHttpUtility directly and returns generated data only from doPost, where it builds
 * one ProductBean with a price, a discounted price, a name and a single media resource. doGet and
 * doPostFiles return null for any input, so only POST-based product queries get data from this
 * class.
 */
package eher.edu.c.support.sdk.http.test;

import eher.edu.c.support.sdk.bean.ProductBean;
import eher.edu.c.support.sdk.bean.ResourceBean;

import java.util.ArrayList;
import java.util.Random;

import org.aisen.android.common.setting.Setting;
import org.aisen.android.network.http.HttpConfig;
import org.aisen.android.network.http.IHttpUtility;
import org.aisen.android.network.http.Params;
import org.aisen.android.network.task.TaskException;

public class TestProductQueryAPI implements IHttpUtility {

	@Override
	public <T> T doGet(HttpConfig httpConfig, Setting values, Params urlParams, Class<T> responseCls) throws TaskException {
		// Every GET returns null, so callers must not route product queries through this method.
		return null;
	}

	@Override
	public <T> T doPost(HttpConfig httpConfig, Setting values, Params headers, Params bodys, Object body, Class<T> responseCls) throws TaskException {
		ProductBean bean = new ProductBean();
		
		bean.setProductType(0);
		
		// nextInt(10) yields 0 to 9, so the id is one of ten strings and can change between calls.
		bean.setId("" + new Random().nextInt(10));
		
		bean.setPrice(1600f);
		// Both prices are floats: 1600 is stored as the price and 2000 as the discounted price.
		bean.setDiscountedPrice(2000f);
		
		// The list must exist before getResources().add below, or that call would have nothing to
		// add to.
		bean.setResources(new ArrayList<ResourceBean>());
		
		ResourceBean resourceBean = new ResourceBean();
		// Resource type 1 is paired with a video stream URL, and it is the only resource attached.
		resourceBean.setResourceType(1);
		resourceBean.setUrl("http://gslb.miaopai.com/stream/sqT4Hod85SYI-8z9qEjNgg__.mp4?ssig=36eb7b394b02136ad55a13dfa9acdfa2&time_stamp=1487578828869&cookie_id=190bc69491479b5521316728b3df212a");
		bean.getResources().add(resourceBean);
		
		String[] ss = new String[] {
				"https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2045464424,3451178595&fm=11&gp=0.jpg",
				"https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=679611086,3458537402&fm=11&gp=0.jpg",
				"https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=1497253075,3540979389&fm=23&gp=0.jpg",
				"https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=2787271338,1215452626&fm=11&gp=0.jpg",
				"https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1294590931,1173627217&fm=11&gp=0.jpg"
		};
		
		bean.setName("张明远：解密美容院成功的核心基因");
		
		// responseCls is ignored, so the caller has to expect ProductBean.
		return (T) bean;
	}

	@Override
	public <T> T doPostFiles(HttpConfig httpConfig, Setting values, Params headers, Params bodys, MultipartFile[] files,
			Class<T> responseCls) throws TaskException {
		// File uploads get no response object; callers receive null.
		return null;
	}

}
