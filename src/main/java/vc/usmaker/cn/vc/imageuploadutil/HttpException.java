/*
 * Checked HTTP exception; its constructor just prints the given cause's stack trace.
 */
package vc.usmaker.cn.vc.imageuploadutil;

/**
 * 
 * ****自定义http请求异常类****
 */
public class HttpException extends Exception{

	private static final long serialVersionUID = 1L;

	public HttpException(Exception e){
		e.printStackTrace();
	}
}
