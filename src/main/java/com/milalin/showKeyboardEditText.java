/*
 * EditText that shows the soft keyboard when it gains focus and hides it when it loses focus. All
 * three constructors call init after super, which looks up the InputMethodManager and installs the
 * focus listener. A View holds one OnFocusChangeListener, so setting another listener on this
 * field from outside replaces this behavior.
 */
package com.milalin;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class showKeyboardEditText extends EditText {
	/**
	 * Set in init from the view's context and used by the focus listener.
	 */
	protected InputMethodManager inputMethodManager;
 
    public showKeyboardEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
 
    public showKeyboardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
 
    public showKeyboardEditText(Context context) {
        super(context);
        init();
    }
 
    private void init() {
        inputMethodManager = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    /**
                     * Focus gained: show the soft keyboard.
                     */
                    inputMethodManager.showSoftInput(showKeyboardEditText.this, InputMethodManager.SHOW_FORCED);
                } else {
                    /**
                     * Focus lost: hide the soft keyboard.
                     */
 
                	inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    if (Build.VERSION.SDK_INT < 11) {
                    	inputMethodManager.hideSoftInputFromWindow(
                                v.getWindowToken(), 0);
                    } else {
                    	inputMethodManager.hideSoftInputFromWindow(
                                v.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        });
    }
 
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Only passes the change to EditText and adds no behavior.
        super.onVisibilityChanged(changedView, visibility);
    }
}
