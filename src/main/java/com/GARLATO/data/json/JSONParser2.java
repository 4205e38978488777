package com.GARLATO.data.json;

import android.content.Context;

/** The same parser under the name DownloadTask2 uses. */
public class JSONParser2 extends JSONParser {
	public JSONParser2(Context context) {
		super(context);
	}
}
