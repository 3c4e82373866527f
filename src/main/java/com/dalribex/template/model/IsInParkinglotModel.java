/*
 * Request model for "/carRental/isInParkinglot" that parses the reply into an IsInParkinglotBean
 * and hands it to the given callback with the caller's request code.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.IsInParkinglotBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

public class IsInParkinglotModel extends AbstractStrPostModel {

	public IsInParkinglotModel(DataCallback callback, Object params,
                               int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		return "/carRental/isInParkinglot";
	}

	@Override
	public ResponseParser createResult() {
		return new ParkinglotParser();
	}
	
	/**
	 * Maps the whole reply onto IsInParkinglotBean through getBean.
	 */
	private class ParkinglotParser extends ResponseParser
	{

		@Override
		public Object parserData(String json) {
			IsInParkinglotBean returnCarBean = getBean(json,IsInParkinglotBean.class);
			return returnCarBean;
		}
		
	}

}
