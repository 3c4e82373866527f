package com.dalribex.template.model;

import com.dalribex.template.bean.UploaderImageBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractModel;

/**
 * Sends an UpLoaderParam (the image under "Filedata") as multipart/form-data to /file/uploadImage;
 * the parameter's LoadingListener hears the bytes sent. The reply is an UploaderImageBean.
 */
public class UploadImageModel extends AbstractModel {

	/**
	 * Unlike the other models here, this one extends AbstractModel. The params must be an
	 * UpLoaderParam holding the image.
	 */
	public UploadImageModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		return "/file/uploadImage";
	}

	@Override
	public ResponseParser createResult() {
		// The reply is read as an UploaderImageBean. CarPhotoActivity takes its relative path from
		// this bean.
		return new UploadParser();
	}

	private class UploadParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			return getBean(json, UploaderImageBean.class);
		}
	}

}
