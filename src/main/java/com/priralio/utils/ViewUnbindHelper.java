/*
 * Strips listeners, drawables, tags and children from a view tree so the objects they reference
 * can be released when a screen goes away. Each unbindReferences overload clears the root with
 * unbindViewReferences. For a ViewGroup, unbindViewGroupReferences then clears every descendant
 * depth-first before removing the children. Most individual steps sit in their own try block, and
 * the unbindReferences overloads catch anything left, so one failing call does not stop the rest.
 */
package com.priralio.utils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

/**
 * 화면을 벗어날 때 사용한 메모리 해제를 위한 목적의 헬퍼
 */
public class ViewUnbindHelper {
	/**
	 * 뷰 내부의 리소스 해제를 위한 목적의 메서드
	 */
    public static void unbindReferences(Activity activity, int viewId) {
		// A null activity, a missing id or any failure in the walk just ends the call silently.
		try {
	        View view = activity.findViewById(viewId);
	        
	        if (view != null) {
	            unbindViewReferences(view);
	            
	            if (view instanceof ViewGroup) {
	                ViewGroup viewGroup = (ViewGroup) view;
	                unbindViewGroupReferences(viewGroup);
	            }
	        }
		} catch (Exception e) {
		}
    }
    
    public static void unbindReferences(View view) {
    	
    	if (view != null) {
    		try {
	            unbindViewReferences(view);
	            
	            if (view instanceof ViewGroup) {
	                ViewGroup viewGroup = (ViewGroup) view;
	                unbindViewGroupReferences(viewGroup);
	            }
	        } catch (Exception e) {
	        }
    	}
    }

    /**
     * Children are cleared before removeAllViews runs, because once detached they are no longer
     * reachable through getChildAt; recursion depth follows the tree depth.
     */
    public static void unbindViewGroupReferences(ViewGroup viewGroup) {
        int nrOfChildren = viewGroup.getChildCount();
        for (int i = 0; i < nrOfChildren; i++) {
            View view = viewGroup.getChildAt(i);
            unbindViewReferences(view);
            if (view instanceof ViewGroup) {
                unbindViewGroupReferences((ViewGroup) view);
            }
        }
        
        try {
        	viewGroup.removeAllViews();
        } catch (Exception e) {
        }
    }

    @SuppressWarnings("deprecation")
	public static void unbindViewReferences(View view) {
    	try {
    		view.setOnClickListener(null);
        } catch (Exception e) {
        }
    	
    	try {
    		view.setOnCreateContextMenuListener(null);
        } catch (Exception e) {
        }
    	
    	try {
    		view.setOnFocusChangeListener(null);
        } catch (Exception e) {
        }
    	
    	try {
    		view.setOnKeyListener(null);
        } catch (Exception e) {
        }
    	
    	try {
    		view.setOnLongClickListener(null);
        } catch (Exception e) {
        }
    	
    	try {
    		view.setOnClickListener(null);
        } catch (Exception e) {
        }
    	
    	try {
    		view.setTouchDelegate(null);
        } catch (Exception e) {
        }
    	
        Drawable background = view.getBackground();
        if (background != null) {
        	try {
        		// setCallback(null) stops the drawable from invalidating this view through its
        		// callback.
        		background.setCallback(null);
        	} catch (Exception e) {
        	}
        }

        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            Drawable d = imageView.getDrawable();
            if (d != null) {
            	d.setCallback(null);
            }
            imageView.setImageDrawable(null);
            
            boolean isBitmap = d instanceof BitmapDrawable;
 
        } else if (view instanceof WebView) {
        	view.destroyDrawingCache();
        	
        	WebView webView = (WebView)view;
        	// destroy releases the WebView's internal resources, after which the WebView cannot be
        	// used again.
        	webView.destroy();
		}

    	try {
    		view.setBackground(null);
        } catch (Exception e) {
        }
		
		try {
			view.setAnimation(null);
        } catch (Exception e) {
        }
    	
    	try {
			view.setContentDescription(null);
		} catch (Exception e) {
		}
    	
    	try {
			// setTag(Object) clears only the untagged slot; values stored with setTag(int, Object)
			// remain.
			view.setTag(null);
		} catch (Exception e) {

        }
    }

}
