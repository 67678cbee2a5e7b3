/*
 * Replaces the HTTP GET with a fixed local answer: it ignores the config, settings and URL
 * parameters and builds a CommentListBean with ten generated comments. It returns that bean in
 * place of a parsed server response.
 */
package eher.edu.c.support.sdk.http.test;

import eher.edu.c.support.sdk.bean.CommentBean;
import eher.edu.c.support.sdk.bean.CommentListBean;
import eher.edu.c.support.sdk.http.DTODataParseHttp;

import java.util.ArrayList;
import java.util.Random;

import org.aisen.android.common.setting.Setting;
import org.aisen.android.network.http.HttpConfig;
import org.aisen.android.network.http.Params;
import org.aisen.android.network.task.TaskException;

public class TestCommentListAPI extends DTODataParseHttp {

	@Override
	public <T> T doGet(HttpConfig httpConfig, Setting values, Params urlParams, Class<T> responseCls) throws TaskException {
		// Built from scratch on every call, so no state carries over between requests.
		CommentListBean beans = new CommentListBean();
		
		beans.setResult(new ArrayList<CommentBean>());
		// The total of 10 matches the ten items the loop below adds.
		beans.setTotal(10);
		
		for (int i = 0; i < 10; i++) {
			CommentBean bean = new CommentBean();
			bean.setId(i);
			bean.setContent("测试内容" + i);
			bean.setEmployeeImgUrl("");
			bean.setEmployeeName("我是" + i);
			// A new unbounded Random is made for each comment, so the like count can be any int
			// value.
			bean.setLikeCount(new Random().nextInt());
			
			beans.getResult().add(bean);
		}

		// responseCls is ignored, so the caller must ask for CommentListBean or the cast fails at
		// the call site.
		return (T) beans;
	}
	
}
