/*
 * Factory methods build the terms fragment, picking TermsScreenLocal when
 * ConditionUsingFeature.allowUseLocalTerms() is true and this class otherwise. They then set the
 * listener and the caller's class name before attaching the arguments bundle.
 */
package com.brideno.core;

import android.os.Bundle;

import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.ListenerTermActions;
import com.brideno.refactor.terms.BaseTermsScreen;
import com.brideno.refactor.terms.TermsScreenLocal;

public class TermsScreen extends BaseTermsScreen {  
	
	public static BaseTermsScreen newInstance(ListenerTermActions listener,String classNameStartClass) {		
        Bundle args = new Bundle();
        BaseTermsScreen fragment = null;
        
    	if (ConditionUsingFeature.allowUseLocalTerms()){
        	fragment = new TermsScreenLocal();
        }else{
        	fragment = new TermsScreen();
        }		
         
        fragment.listenerTermActions = listener;
        // A null class name becomes an empty string, so classNameParent is never null after either
        // factory.
        fragment.classNameParent = classNameStartClass != null ? classNameStartClass : "";
        
        fragment.setArguments(args);
        
        return fragment;
        
    }
	
	public static BaseTermsScreen newInstanceCloseOne(ListenerTermActions listener, String classNameStartClass) {		
		Bundle args = new Bundle();
		// This "close_one" flag is the only difference from newInstance; both factories otherwise
		// build the fragment the same way.
		args.putBoolean("close_one", true);
		
		BaseTermsScreen fragment = null;
		
		if (ConditionUsingFeature.allowUseLocalTerms()){
        	fragment = new TermsScreenLocal();
        }else{
        	fragment = new TermsScreen();
        }		
                 
        fragment.listenerTermActions = listener;
        fragment.classNameParent = classNameStartClass != null ? classNameStartClass : "";
        
        fragment.setArguments(args);
        
        return fragment;
        
	}	
	
	/**
	 * Layout resource id this screen supplies to BaseTermsScreen.
	 */
	@Override
	protected int getCreateView() {
		return R.layout.fragment_terms_screen;
	}

}
