/*
 * Checked parse exception; its constructor prints the given cause's stack trace.
 */
package vc.usmaker.cn.vc.imageuploadutil;

public class DataParseException extends Exception{

	private static final long serialVersionUID = 1L;

	public DataParseException(Exception e){
		e.printStackTrace();
	}
}
