/*
 * Bridges page JavaScript to native code. Each exec overload forwards to the matching eval, which
 * hands the script text, or a class name plus parameter, to EventDispatcher together with the
 * owning WebWidget.
 */
package com.renvovia;

import app.ui.util.EventDispatcher;

import android.webkit.JavascriptInterface;

import com.telnevel.main.ui.WebWidget;

class ImagJavascriptInterface{
	WebWidget web;
	public ImagJavascriptInterface(WebWidget web){
		this.web = web;
	}
	@JavascriptInterface
	public void exec(String text) {
		eval(text);
	}
	@JavascriptInterface
	public void exec(String className,String param) {
		eval(className,param);
	}
	//给js调用的方法
	@JavascriptInterface
	public void eval(String text) {
		EventDispatcher.evalScript(web, text);
	}
	//给js调用的方法
	@JavascriptInterface
	public void eval(String className,String param) {
		EventDispatcher.evalWithParam(web, className,param);
	}

}
