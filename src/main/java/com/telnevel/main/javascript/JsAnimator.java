package com.telnevel.main.javascript;

import com.telnevel.main.ui.Animator;

/**
 * The script class "Animator", returned by widget.animate(options).
 */
public class JsAnimator extends Animator {
	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}

	@Override
	public String getClassName() {
		return "Animator";
	}
}
