/*
 * Forwards its arguments to AbstractStrPostModel and overrides only the client-version path and a
 * parser that maps the reply to a GetVersionBean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.GetVersionBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Posts to /version/channelClient and parses the client's release and settings into a GetVersionBean.
 */
public class GetVersionModel extends AbstractStrPostModel {

	public GetVersionModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		return "/version/channelClient";
	}

	@Override
	public ResponseParser createResult() {
		// Each call to createResult returns a new parser.
		return new VersionParser();
	}

	private class VersionParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			return getBean(json, GetVersionBean.class);
		}
	}

}
