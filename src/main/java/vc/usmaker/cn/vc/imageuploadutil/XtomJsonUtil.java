/*
 * Parses text into a JSONObject after dropping a leading byte-order mark. Any failure, including
 * null input, is wrapped in DataParseException.
 */
package vc.usmaker.cn.vc.imageuploadutil;

import org.json.JSONObject;

public class XtomJsonUtil {
	public static JSONObject toJsonObject(String json)throws DataParseException{
		if(json != null && json.startsWith("\uFEFF")){
			json = json.substring(1);
		}
		try{
			return new JSONObject(json.trim());
		}catch(Exception e){
			throw new DataParseException(e);
		}
	}
}
